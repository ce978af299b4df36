// Stand-in for the Brightcove player SDK (not served): the display of the ExoPlayer video views.
// This stand-in plays through android.media.MediaPlayer (see VideoDisplayComponent), so there is
// no ExoPlayer behind it.
package com.brightcove.player.display;

import com.brightcove.player.event.EventEmitter;
import com.google.android.exoplayer2.ExoPlayer;

public class ExoPlayerVideoDisplayComponent extends VideoDisplayComponent {

    public ExoPlayerVideoDisplayComponent(EventEmitter eventEmitter) {
        super(eventEmitter);
    }

    /** Always null: no ExoPlayer is made. */
    public ExoPlayer getExoPlayer() {
        // The Brightcove SDK returns its ExoPlayer once a video is open.
        return null;
    }
}
