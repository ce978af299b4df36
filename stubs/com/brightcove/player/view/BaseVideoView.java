// Stand-in for the Brightcove player SDK (not served): the video view. It holds a playlist, plays
// the current video through its VideoDisplayComponent, carries the player's event bus, shows the
// media controller's bar over the video (a tap shows or hides it), and follows the activity's
// life cycle from the events LifecycleUtil emits: pauses on "activityPaused", plays on again on
// "activityResumed" and lets go of the player on "activityDestroyed". Emits "willChangeVideo"
// {nextVideo} when a video becomes the current one.
package com.brightcove.player.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.brightcove.player.display.VideoDisplayComponent;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseVideoView extends FrameLayout {

    protected final EventEmitter eventEmitter = new EventEmitter();
    protected VideoDisplayComponent videoDisplay;

    private final List<Video> playlist = new ArrayList<>();
    private int currentIndex = -1;
    private BrightcoveMediaController mediaController;
    private boolean resumeOnActivityResumed;

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        eventEmitter.on("activityPaused", event -> {
            resumeOnActivityResumed = isPlaying();
            pause();
        });
        eventEmitter.on("activityResumed", event -> {
            if (resumeOnActivityResumed) {
                resumeOnActivityResumed = false;
                start();
            }
        });
        eventEmitter.on("activityDestroyed", event -> stopPlayback());
    }

    /** For the subclass: the display that plays and the view it draws on. */
    protected void setVideoDisplay(VideoDisplayComponent display, View surfaceView) {
        videoDisplay = display;
        addView(surfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Adds the video to the playlist; the first one becomes the current video. */
    public void add(Video video) {
        playlist.add(video);
        if (currentIndex == -1) {
            currentIndex = playlist.size() - 1;
            final Map<String, Object> properties = new HashMap<>();
            properties.put("nextVideo", video);
            eventEmitter.emit("willChangeVideo", properties);
            videoDisplay.open(video);
        }
    }

    public void start() {
        if (currentIndex > -1) {
            videoDisplay.start();
        }
    }

    public void pause() {
        videoDisplay.pause();
    }

    public void seekTo(int position) {
        videoDisplay.seekTo(position);
    }

    public void stopPlayback() {
        videoDisplay.stop();
    }

    /** Empties the playlist and stops. */
    public void clear() {
        videoDisplay.stop();
        playlist.clear();
        currentIndex = -1;
    }

    /** Removes every listener of the event bus. */
    public void removeListeners() {
        eventEmitter.off();
    }

    /** The current video's index in the playlist, -1 without one. */
    public int getCurrentIndex() {
        return currentIndex;
    }

    public Video getCurrentVideo() {
        return currentIndex > -1 ? playlist.get(currentIndex) : null;
    }

    public int getCurrentPosition() {
        return videoDisplay.getCurrentPosition();
    }

    public int getDuration() {
        return videoDisplay.getDuration();
    }

    public boolean isPlaying() {
        return videoDisplay.isPlaying();
    }

    public VideoDisplayComponent getVideoDisplay() {
        return videoDisplay;
    }

    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    public void addListener(String type, EventListener listener) {
        eventEmitter.on(type, listener);
    }

    /** Shows the controller's bar over the video in place of the previous one; null removes it. */
    public void setMediaController(BrightcoveMediaController controller) {
        if (mediaController != null) {
            removeView(mediaController.getBrightcoveControlBar());
        }
        mediaController = controller;
        if (controller != null) {
            addView(controller.getBrightcoveControlBar());
        }
    }

    public BrightcoveMediaController getBrightcoveMediaController() {
        return mediaController;
    }

    public BrightcoveMediaController getMediaController() {
        return mediaController;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mediaController == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mediaController.toggle();
        }
        return true;
    }
}
