// Stand-in for the Brightcove player SDK (not served): why the catalog could not give a video.
package com.brightcove.player.edge;

public class CatalogError {

    private final String message;

    public CatalogError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
