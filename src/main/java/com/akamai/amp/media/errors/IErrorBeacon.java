/*
 * Receives two events: when an error is reported and when playback becomes normal again.
 */
package com.akamai.amp.media.errors;

/**
 * Told when the player reports an error and when playback is back to normal.
 */
public interface IErrorBeacon {
    void onErrorTriggered();

    void onPlaybackBackNormal();
}
