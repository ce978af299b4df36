/*
 * Holds one selectable video quality, with bitrate, width and height as public final values fixed
 * at construction.
 */
package com.akamai.amp.media.elements;

/**
 * One selectable video quality: its bitrate and picture size.
 */
public class QualityLevel {
    public final int bitrate;
    public final int width;
    public final int height;

    public QualityLevel(int bitrate, int width, int height) {
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
    }
}
