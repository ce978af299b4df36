/*
 * Reports playback progress within the current media segment. start schedules a task every 50 ms
 * on one background thread. Each run restarts counting if the player's segment URL has changed.
 * While the player is playing and not seeking, it calls onTick with the elapsed milliseconds and
 * then advances the count. pause cancels the task, cancel also zeroes the count, and resume
 * restarts from the remembered URL. With the default infinite duration, remaining time reads -1
 * and onFinish is not reached.
 */
package com.akamai.amp.utils;

import com.akamai.amp.media.VideoPlayerView;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SegmentTimer {
	public final static int DEFAULT_TICK = 50;
	public final static int INFINITY = -1;
    
    private long mDuration = 0L;
    private int mElapsedTime = 0;
    private ScheduledExecutorService mExecService = Executors.newSingleThreadScheduledExecutor();
    private Future<?> mFuture = null;
    private long mInterval = 0L;
    private volatile boolean mIsRunning = false;
    private VideoPlayerView mParentVideoPlayerView = null;
    private String mCurrentSegmentUrl = "";

    public SegmentTimer(VideoPlayerView videoPlayer) {
    	mParentVideoPlayerView = videoPlayer;
        mInterval = DEFAULT_TICK;
        mDuration = INFINITY;
        mElapsedTime = 0;
    }

    public void cancel() {
        this.pause();
        mElapsedTime = 0;
    }

    public long getElapsedTime() {
        return mElapsedTime;
    }

    public long getRemainingTime() {
        // A negative duration means unbounded; with duration 1000 and elapsed 300 this returns
        // 700.
        return mDuration < 0L ? INFINITY : mDuration - mElapsedTime;
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    public void pause() {
        if (!mIsRunning) {
            return;
        }
        // cancel(false) lets a run already in progress finish, so one more tick can be reported
        // after pausing.
        mFuture.cancel(false);
        mIsRunning = false;
    }

    public void restart(String segmentUrl) {
        this.start(segmentUrl);
    }

    public void resume() {
        this.start(mCurrentSegmentUrl);
    }

    public void start(String segmentUrl) {
        this.pause();
    	// When a run triggers restart, that same run still adds one tick afterwards, leaving the
    	// count at 0 before the new schedule's first run reports it.
    	mElapsedTime = -DEFAULT_TICK;
        mIsRunning = true;
        mFuture = mExecService.scheduleWithFixedDelay(new Runnable() {
            public void run() {
                String segmentUrl = mParentVideoPlayerView.getCurrentSegmentUrl();
                // An empty URL from the player is ignored, and a difference only in letter case
                // does not count as a new segment.
                if ((!segmentUrl.equals("")) && (!segmentUrl.equalsIgnoreCase(mCurrentSegmentUrl))) {
                    mCurrentSegmentUrl = segmentUrl;
                    // cancel stops this schedule and restart installs a new one, yet this run
                    // continues below; the single thread finishes it before the new schedule runs.
                    cancel();
                    restart(segmentUrl);
                }
            	
                if (mParentVideoPlayerView.isPlaying() && !mParentVideoPlayerView.isSeeking()) {

                    onTick();
                    // Adds the nominal interval rather than measuring real time, so elapsed time
                    // equals ticks times 50 ms.
                    mElapsedTime = (int) (mElapsedTime + mInterval);
                    // Skipped while the duration is INFINITY.
                    if (mDuration > 0 && mElapsedTime >= mDuration) {
                        onFinish();
                        mFuture.cancel(false);
                    }
                }
            }
        }, 0, mInterval, TimeUnit.MILLISECONDS);
    }

    /**
     * Hook for subclasses, run when the count reaches a positive duration; empty here.
     */
    protected void onFinish() {
        
	}

	protected void onTick() {
    	mParentVideoPlayerView.onSegmentProgress(mCurrentSegmentUrl, mElapsedTime);
	}


}
