// Stand-in for the Brightcove player SDK (not served): how a video's source is delivered.
package com.brightcove.player.model;

public enum DeliveryType {
    /**
     * Only two values here; the SDK also has HLS and DASH, among others.
     */
    UNKNOWN,
    MP4
}
