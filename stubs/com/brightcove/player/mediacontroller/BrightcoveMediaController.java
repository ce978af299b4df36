// Stand-in for the Brightcove player SDK (not served): the media controller of a video view. It
// inflates its bar from the given layout (whose root is a BrightcoveControlBar), finds the controls there by their resource names
// ("play", "rewind", "seek_bar", "current_time", "end_time", "live", "full_screen"; any may be
// missing) and works them: play/pause, rewind by REWIND_MS, seeking ("seekbarDraggingStart" when
// a drag starts), times and seek bar from the "progress" and "videoDurationChanged" events, the
// live badge for a live stream, and full screen ("didEnterFullScreen"/"didExitFullScreen").
// The play button's labels are the strings "brightcove_play" and "brightcove_pause".
package com.brightcove.player.mediacontroller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.view.BaseVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BrightcoveMediaController {

    static final int REWIND_MS = 10000;

    private static final int FULL_SCREEN_FLAGS = View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private final BaseVideoView videoView;
    private final EventEmitter eventEmitter;
    private final BrightcoveControlBar controlBar;
    private final Map<String, List<Integer>> listenerTokens = new HashMap<>();
    private boolean isDragging;
    private boolean isFullScreen;

    public BrightcoveMediaController(BaseVideoView videoView, int layoutId) {
        this.videoView = videoView;
        eventEmitter = videoView.getEventEmitter();
        controlBar = (BrightcoveControlBar) LayoutInflater.from(videoView.getContext()).inflate(layoutId, videoView, false);

        final TextView play = find("play");
        final View rewind = find("rewind");
        final SeekBar seekBar = find("seek_bar");
        final TextView currentTime = find("current_time");
        final TextView endTime = find("end_time");
        final View live = find("live");
        final View fullScreen = find("full_screen");

        if (play != null) {
            play.setOnClickListener(view -> {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            });
            addListener("didPlay", event -> play.setText(label("brightcove_pause", play)));
            final EventListener showPlay = event -> play.setText(label("brightcove_play", play));
            addListener("didPause", showPlay);
            addListener("didStop", showPlay);
            addListener("completed", showPlay);
        }
        if (rewind != null) {
            rewind.setOnClickListener(view -> videoView.seekTo(Math.max(0, videoView.getCurrentPosition() - REWIND_MS)));
        }
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    if (fromUser && currentTime != null) {
                        currentTime.setText(time(progress));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                    isDragging = true;
                    eventEmitter.emit("seekbarDraggingStart");
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                    isDragging = false;
                    videoView.seekTo(bar.getProgress());
                }
            });
        }
        addListener("videoDurationChanged", event -> {
            final int duration = number(event, "duration");
            if (seekBar != null) {
                seekBar.setMax(Math.max(duration, 0));
            }
            if (endTime != null) {
                endTime.setText(time(duration));
            }
            if (live != null) {
                live.setVisibility(videoView.getVideoDisplay().isLive() ? View.VISIBLE : View.GONE);
            }
        });
        addListener("progress", event -> {
            if (isDragging) {
                return;
            }
            final int position = number(event, "playheadPosition");
            if (seekBar != null) {
                seekBar.setProgress(position);
            }
            if (currentTime != null) {
                currentTime.setText(time(position));
            }
        });
        if (fullScreen != null) {
            fullScreen.setOnClickListener(view -> {
                isFullScreen = !isFullScreen;
                videoView.setSystemUiVisibility(isFullScreen ? FULL_SCREEN_FLAGS : View.SYSTEM_UI_FLAG_VISIBLE);
                eventEmitter.emit(isFullScreen ? "didEnterFullScreen" : "didExitFullScreen");
            });
        }
    }

    public BrightcoveControlBar getBrightcoveControlBar() {
        return controlBar;
    }

    /** Listens on the video view's event bus; removeListener(type) takes these off again. */
    public void addListener(String type, EventListener listener) {
        final List<Integer> tokens = listenerTokens.computeIfAbsent(type, key -> new ArrayList<>());
        tokens.add(eventEmitter.on(type, listener));
    }

    /** Takes off the listeners of the type that were added through addListener. */
    public void removeListener(String type) {
        final List<Integer> tokens = listenerTokens.remove(type);
        if (tokens != null) {
            for (int token : tokens) {
                eventEmitter.off(type, token);
            }
        }
    }

    public void hide() {
        controlBar.setVisibility(View.GONE);
    }

    /** Shows a hidden bar, hides a shown one (a tap on the video view). */
    public void toggle() {
        controlBar.setVisibility(controlBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V find(String name) {
        final Context context = controlBar.getContext();
        final int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? (V) controlBar.findViewById(id) : null;
    }

    private static CharSequence label(String name, TextView button) {
        final Context context = button.getContext();
        final int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : button.getText();
    }

    private static int number(Event event, String key) {
        final Object value = event.properties.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /** m:ss, or h:mm:ss from an hour. */
    private static String time(int milliseconds) {
        final int seconds = Math.max(milliseconds, 0) / 1000;
        return seconds >= 3600
                ? String.format(Locale.ROOT, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }
}
