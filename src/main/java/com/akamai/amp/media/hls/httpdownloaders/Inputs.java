/*
 * Holds the checked form of a download request: the path as given, the URL to open and an optional
 * Host header. All three are final, so an Inputs never changes once it is built.
 */
package com.akamai.amp.media.hls.httpdownloaders;

import java.net.URL;

/**
 * A checked download request: the path as given, the URL to connect to and the Host header to
 * send, if any.
 */
class Inputs {
    private final String path;
    private final URL url;
    private final String hostHeader;

    /**
     * Nothing is checked here; the caller must pass a URL that matches the path.
     */
    Inputs(String path, URL url, String hostHeader) {
        this.path = path;
        this.url = url;
        this.hostHeader = hostHeader;
    }

    String getPath() {
        return path;
    }

    URL getUrl() {
        return url;
    }

    String getHostHeader() {
        return hostHeader;
    }
}
