/*
 * Tests the news tabs through the select, tab and titles helpers, which other test classes reuse.
 * select taps a tab and waits until the single ArticleRecyclerView in the window lists a given
 * title; the tests then check that titles from other sections are absent, so each tab shows its
 * own feed. Another test points the news feed at a URL that covers only three categories and
 * checks that the World section goes away after the activity is paused and resumed. The last test
 * opens a story's article page and returns to the section.
 */
package com.prilano.greenradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.prilano.greenradio.controller.NewsDetailsFragment;
import com.prilano.greenradio.controller.NewsFragment;
import com.prilano.greenradio.model.data.ArticleModel;
import com.prilano.greenradio.view.ArticleRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The news sections: tabs from the config's menu, each listing its own feed, and an article from
 * a section.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NewsSectionsTest {

    @Test
    public void tabsFromTheMenuListTheirSectionsFeeds() throws Exception {
        try (Launcher launcher = Launcher.start()) {
            TabLayout tabs = launcher.activity.findViewById(R.id.tabLayout);
            List<String> labels = new ArrayList<>();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                labels.add(String.valueOf(tabs.getTabAt(i).getText()));
            }
            // The comparison is ordered, so the tabs must follow the menu's order exactly.
            assertEquals(List.of("Top Stories", "Local", "Canada", "Business", "World"), labels);

            select(launcher, "Canada", "Budget sets aside funds for regional rail");
            // The absence of a Local title shows that Canada's feed replaced the list rather than
            // being merged into it.
            assertFalse(titles(launcher).contains("Lakefront trail reopens after storm repairs"));
            // the business item of the menu has a feed URL of its own
            select(launcher, "Business", "Software start-up doubles its staff");
            assertFalse(titles(launcher).contains("Budget sets aside funds for regional rail"));
            select(launcher, "World", "Marathon record falls on a warm morning");
            select(launcher, "Local", "Lakefront trail reopens after storm repairs");
            assertFalse(titles(launcher).contains("Marathon record falls on a warm morning"));
        }
    }

    @Test
    public void aSectionTheFeedHasNothingForGoesAway() throws Exception {
        // the news feed the config names serves local, national and business news only
        try (Launcher launcher = Launcher.start(NewsErrorsTest.withSavedConfig("news_url", "/news/local,national,business,?c="))) {
            // The World tab is tapped while it still exists, before the lifecycle change can drop
            // it.
            tab(launcher, "World").view.performClick();
            launcher.waitFor("the world section", () -> section(launcher) != null && section(launcher).isResumed());
            // back to the app from another one
            launcher.controller.pause().stop().start().resume();
            launcher.waitFor("the empty section to go", () -> section(launcher) == null);
        }
    }

    @Test
    public void newsTapOpensTheArticleAndBackReturnsToTheSection() throws Exception {
        try (Launcher launcher = Launcher.start()) {
            select(launcher, "Local", "Lakefront trail reopens after storm repairs");
            TopStoriesTest.story(launcher, "Lakefront trail reopens after storm repairs").performClick();
            launcher.waitFor("the article", () -> details(launcher) != null && details(launcher).getView() != null);
            WebView page = details(launcher).getView().findViewById(R.id.detailsWebView);
            // The page must load the story's article under this server's port, with the ?rssa
            // query included.
            assertEquals("http://127.0.0.1:" + launcher.server.port() + "/articles/1005.html?rssa", shadowOf(page).getLastLoadedUrl());

            details(launcher).getView().findViewById(R.id.detailsBackIcon).performClick();
            // Waiting for the details fragment to be removed, not just hidden, ensures the
            // section's list is showing again.
            launcher.waitFor("the section again", () -> details(launcher) == null);
            assertTrue(launcher.visibleTexts().contains("Lakefront trail reopens after storm repairs"));
        }
    }

    /** Taps the tab and waits until its list shows the given title. */
    static void select(Launcher launcher, String label, String title) throws InterruptedException {
        tab(launcher, label).view.performClick();
        // Waiting on a known title, rather than trusting the click alone, confirms that the tab's
        // own feed has loaded.
        launcher.waitFor(title + " under " + label, () -> titles(launcher).contains(title));
    }

    static TabLayout.Tab tab(Launcher launcher, String label) {
        TabLayout tabs = launcher.activity.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Returns the first tab whose text equals label; any later tab with the same text is
            // never reached.
            if (label.contentEquals(tabs.getTabAt(i).getText())) {
                return tabs.getTabAt(i);
            }
        }
        // A missing tab fails here with its label, rather than with a null pointer later.
        throw new AssertionError("no tab " + label);
    }

    /** The titles of the shown list, none while there is none. */
    static List<String> titles(Launcher launcher) {
        List<String> titles = new ArrayList<>();
        // Searches the whole window; when no list is found the result is an empty list, which lets
        // waits poll before one exists.
        ArticleRecyclerView list = Launcher.find(launcher.activity.getWindow().getDecorView(), ArticleRecyclerView.class);
        if (list != null) {
            // mDataWithAds includes the ad entries, so each index here equals an adapter position,
            // which story in TopStoriesTest relies on.
            for (ArticleModel article : list.getAdapter().mDataWithAds) {
                titles.add(article.getTitle());
            }
        }
        return titles;
    }

    private static Fragment section(Launcher launcher) {
        // Looked up by tag, so the result is null both before the section is added and after it is
        // removed.
        return launcher.activity.getSupportFragmentManager().findFragmentByTag(NewsFragment.NAME);
    }

    private static Fragment details(Launcher launcher) {
        return launcher.activity.getSupportFragmentManager().findFragmentByTag(NewsDetailsFragment.NAME);
    }
}
