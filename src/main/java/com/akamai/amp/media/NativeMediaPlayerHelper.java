/*
 * Implements the player codec interface mostly through JNI native methods from the
 * androidsdk-native library, which the constructor loads. The eight-argument enqueueBuffer
 * forwards to a private seven-argument native overload and drops itemsToSkip. The on* methods
 * forward events to the listener set by setOnStreamPropertiesChange until close clears it. mute,
 * unmute and setVolume only log an error.
 */
package com.akamai.amp.media;

import android.util.Log;
import android.view.Surface;

import com.akamai.amp.media.hls.PlayingSegmentInfo;
import com.akamai.amp.utils.NativeLibraryLoader;

class NativeMediaPlayerHelper implements IPlayerCodecHelper {

    private IStreamPropertiesChange mEventsListener;
    /**
     * Holds the boolean returned by NativeLibraryLoader.load. If it is false, calling any native
     * method here throws UnsatisfiedLinkError, so callers can check isLibraryLoaded first.
     */
    private boolean IS_LOADED = false;

    private static final String TAG = "NativeMediaPlayerHelper";

    public NativeMediaPlayerHelper () {
        // The load is attempted on every construction, not once per class.
        IS_LOADED = NativeLibraryLoader.load("androidsdk-native", TAG);
    }

    @Override
    public void setOnStreamPropertiesChange(IStreamPropertiesChange event) {
        this.mEventsListener = event;
    }

    /**
     * Private, so outside code reaches the native enqueue only through the public eight-argument
     * overload.
     */
    private native boolean enqueueBuffer(String path, byte[] frame, boolean isReset, boolean bStart, int qualityIndex, boolean bTrick, int playbackRate);

    @Override
    public boolean enqueueBuffer(String path, byte[] frame, boolean isReset, boolean bStart, int qualityIndex, boolean bTrick, int playbackRate, int itemsToSkip) {
        // itemsToSkip is not passed to native code, so any skip count given to this helper is
        // ignored.
        return this.enqueueBuffer(path, frame, isReset, bStart, qualityIndex, bTrick, playbackRate);
    }

    @Override
    public native void initEventCallbacks();
    @Override
    public native boolean initNativeEngine();
    @Override
    public native boolean createStreamingMediaPlayer();
    @Override
    public native int getBufferInQueue();
    @Override
    public native void setPlayingPauseState(boolean doIt);
    @Override
    public native void setSurface(Surface s);
    @Override
    public native long getTimePosition();
    @Override
    public native void clearBuffer();
    @Override
    public native int getBitrateOfLastSegmentPushed();
    @Override
    public native boolean isRebuffering();
    @Override
    public native int getCurrentPosition(PlayingSegmentInfo playingSegmentInfo);
    @Override
    public native boolean isAudioOnly();
    @Override
    public native boolean isSurfaceAvailable();
    @Override
    public native void releasePlayer();
    @Override
    public native void shutdownNativeMediaEngine();
    @Override
    public boolean isResettingTimestamps() { return false; }

    @Override
    public void close() { this.mEventsListener = null; }
    @Override
    public int onVideoPropertiesChange(int bitrate, int width, int height, int qualityIndex) {
        if (this.mEventsListener != null)
            this.mEventsListener.onVideoPropertiesChange(bitrate, width, height, qualityIndex);

        return 0;
    }
    @Override
    public int onAudioPropertiesChange(int bitrate, int channels, int sampleRate) {
        if (this.mEventsListener != null)
            this.mEventsListener.onAudioPropertiesChange(bitrate, channels, sampleRate);

        return 0;
    }
    @Override
    public int onStartBuffering() {
        if (this.mEventsListener != null)
            this.mEventsListener.onStartBuffering();

        return 0;
    }
    @Override
    public int onEndBuffering() {
        if (this.mEventsListener != null)
            this.mEventsListener.onEndBuffering();

        return 0;
    }
    @Override
    public int onPlaybackFinished() {
        if (this.mEventsListener != null)
            this.mEventsListener.onPlaybackFinished();

        return 0;
    }

    @Override
    public void mute() {
        // Only logs at error level; muting has no effect with this helper.
        Log.e(TAG, "mute() method not implemented in " + this.getClass().getCanonicalName());
    }

    @Override
    public void unmute() {
        Log.e(TAG, "unmute() method not implemented in " + this.getClass().getCanonicalName());
    }

    @Override
    public void setVolume(float level) {
        Log.e(TAG, "setVolume() method not implemented in " + this.getClass().getCanonicalName());
    }

    @Override
    public boolean isLibraryLoaded() { return IS_LOADED; }
}
