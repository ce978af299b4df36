/*
 * Receives a single event, fired once the actions that run before an aborted playback stops have
 * all completed.
 */
package com.akamai.amp.utils;

/**
 * Told when the actions to run before an aborted playback stops have completed.
 */
public interface AbortListener {
    void abortActionCompleted();
}
