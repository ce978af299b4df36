/*
 * Controls sound: mute, unmute, or set a volume given as a float.
 */
package com.akamai.amp.media.mute;

/**
 * Something whose sound can be muted, unmuted and set to a volume.
 */
public interface IMuteable {
    void mute();

    void unmute();

    void setVolume(float volume);
}
