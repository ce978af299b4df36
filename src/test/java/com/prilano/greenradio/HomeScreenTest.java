/*
 * Starts the app from its launcher and checks that the home screen shows the Top Stories heading
 * and lists articles from the content server's feed.
 */
package com.prilano.greenradio;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeScreenTest {

    @Test
    public void launcherShowsTheTopStoriesOfTheFeed() throws Exception {
        try (Launcher launcher = Launcher.start()) {
            assertTrue(launcher.visibleTexts().contains("Top Stories"));
            List<String> titles = launcher.articleTitles();
            // Passing the titles as the message prints the whole list when an expected title is
            // missing.
            assertTrue(titles.toString(), titles.contains("East-end transit line gets final approval"));
            assertTrue(titles.toString(), titles.contains("Harbour Street bridge repairs begin Monday"));
        }
    }
}
