package com.akamai.amp.media;

/**
 * Receives segment-level events (id, segment url and its data or a number) from the player.
 */
public interface ISegmentInfoListener {
    boolean onPlayerExtendedEvent(int eventId, String text, byte[] data);

    boolean onPlayerExtendedEvent(int eventId, String text, int value);
}
