// Stand-in for the Brightcove player SDK (not served): plays the current video through
// android.media.MediaPlayer and reports on the player's event bus: "readyToPlay" and
// "videoDurationChanged" {duration} once prepared, "didPlay", "didPause", "didStop", "progress"
// {playheadPosition, duration} every PROGRESS_INTERVAL_MS while playing, "completed",
// "bufferingStarted", "bufferingCompleted", and "error" {error: IOException}.
package com.brightcove.player.display;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * In the Brightcove SDK this component answers play, pause, seekTo and stop events from the
 * emitter. This stub registers no listener, so playback moves only through direct calls to open,
 * start, pause, seekTo and stop.
 */
public class VideoDisplayComponent {

    static final long PROGRESS_INTERVAL_MS = 500;

    protected final EventEmitter eventEmitter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            emitProgress();
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    private MediaPlayer mediaPlayer;
    private Video video;
    private boolean isPrepared;
    private boolean playWhenPrepared;
    private int seekWhenPrepared = -1;
    private SurfaceHolder surfaceHolder;
    private Surface surface;

    public VideoDisplayComponent(EventEmitter eventEmitter) {
        this.eventEmitter = eventEmitter;
    }

    /** Loads the video's source; playback starts with start(). */
    public void open(Video video) {
        release();
        this.video = video;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(player -> onPrepared());
        mediaPlayer.setOnCompletionListener(player -> {
            handler.removeCallbacks(progressTick);
            emitProgress();
            eventEmitter.emit("completed");
        });
        mediaPlayer.setOnErrorListener((player, what, extra) -> {
            handler.removeCallbacks(progressTick);
            emitError(new IOException("MediaPlayer error " + what + "/" + extra + " for " + video.getSourceUrl()));
            return true;
        });
        mediaPlayer.setOnInfoListener((player, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                eventEmitter.emit("bufferingStarted");
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                eventEmitter.emit("bufferingCompleted");
            }
            return false;
        });
        applyDisplay();
        try {
            mediaPlayer.setDataSource(video.getSourceUrl());
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException exception) {
            emitError(exception instanceof IOException ? (IOException) exception : new IOException(exception));
        }
    }

    public void start() {
        if (!isPrepared) {
            playWhenPrepared = true;
            return;
        }
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            eventEmitter.emit("didPlay", playhead());
            handler.removeCallbacks(progressTick);
            handler.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
        }
    }

    public void pause() {
        playWhenPrepared = false;
        if (isPrepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(progressTick);
            eventEmitter.emit("didPause", playhead());
        }
    }

    public void seekTo(int position) {
        if (isPrepared) {
            mediaPlayer.seekTo(position);
        } else {
            seekWhenPrepared = position;
        }
    }

    /** Stops and lets go of the player; open() starts over. */
    public void stop() {
        final boolean wasOpen = mediaPlayer != null;
        final Map<String, Object> properties = playhead();
        release();
        if (wasOpen) {
            eventEmitter.emit("didStop", properties);
        }
    }

    public int getCurrentPosition() {
        return isPrepared ? mediaPlayer.getCurrentPosition() : Math.max(seekWhenPrepared, 0);
    }

    /** The duration in milliseconds, 0 until prepared. */
    public int getDuration() {
        return isPrepared ? mediaPlayer.getDuration() : 0;
    }

    public boolean isPlaying() {
        return isPrepared && mediaPlayer.isPlaying();
    }

    /** A prepared stream without a duration is live. */
    public boolean isLive() {
        return isPrepared && mediaPlayer.getDuration() <= 0;
    }

    /** Stops the progress reports and lets go of the player. */
    public void removeListeners() {
        // In the SDK, removeListeners detaches the component's event listeners. Here there are
        // none, so it releases the MediaPlayer instead and drops any pending play or seek.
        release();
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
        surface = null;
        applyDisplay();
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        surfaceHolder = null;
        applyDisplay();
    }

    private void applyDisplay() {
        if (mediaPlayer == null) {
            return;
        }
        if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        } else {
            mediaPlayer.setSurface(surface);
        }
    }

    private void onPrepared() {
        isPrepared = true;
        final int duration = mediaPlayer.getDuration();
        if (duration > 0 && video.getDuration() == 0) {
            video.getProperties().put("duration", duration);
        }
        if (seekWhenPrepared >= 0) {
            mediaPlayer.seekTo(seekWhenPrepared);
            seekWhenPrepared = -1;
        }
        final Map<String, Object> properties = new HashMap<>();
        properties.put("duration", duration);
        eventEmitter.emit("videoDurationChanged", properties);
        eventEmitter.emit("readyToPlay");
        if (playWhenPrepared) {
            playWhenPrepared = false;
            start();
        }
    }

    private void release() {
        handler.removeCallbacks(progressTick);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPrepared = false;
        playWhenPrepared = false;
        seekWhenPrepared = -1;
    }

    private Map<String, Object> playhead() {
        final Map<String, Object> properties = new HashMap<>();
        properties.put("playheadPosition", getCurrentPosition());
        properties.put("duration", getDuration());
        return properties;
    }

    private void emitProgress() {
        eventEmitter.emit("progress", playhead());
    }

    private void emitError(IOException error) {
        final Map<String, Object> properties = new HashMap<>();
        properties.put("error", error);
        eventEmitter.emit("error", properties);
    }
}
