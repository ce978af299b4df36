// Stand-in for the vendor's private ExoPlayer 2.9 fork (not served): logs through android.util.Log.
package com.akamai.exoplayer2.util;

public final class Log {
    private Log() {
    }

    public static void d(String tag, String message) {
        // Always logs, while ExoPlayer filters by level.
        android.util.Log.d(tag, message);
    }
}
