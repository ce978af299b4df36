/*
 * Watches the player for error events and, after a fixed delay, probes a URL on a background timer
 * thread. A non-null download result counts as the stream being back, and the recovery call is
 * then posted to the container's thread. The constructor registers for container callbacks, so a
 * player created later also gets this listener. It also attaches to the current player right away
 * when its view already exists. Each error schedules its own probe, and a failed probe only logs
 * the HTTP code and schedules nothing further.
 */
package com.akamai.amp.utils.autorecovery;

import com.akamai.amp.media.IPlayerEventsListener;
import com.akamai.amp.media.VideoPlayerContainer;
import com.akamai.amp.media.elements.MediaResource;
import com.akamai.amp.media.errors.ErrorType;
import com.akamai.amp.media.hls.httpdownloaders.StringHttpDownloader;
import com.akamai.amp.utils.LogManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Recovers a stream after a player error: once the timeout has passed, the play algorithm URL is
 * asked whether the stream is back, and if it answers the container recovers playback.
 */
public class StreamAutorecovery implements VideoPlayerContainer.VideoPlayerContainerCallback, IPlayerEventsListener {
    private static final String TAG = "StreamAutorecovery";

    private final VideoPlayerContainer container;
    private final String playAlgorithmURL;
    private final long timeout;
    /**
     * A daemon timer, so its single thread runs the probes apart from the caller and does not keep
     * the process alive.
     */
    private final Timer timer = new Timer(TAG, true);

    public StreamAutorecovery(VideoPlayerContainer container, String playAlgorithmURL, long timeout) {
        this.container = container;
        this.playAlgorithmURL = playAlgorithmURL;
        this.timeout = timeout;
        // Registered before the check below, so a player made after construction is still caught
        // through onVideoPlayerCreated.
        container.addVideoPlayerContainerCallback(this);
        if (container.isVideoPlayerViewAvailable()) {
            container.getVideoPlayer().addEventsListener(this);
        }
    }

    @Override
    public void onVideoPlayerCreated() {
        container.getVideoPlayer().addEventsListener(this);
    }

    @Override
    public void onResourceReady(MediaResource mediaResource) {
    }

    @Override
    public void onResourceError(ErrorType errorType, Exception e) {
    }

    @Override
    public boolean onPlayerEvent(int eventType) {
        if (eventType == PLAYER_EVENT_TYPE_ERROR) {
            // The timeout is the delay in milliseconds, as Timer.schedule takes it; for example
            // 5000 probes five seconds after the error.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    StringHttpDownloader downloader = new StringHttpDownloader();
                    // Runs on the timer thread, so the blocking download does not stall the
                    // player; a null result is treated as the stream still being down.
                    if (downloader.loadFile(playAlgorithmURL, null, false) != null) {
                        LogManager.log(TAG, "Stream is back, recovering playback");
                        // doAutoRecovery is handed to container.post rather than called here, so
                        // it runs outside the timer thread.
                        container.post(new Runnable() {
                            @Override
                            public void run() {
                                container.doAutoRecovery();
                            }
                        });
                    } else {
                        LogManager.error(TAG, "Stream not available: HTTP " + downloader.getLastHttpResponseCode());
                    }
                }
            }, timeout);
        }
        return true;
    }

    @Override
    public boolean onPlayerExtendedEvent(int extType, int param1, int param2) {
        return true;
    }
}
