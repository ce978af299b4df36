package com.akamai.amp.ads;

/**
 * Where an ad plays relative to the content.
 */
public enum AdPosition {
    PREROLL, MIDROLL, POSTROLL;

    public boolean isPreroll() {
        return this == PREROLL;
    }

    public boolean isMidroll() {
        return this == MIDROLL;
    }

    public boolean isPostroll() {
        return this == POSTROLL;
    }
}
