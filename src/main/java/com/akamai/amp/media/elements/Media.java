/*
 * Holds one media item read from a config object: its title, poster, duration, DRM keys, metadata
 * text and sources, all fixed at construction. MediaParser.buildMedia is what builds it, giving a
 * duration of -1 when the config has none and null sources when it has no source array.
 */
package com.akamai.amp.media.elements;

import java.util.ArrayList;
import java.util.List;

/**
 * A media item as the config describes it.
 */
public class Media {
    private final String title;
    private final String poster;
    private final int duration;
    private final ArrayList<DRMKey> drmKeys;
    private final String metadata;
    private final List<Source> source;

    /**
     * The two lists are kept as passed in, not copied, and the getters return those same lists, so
     * a caller that changes a list changes this Media.
     */
    public Media(String title, String poster, int duration, ArrayList<DRMKey> drmKeys, String metadata, List<Source> source) {
        this.title = title;
        this.poster = poster;
        this.duration = duration;
        this.drmKeys = drmKeys;
        this.metadata = metadata;
        this.source = source;
    }

    public String getTitle() {
        return title;
    }

    public String getPoster() {
        return poster;
    }

    public int getDuration() {
        return duration;
    }

    public ArrayList<DRMKey> getDrmKeys() {
        return drmKeys;
    }

    public String getMetadata() {
        return metadata;
    }

    public List<Source> getSource() {
        return source;
    }
}
