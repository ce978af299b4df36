/*
 * Helpers that act on the launched CityNewsActivity for the video tests. start prepares the
 * permissions, the bindable audio service and the media lengths of the two fixed URLs. text walks
 * the view tree and underlies scrollTo, tap and the checks in ViewMoreTest. playerIntent and
 * player turn the activity's recorded start request into a running VideoPlayer, and each helper
 * polls its condition through Launcher.waitFor.
 */
package com.prilano.greenradio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilano.greenradio.controller.VideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Helpers of the video tests.
 */
final class VideoScreens {

    /**
     * Both URLs are registered in start, so the shadow media player knows their length.
     */
    static final String CLIP = "http://127.0.0.1:8631/media/clip.mp4";
    static final String LIVE = "http://127.0.0.1:8631/media/live/master.m3u8";

    private VideoScreens() {
    }

    /**
     * The launcher; then the user grants the phone permission (the app asks for it before a video
     * plays) and the system binds the audio service when the app asks.
     */
    static Launcher start() throws Exception {
        Launcher launcher = Launcher.start();
        Application app = launcher.activity.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
        Intent intent = new Intent(app, CityNewsAudioService.class);
        // Binds the service's component to the binder of a service created here, so the app's
        // bindService gets that binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CityNewsAudioService.class),
                Robolectric.buildService(CityNewsAudioService.class, intent).create().get().onBind(intent));
        // the sample clip and the live stream, as the platform's player would find them
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CLIP), new ShadowMediaPlayer.MediaInfo(94_000, 50));
        // Integer.MAX_VALUE as the duration keeps the live stream from ever reaching its end
        // during a test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LIVE), new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 50));
        return launcher;
    }

    /** The shown text view with exactly this text, or null. */
    static TextView text(View view, String text) {
        // isShown also checks ancestors, so a hidden view ends the search for its whole subtree.
        if (!view.isShown()) {
            return null;
        }
        // contentEquals compares characters with any CharSequence, styled text included; the whole
        // text must match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth first with children in index order, so the first match in that order wins.
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls the video hub on, a row at a time and round again from the top, until the text shows. */
    static void scrollTo(Launcher launcher, String text) throws InterruptedException {
        int[] row = {0};
        launcher.waitFor("\"" + text + "\" in the hub", () -> {
            RecyclerView hub = launcher.activity.findViewById(R.id.videoModuleRecyclerView);
            // A pending layout means the rows on screen may be out of date, so this poll only
            // waits.
            if (hub == null || hub.isLayoutRequested()) {
                return false;
            }
            if (text(hub, text) != null) {
                return true;
            }
            // Steps one row per poll and wraps to 0 after the last; Math.max keeps the modulus at
            // least 1 for an empty adapter, and with 5 items the row goes 1, 2, 3, 4, 0, 1.
            row[0] = (row[0] + 1) % Math.max(1, hub.getAdapter().getItemCount());
            hub.scrollToPosition(row[0]);
            return false;
        });
    }

    /** Taps the text the way a finger does: the nearest view around it that takes clicks. */
    static void tap(Launcher launcher, String text) throws InterruptedException {
        View root = launcher.activity.getWindow().getDecorView();
        launcher.waitFor("\"" + text + "\" on screen", () -> text(root, text) != null);
        View view = text(root, text);
        // Climbs from the text to the nearest ancestor with a click listener, as a touch on the
        // text would reach it.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The texts the list shows as the user scrolls it from top to bottom. */
    static List<String> scrollThrough(Launcher launcher, RecyclerView list) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled to and laid out before reading, so rows past the first
            // screen count too; since the whole screen is read, neighbouring steps repeat texts.
            list.scrollToPosition(i);
            launcher.waitFor("the list to settle", () -> !list.isLayoutRequested());
            texts.addAll(launcher.visibleTexts());
        }
        return texts;
    }

    /** The intent of the video player the launcher has asked the system for. */
    static Intent playerIntent(Launcher launcher) throws InterruptedException {
        // A one-slot array lets the lambda store the match.
        Intent[] started = new Intent[1];
        launcher.waitFor("the video player to be asked for", () -> {
            // getNextStartedActivity takes recorded intents one at a time, so intents for other
            // activities are passed over.
            Intent intent = shadowOf(launcher.activity).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(VideoPlayer.class.getName())) {
                started[0] = intent;
            }
            // The match is kept across polls, since a later poll may find no further intent.
            return started[0] != null;
        });
        return started[0];
    }

    /** The video player the launcher asked for, started from its intent as the system does. */
    static VideoPlayer player(Launcher launcher) throws Exception {
        // setup runs the activity through create, start, resume and visible, as the system would.
        return Robolectric.buildActivity(VideoPlayer.class, playerIntent(launcher)).setup().get();
    }
}
