// Stand-in for the vendor's private ExoPlayer 2.9 fork (not served): an empty timeline.
package com.akamai.exoplayer2;

public class Timeline {
    public boolean isEmpty() {
        return true;
    }

    /**
     * Returns the window untouched, while ExoPlayer's Timeline fills it in.
     */
    public Window getWindow(int windowIndex, Window window) {
        return window;
    }

    public Period getPeriod(int periodIndex, Period period) {
        return period;
    }

    public static final class Window {
        public long windowStartTimeMs = C.TIME_UNSET;
        public long defaultPositionMs;

        public long getDefaultPositionMs() {
            return defaultPositionMs;
        }
    }

    public static final class Period {
        public long positionInWindowMs;

        public long getPositionInWindowMs() {
            return positionInWindowMs;
        }
    }
}
