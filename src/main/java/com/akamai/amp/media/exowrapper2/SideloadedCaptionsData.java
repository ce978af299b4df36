/*
 * Immutable description of an external caption track: its language name, language identifier, URL
 * and MIME type. toString renders all four fields, e.g. "en: English <url> text/vtt".
 */
package com.akamai.amp.media.exowrapper2;

public class SideloadedCaptionsData {
    private final String languageName;
    private final String languageIdentifier;
    private final String url;
    private final String mimeType;

    public SideloadedCaptionsData(String languageName, String languageIdentifier, String url, String mimeType) {
        this.languageName = languageName;
        this.languageIdentifier = languageIdentifier;
        this.url = url;
        this.mimeType = mimeType;
    }

    /**
     * Shortcut for WebVTT tracks, which fixes the MIME type to "text/vtt". A track in any other
     * format needs the four-argument constructor.
     */
    public SideloadedCaptionsData(String languageName, String languageIdentifier, String url) {
        this.languageName = languageName;
        this.languageIdentifier = languageIdentifier;
        this.url = url;
        this.mimeType = "text/vtt";
    }

    public String getLanguageName() {
        return languageName;
    }

    public String getLanguageIdentifier() {
        return languageIdentifier;
    }

    public String getUrl() {
        return url;
    }

    public String getMimeType() {
        return mimeType;
    }

    @Override
    public String toString() {
        return languageIdentifier + ": " + languageName + " <" + url + "> " + mimeType;
    }
}
