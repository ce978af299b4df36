package com.akamai.amp.ads;

/**
 * Marks a provider of an alternative (ads plus content) timeline, such as an ads plugin.
 */
public interface AlternativeTimelineListener {
}
