package com.akamai.amp.cast;

/**
 * Receives cast session events from a user interface plugin.
 */
public interface ICastEventsListener {
}
