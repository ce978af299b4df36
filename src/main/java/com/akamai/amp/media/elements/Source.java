/*
 * Holds one source of a media item, its url and MIME type; MediaParser gives null for a missing
 * field.
 */
package com.akamai.amp.media.elements;

/**
 * One source of a media item: its url and MIME type.
 */
public class Source {
    private final String src;
    private final String type;

    public Source(String src, String type) {
        this.src = src;
        this.type = type;
    }

    public String getSrc() {
        return src;
    }

    public String getType() {
        return type;
    }
}
