// Stand-in for the Brightcove player SDK (not served): a video, its playable source and its
// properties (id, name, duration in ms, poster, ... as the catalog gives them).
package com.brightcove.player.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Video {

    public enum ProjectionFormat {
        /**
         * Only NORMAL here; the SDK also has formats for 360-degree video.
         */
        NORMAL
    }

    private final String sourceUrl;
    private final Map<String, Object> properties = new HashMap<>();
    private final List<CuePoint> cuePoints = new ArrayList<>();

    public Video(String sourceUrl, DeliveryType deliveryType, Map<String, Object> properties) {
        this.sourceUrl = sourceUrl;
        this.properties.putAll(properties);
        this.properties.put("deliveryType", deliveryType);
    }

    public static Video createVideo(String url, DeliveryType deliveryType, ProjectionFormat projectionFormat) {
        final Map<String, Object> properties = new HashMap<>();
        properties.put("projectionFormat", projectionFormat);
        return new Video(url, deliveryType, properties);
    }

    /** The URL the player plays. */
    public String getSourceUrl() {
        return sourceUrl;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    /** The duration in milliseconds, 0 while unknown. */
    public int getDuration() {
        final Object duration = properties.get("duration");
        return duration instanceof Number ? ((Number) duration).intValue() : 0;
    }

    public List<CuePoint> getCuePoints() {
        return cuePoints;
    }
}
