/*
 * Covers the news screens under failure. One test cuts the reported network, taps a story and
 * expects the no-internet dialog instead of the article, then restores the network and broadcasts
 * the change so the dialog closes. The other two start the app with a saved config whose
 * top-stories URL points at a missing or an empty feed, and check that the app still gets past the
 * preloader with an empty list. withSavedConfig builds that config from the server's own one and
 * is reused by other tests.
 */
package com.prilano.greenradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prilano.greenradio.controller.TopStoriesItemFragment;
import com.prilano.greenradio.util.PrefManager;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.annotation.experimental.LazyApplication;

import content.ContentServer;

/**
 * What the news screens do when the network or a feed fails.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NewsErrorsTest {

    @Test
    public void withoutNetworkAStoryTapShowsTheNoInternetDialogUntilTheNetworkIsBack() throws Exception {
        try (Launcher launcher = Launcher.start()) {
            ConnectivityManager connectivity = launcher.activity.getSystemService(ConnectivityManager.class);
            // The connected state is kept so that exactly this state can be restored before the
            // broadcast.
            NetworkInfo online = connectivity.getActiveNetworkInfo();
            // Replaces the active network with a disconnected Wi-Fi one, so any check of the
            // active network's state reports offline.
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
            TopStoriesTest.story(launcher, "East-end transit line gets final approval").performClick();
            // The dialog is expected straight from the tap, so no wait comes before this check.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(launcher.activity.getString(R.string.application_error_no_internet), shadowOf((AlertDialog) dialog).getTitle().toString());
            // A wait whose condition is already true serves only as a pause for pending work
            // before the article is checked to be absent.
            launcher.waitFor("a moment", () -> true);
            assertNull(launcher.activity.getSupportFragmentManager().findFragmentByTag(TopStoriesItemFragment.NAME));

            shadowOf(connectivity).setActiveNetworkInfo(online);
            // The connectivity broadcast comes after the restore, so a receiver that reads the
            // active network sees it online.
            launcher.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            launcher.waitFor("the dialog to go", () -> !dialog.isShowing());
        }
    }

    @Test
    public void aFailedTopStoriesFeedLeavesTheListEmptyAndTheAppUsable() throws Exception {
        // the stand-in answers an unknown news category with 404
        try (Launcher launcher = Launcher.start(withSavedConfig("top_stories_url", "/news/no-such-category"))) {
            startedWithoutTopStories(launcher);
        }
    }

    @Test
    public void anEmptyTopStoriesFeedLeavesTheListEmptyAndTheAppUsable() throws Exception {
        // a well-formed feed without items
        try (Launcher launcher = Launcher.start(withSavedConfig("top_stories_url", "/news-timestamp.xml"))) {
            startedWithoutTopStories(launcher);
        }
    }

    /** Past the preloader with an empty list, the breaking news still shown and the sections working. */
    private static void startedWithoutTopStories(Launcher launcher) throws InterruptedException {
        launcher.waitFor("the breaking news", () -> launcher.activity.findViewById(R.id.breakingNewsView).isShown());
        // An empty list, not a leftover one, is the expected outcome of both a 404 and a feed
        // without items.
        assertTrue(launcher.articleTitles().isEmpty());
        // Switching to Local and seeing its story shows that the other feeds still load.
        NewsSectionsTest.select(launcher, "Local", "Lakefront trail reopens after storm repairs");
    }

    /**
     * A stand-in on a free port, and a saved config (the one it serves, with the property pointed
     * at path there) that the app falls back to, since nothing answers on 8631.
     */
    static ContentServer withSavedConfig(String property, String path) throws Exception {
        // The base below is built from the port the server actually got, so the rewritten URLs
        // point at this server.
        ContentServer server = ContentServer.start(0);
        String base = "http://127.0.0.1:" + server.port();
        JSONObject config;
        try (InputStream in = new URL(base + "/config.json").openStream()) {
            config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JSONArray properties = config.getJSONArray("properties");
        // Every entry with a matching name is rewritten; if none matches, the config is saved
        // unchanged.
        for (int i = 0; i < properties.length(); i++) {
            if (property.equals(properties.getJSONObject(i).getString("name"))) {
                properties.getJSONObject(i).put("value", base + path);
            }
        }
        // Saved before the launcher starts, so the config is already in place when the app looks
        // for a saved one.
        PrefManager.Companion.getInstance(RuntimeEnvironment.getApplication()).saveConfigResponse(config);
        return server;
    }
}
