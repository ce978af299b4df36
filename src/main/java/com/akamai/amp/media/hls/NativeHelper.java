/*
 * Binds the native local streaming server that segments are pushed into. The static block loads
 * the library once, when the class is first used. If the loader reports a failure, each native
 * call throws UnsatisfiedLinkError when it is made.
 */
package com.akamai.amp.media.hls;

import com.akamai.amp.utils.NativeLibraryLoader;

/**
 * The native side of AkamaiHLSService: a local streaming server that plays the segments handed to
 * it. Its methods are in the SDK's native library.
 */
public class NativeHelper {
    private static final String TAG = "NativeHelper";

    static {
        NativeLibraryLoader.load("androidsdk-native", TAG);
    }

    /**
     * The int results of this method and of processSegment come from native code and are passed
     * back to the caller unchanged.
     */
    public native int startServer(int port, int duration);

    public native void stopServer();

    public native int processSegment(String url, byte[] data, boolean seeking);

    public native int getCurrentPosition(PlayingSegmentInfo info);

    public native long getLastPTS();

    public native int getBuffersInQueue();

    public native boolean isPlaybackFinished();

    public native void forcePause();

    public native void forceResume();
}
