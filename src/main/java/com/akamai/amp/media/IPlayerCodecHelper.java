/*
 * Declares the player back end that creates a media player and native engine, takes media segments
 * through enqueueBuffer, renders to a Surface and reports position, rebuffering and
 * stream-property changes; it can also be muted. The on-callbacks mirror IStreamPropertiesChange,
 * whose listener is set through setOnStreamPropertiesChange.
 */
package com.akamai.amp.media;

import android.view.Surface;

import com.akamai.amp.media.hls.PlayingSegmentInfo;
import com.akamai.amp.media.mute.IMuteable;

public interface IPlayerCodecHelper extends IMuteable {
    void initEventCallbacks();
    boolean createStreamingMediaPlayer();
    void releasePlayer();
    void setSurface(Surface surface);
    boolean initNativeEngine();
    void clearBuffer();
    /**
     * Each segment comes with its file name, raw bytes, audio and video flags, variant index,
     * audio-only flag, time and duration.
     */
    boolean enqueueBuffer(String filename, byte[] data, boolean isAudio, boolean isVideo, int bitrateIndex, boolean isAudioOnly, int time, int duration);
    boolean isLibraryLoaded();
    boolean isRebuffering();
    void setOnStreamPropertiesChange(IStreamPropertiesChange listener);
    boolean isAudioOnly();
    int getBitrateOfLastSegmentPushed();
    long getTimePosition();
    int getCurrentPosition(PlayingSegmentInfo psi);
    void shutdownNativeMediaEngine();
    void close();
    boolean isResettingTimestamps();
    void setPlayingPauseState(boolean isPlaying);
    boolean isSurfaceAvailable();
    int getBufferInQueue();
    int onVideoPropertiesChange(int width,int height,int gopSize,int fps);
    int onAudioPropertiesChange(int channels,int sampleRate,int bitrate);
    int onStartBuffering();
    int onEndBuffering();
    int onPlaybackFinished();
}
