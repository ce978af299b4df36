/*
 * Runs one launcher session through the breaking-news banner. It waits for the banner, checks its
 * text, taps it to open the web page fragment and closes that with back. It then dismisses the
 * banner and pulls to refresh, to confirm the dismissal survives a reload. Every asynchronous step
 * goes through Launcher.waitFor, so the main looper runs until the condition holds.
 */
package com.prilano.greenradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prilano.greenradio.controller.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The breaking-news banner over the news screens, from the breaking-news feed.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BreakingNewsTest {

    @Test
    public void bannerShowsTheFeedsNewsOpensItsPageAndStaysDismissed() throws Exception {
        try (Launcher launcher = Launcher.start()) {
            View banner = launcher.activity.findViewById(R.id.breakingNewsView);
            launcher.waitFor("the banner", banner::isShown);
            assertEquals("BREAKING Harbour Street bridge down to one lane after a crash",
                    ((TextView) banner.findViewById(R.id.breakingNewsText)).getText().toString());

            banner.performClick();
            // The fragment is found before its view is created, so both are checked before the
            // view is read.
            launcher.waitFor("the web page", () -> page(launcher) != null && page(launcher).getView() != null);
            WebView web = page(launcher).getView().findViewById(R.id.webView);
            // The expected link is the article on the content server this launcher started.
            assertEquals("http://127.0.0.1:" + launcher.server.port() + "/articles/1002.html", shadowOf(web).getLastLoadedUrl());
            launcher.activity.onBackPressed();
            launcher.waitFor("the page to close", () -> page(launcher) == null);

            banner.findViewById(R.id.breakingNewsClose).performClick();
            assertFalse(banner.isShown());
            // the same news at the next load keeps it dismissed
            SwipeRefreshLayout swipe = Launcher.find(launcher.activity.getWindow().getDecorView(), SwipeRefreshLayout.class);
            TopStoriesTest.pull(swipe);
            // Once the refresh indicator stops, the reload is done and the banner's state can be
            // read.
            launcher.waitFor("the reload", () -> !swipe.isRefreshing());
            assertFalse(banner.isShown());
        }
    }

    /**
     * Returns null once back has removed the fragment.
     */
    private static Fragment page(Launcher launcher) {
        return launcher.activity.getSupportFragmentManager().findFragmentByTag(WebViewFragment.NAME);
    }
}
