/*
 * Receives the HTTP status of a finished request, or null when the request failed.
 */
package com.akamai.amp.tracker;

/**
 * Told the HTTP status code of a finished request, or null when it failed.
 */
public interface OnTaskCompleted {
    void onTaskCompleted(Integer responseCode);
}
