/*
 * Starts the main activity through Robolectric's full lifecycle, first waiting for the app's ad
 * settings when needed, and returns only once the preloader fragment is gone. Callers then use
 * waitFor to let asynchronous work finish, and find, articleTitles and visibleTexts to read what
 * is on screen; all three walk only views that are shown. The launcher is meant for
 * try-with-resources. close tears the activity down and stops the server, and start stops the
 * server itself if launching fails, so no port stays bound.
 */
package com.prilano.greenradio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilano.advertising.AdvertisingManager;
import com.prilano.greenradio.controller.PreloaderFragment;
import com.prilano.greenradio.model.data.ArticleModel;
import com.prilano.greenradio.view.ArticleRecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import content.ContentServer;

/**
 * Starts the app the way a user does, from the launcher activity, against the content stand-in,
 * and waits on the main looper the way the app's network answers arrive.
 */
public final class Launcher implements AutoCloseable {

    public final ContentServer server;
    public final ActivityController<CityNewsActivity> controller;
    public final CityNewsActivity activity;

    private Launcher(ContentServer server) {
        this.server = server;
        // setup runs create, start, post-create, resume and visible, so the activity is on screen
        // when the constructor returns.
        controller = Robolectric.buildActivity(CityNewsActivity.class).setup();
        activity = controller.get();
    }

    /** The launcher activity against the content stand-in, up and past its preloader. */
    public static Launcher start() throws Exception {
        return start(ContentServer.start());
    }

    /**
     * The same against the given, started stand-in (the app still asks 8631 for its config). Where
     * the stand-in serves the app's own port, the app starts after it (the test class runs with a
     * lazy application) and has its ad settings loaded before the activity comes up.
     */
    public static Launcher start(ContentServer server) throws Exception {
        try {
            if (server.port() == ContentServer.PORT) {
                // Under the lazy setting, asking for the application is what creates it.
                RuntimeEnvironment.getApplication();
                until("the ad settings", () -> AdvertisingManager.INSTANCE.getFeed() != null);
            }
            Launcher launcher = new Launcher(server);
            launcher.waitFor("the preloader to go",
                    () -> launcher.activity.getSupportFragmentManager().findFragmentByTag(PreloaderFragment.NAME) == null);
            return launcher;
        } catch (Exception | AssertionError e) {
            server.stop();
            throw e;
        }
    }

    /**
     * Runs the main looper, its clock going with real time, until the condition holds; fails
     * after 20 s.
     */
    public void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        until(what, condition);
    }

    private static void until(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is measured in wall time, because idleFor moves only the looper's shadow
        // clock.
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            // Each pass runs tasks due within the next 10 ms of looper time, then sleeps 10 ms of
            // real time so background threads can post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so a condition that becomes true on
            // the last pass still succeeds.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    /** The titles of the articles the shown list holds (ad cells have none). */
    public List<String> articleTitles() {
        List<String> titles = new ArrayList<>();
        ArticleRecyclerView list = find(activity.getWindow().getDecorView(), ArticleRecyclerView.class);
        // Reads the adapter's list, which holds ad cells as well as articles.
        for (ArticleModel article : list.getAdapter().mDataWithAds) {
            titles.add(article.getTitle());
        }
        return titles;
    }

    /** The first shown view of the given class. */
    public static <T extends View> T find(View view, Class<T> type) {
        // isShown needs the view and all its ancestors visible and attached, so a hidden view ends
        // the search of its whole subtree.
        if (!view.isShown()) {
            return null;
        }
        // The search is depth-first and checks a view before its children, so the first match in
        // child order wins.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the views the screen shows, in layout order. */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, so blank labels do not appear in the result.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Override
    public void close() {
        // Walks the resumed activity back through pause and stop before destroying it, then frees
        // the server's port.
        controller.pause().stop().destroy();
        server.stop();
    }
}
