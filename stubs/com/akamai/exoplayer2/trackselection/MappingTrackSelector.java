// Stand-in for the vendor's private ExoPlayer 2.9 fork (not served): the stand-in player maps no tracks.
package com.akamai.exoplayer2.trackselection;

import com.akamai.exoplayer2.source.TrackGroupArray;

public abstract class MappingTrackSelector {
    /**
     * Always null, while ExoPlayer returns the mapping once tracks are selected.
     */
    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return null;
    }

    public static final class MappedTrackInfo {
        public static final int RENDERER_SUPPORT_NO_TRACKS = 0;
        public static final int RENDERER_SUPPORT_UNSUPPORTED_TRACKS = 1;

        private MappedTrackInfo() {
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return new TrackGroupArray();
        }

        public int getTypeSupport(int trackType) {
            return RENDERER_SUPPORT_NO_TRACKS;
        }
    }
}
