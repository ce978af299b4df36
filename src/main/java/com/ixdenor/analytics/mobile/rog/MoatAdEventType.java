/*
 * Playback milestones; COMPLETE and SKIPPED are the two that end a tracker's session.
 */
package com.ixdenor.analytics.mobile.rog;

/**
 * The ad playback events a tracker records.
 */
enum MoatAdEventType {
    AD_EVT_START,
    AD_EVT_FIRST_QUARTILE,
    AD_EVT_MID_POINT,
    AD_EVT_THIRD_QUARTILE,
    AD_EVT_COMPLETE,
    AD_EVT_SKIPPED,
    AD_EVT_PAUSED,
    AD_EVT_PLAYING
}
