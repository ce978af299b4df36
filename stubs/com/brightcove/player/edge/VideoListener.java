// Stand-in for the Brightcove player SDK (not served): gets the catalog's answer on the main thread.
package com.brightcove.player.edge;

import android.util.Log;

import com.brightcove.player.model.Video;

import java.util.List;

public abstract class VideoListener {

    public abstract void onVideo(Video video);

    public void onError(List<CatalogError> errors) {
        onError(String.valueOf(errors));
    }

    public void onError(String error) {
        Log.e("VideoListener", error);
    }
}
