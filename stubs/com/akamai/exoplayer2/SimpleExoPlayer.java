// Stand-in for the vendor's private ExoPlayer 2.9 fork (not served): keeps the state it is given, plays nothing.
package com.akamai.exoplayer2;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.akamai.exoplayer2.metadata.MetadataOutput;
import com.akamai.exoplayer2.source.MediaSource;
import com.akamai.exoplayer2.text.TextOutput;
import com.akamai.exoplayer2.util.EventLogger;
import com.akamai.exoplayer2.video.VideoListener;

import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements ExoPlayer {
    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private final Timeline timeline = new Timeline();
    private MediaSource mediaSource;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private long positionMs;
    private int windowIndex;
    private float volume = 1f;
    private PlaybackParameters playbackParameters = new PlaybackParameters(1f, 1f);

    public void addListener(Player.EventListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Outputs and listeners passed to these four methods are dropped and never called; ExoPlayer
     * keeps and calls them.
     */
    public void addAnalyticsListener(EventLogger listener) {
    }

    public void addMetadataOutput(MetadataOutput output) {
    }

    public void addTextOutput(TextOutput output) {
    }

    public void addVideoListener(VideoListener listener) {
    }

    /**
     * Only stores the source and resets position: the state stays idle and listeners hear nothing,
     * whereas ExoPlayer's prepare moves to buffering and reports it.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        this.mediaSource = mediaSource;
        if (resetPosition) {
            positionMs = 0;
            windowIndex = 0;
        }
    }

    public void release() {
        listeners.clear();
        mediaSource = null;
        playbackState = STATE_IDLE;
    }

    /**
     * Seeks notify no listener here; ExoPlayer reports onSeekProcessed.
     */
    public void seekTo(long positionMs) {
        this.positionMs = positionMs;
    }

    public void seekTo(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        this.positionMs = positionMs;
    }

    public void seekToDefaultPosition() {
        positionMs = 0;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            for (Player.EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public long getDuration() {
        return C.TIME_UNSET;
    }

    public long getCurrentPosition() {
        return positionMs;
    }

    public long getBufferedPosition() {
        return positionMs;
    }

    public int getBufferedPercentage() {
        return 0;
    }

    public long getContentPosition() {
        return positionMs;
    }

    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    public int getCurrentPeriodIndex() {
        return windowIndex;
    }

    public Timeline getCurrentTimeline() {
        return timeline;
    }

    public Format getVideoFormat() {
        return null;
    }

    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        this.playbackParameters = playbackParameters;
    }

    public void setVideoSurface(Surface surface) {
    }

    public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
