package com.akamai.amp.media.decoder;

import android.os.Process;
import android.util.Log;
import android.view.Surface;

import com.akamai.amp.media.MediaCodecHelper;
import com.akamai.amp.media.mute.IMuteable;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the TS segments MediaCodecHelper hands in. Each segment goes to the buffer queue of every
 * worker that takes its type: an audio worker, the master clock, and a video worker when there is
 * a surface. Each worker demuxes its own track with a TSExtractor and decodes it with MediaCodec
 * (audio out through an AudioTrack, video onto the surface), driven step by step on its own thread.
 * The workers report back here, and this engine reports to the helper.
 */
public class MediaEngine implements IMuteable {
    private static final String TAG = "MediaEngine";
    private static final long PAUSED_STEP_MS = 10;
    private static final long TERMINATE_WAIT_MS = 2000;

    public static final int MEDIA_STATE_PAUSED = 0;
    public static final int MEDIA_STATE_PLAYING = 1;

    /**
     * Playback position of the master worker, in milliseconds.
     */
    public volatile long masterSampleTime;
    /**
     * System time, in microseconds, at which masterSampleTime was taken.
     */
    public volatile long masterSampleTimestamp;
    /**
     * Set once the master clock can be followed; the other workers wait for it.
     */
    public volatile boolean masterIsReady;
    /**
     * Set when the master finds no track of its own; the video worker then takes over the clock.
     */
    public volatile boolean masterIsDown;
    /**
     * The video surface; null for audio only, or once the video worker finds no video track.
     */
    public volatile Surface surface;

    private final MediaCodecHelper mHelper;
    private final List<IMediaEngineWorker> mWorkers = new ArrayList<IMediaEngineWorker>();
    private final List<Thread> mThreads = new ArrayList<Thread>();
    private volatile int mMediaState = MEDIA_STATE_PAUSED;
    private volatile boolean mRunning;
    private int mBufferingWorkers;
    private int mFinishedReports;
    private boolean mFinishedReported;

    public MediaEngine(MediaCodecHelper helper, Surface surface) {
        mHelper = helper;
        this.surface = surface;
        mWorkers.add(new MediaEngineAudioWorker(this, true));
        if (surface != null) {
            mWorkers.add(new MediaEngineVideoWorker(this, false, surface));
        }
    }

    /**
     * Starts one thread per worker. They stay paused until setMediaState(MEDIA_STATE_PLAYING).
     */
    public synchronized void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        for (final IMediaEngineWorker worker : mWorkers) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    runWorker(worker);
                }
            }, worker.getThreadName());
            mThreads.add(thread);
            thread.start();
        }
    }

    private void runWorker(IMediaEngineWorker worker) {
        try {
            Process.setThreadPriority(worker.getThreadPriority());
        } catch (RuntimeException e) {
            Log.w(TAG, "Thread priority not set: " + e.getMessage());
        }
        while (mRunning) {
            try {
                int state = mMediaState;
                worker.doWork(state);
                // A paused worker returns at once; this keeps its loop from spinning.
                if (state == MEDIA_STATE_PAUSED) {
                    Thread.sleep(PAUSED_STEP_MS);
                }
            } catch (Exception e) {
                if (!mRunning) {
                    break;
                }
                Log.e(TAG, worker.getThreadName() + " failed: " + e);
                // The helper tells the player, then clears and terminates this engine.
                mRunning = false;
                mHelper.onError();
                break;
            }
        }
    }

    /**
     * Stops the worker threads and releases the workers' decoders. A worker thread may call this
     * (through the helper's onError); it does not wait for itself.
     */
    public void terminate() {
        List<Thread> threads;
        synchronized (this) {
            mRunning = false;
            threads = new ArrayList<Thread>(mThreads);
            mThreads.clear();
        }
        for (Thread thread : threads) {
            if (thread != Thread.currentThread()) {
                try {
                    thread.join(TERMINATE_WAIT_MS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        for (IMediaEngineWorker worker : mWorkers) {
            worker.reset();
        }
    }

    public void setMediaState(int state) {
        mMediaState = state;
    }

    /**
     * Queues the segment for every worker that takes its type.
     */
    public void enqueueBuffer(MediaBuffer buffer) {
        for (IMediaEngineWorker worker : mWorkers) {
            if (buffer.getType() == MediaBuffer.MEDIA_BUFFER_TYPE_AUDIO_VIDEO || buffer.getType() == worker.getBufferType()) {
                worker.getBufferManager().enqueueBuffer(buffer);
            }
        }
    }

    /**
     * The longest queue of segments not yet taken by a worker.
     */
    public int getBufferCount() {
        int count = 0;
        for (IMediaEngineWorker worker : mWorkers) {
            count = Math.max(count, worker.getBufferManager().getBufferCount());
        }
        return count;
    }

    /**
     * Drops every queued and current segment and resets the decoders, as for a seek.
     */
    public void clearBuffers() {
        for (IMediaEngineWorker worker : mWorkers) {
            worker.reset();
        }
        synchronized (this) {
            mFinishedReports = 0;
            mFinishedReported = false;
        }
    }

    public boolean isRebuffering() {
        for (IMediaEngineWorker worker : mWorkers) {
            if (worker.isRebuffering()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The url of the segment the master worker plays, or else of any worker's; null when none.
     */
    public String getCurrentSegmentURL() {
        String url = null;
        for (IMediaEngineWorker worker : mWorkers) {
            MediaBuffer buffer = worker.getCurrentBuffer();
            if (buffer != null && (url == null || worker.isMaster())) {
                url = buffer.getSegmentUrl();
            }
        }
        return url;
    }

    /**
     * Workers report their own rebuffering; the helper hears when the first starts and when the
     * last ends.
     */
    public synchronized void onStartBuffering() {
        if (mBufferingWorkers++ == 0) {
            mHelper.onStartBuffering();
        }
    }

    public synchronized void onEndBuffering() {
        if (mBufferingWorkers > 0 && --mBufferingWorkers == 0) {
            mHelper.onEndBuffering();
        }
    }

    /**
     * Reported once, when every worker has played its last segment (or has no track to play).
     */
    public synchronized void onPlaybackFinished() {
        mFinishedReports++;
        if (mFinishedReported) {
            return;
        }
        if (mFinishedReports >= mWorkers.size() || allWorkersFinished()) {
            mFinishedReported = true;
            mHelper.onPlaybackFinished();
        }
    }

    private boolean allWorkersFinished() {
        for (IMediaEngineWorker worker : mWorkers) {
            if (!worker.isFinished()) {
                return false;
            }
        }
        return true;
    }

    public void onAudioPropertiesChange(int channels, int sampleRate, int bitrate) {
        mHelper.onAudioPropertiesChange(channels, sampleRate, bitrate);
    }

    /**
     * The last value is the bitrate the segment was downloaded for.
     */
    public void onVideoPropertiesChange(int width, int height, int frameRate, int bitrate) {
        mHelper.onVideoPropertiesChange(width, height, frameRate, bitrate);
    }

    @Override
    public void mute() {
        for (IMediaEngineWorker worker : mWorkers) {
            if (worker instanceof IMuteable) {
                ((IMuteable) worker).mute();
            }
        }
    }

    @Override
    public void unmute() {
        for (IMediaEngineWorker worker : mWorkers) {
            if (worker instanceof IMuteable) {
                ((IMuteable) worker).unmute();
            }
        }
    }

    @Override
    public void setVolume(float volume) {
        for (IMediaEngineWorker worker : mWorkers) {
            if (worker instanceof IMuteable) {
                ((IMuteable) worker).setVolume(volume);
            }
        }
    }
}
