/*
 * Tests the top-stories list and its article screen. The first test pins the default time zone so
 * that local time is near noon, and serves the feed from a temporary directory it can rewrite.
 * After the ad feed and the 24/7 data load, it pulls to refresh and checks the cell types, the
 * live header, the ad at position 2, and that edited feeds appear on later pulls. The second test
 * opens an article and checks its URL, the share chooser, the text-size changes and the way back.
 * The helpers scroll to cells as a user would and call the refresh listener directly instead of
 * performing a swipe.
 */
package com.prilano.greenradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prilano.advertising.AdvertisingManager;
import com.prilano.greenradio.controller.TextSizeListDialogFragment;
import com.prilano.greenradio.controller.TopStoriesItemFragment;
import com.prilano.greenradio.util.FontSizeUtility;
import com.prilano.greenradio.util.PrefManager;
import com.prilano.greenradio.util.ResourceData;
import com.prilano.greenradio.view.ArticleRecyclerView;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import content.ContentServer;

/**
 * The top-stories list and its article screen, reached from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TopStoriesTest {

    @Test
    public void listShowsHeaderRegularAndLiveCellsPlacesFeedAdsAndTakesAChangedFeedOnPull() throws Exception {
        // The sample live show ends two hours from now in local time: keep "now" near noon so
        // that it does not run past midnight.
        TimeZone zone = TimeZone.getDefault();
        // Chooses the offset that makes local time about noon: at 15:xx UTC the offset is 12 - 15
        // = -3, so the zone is GMT-03:00 and local time reads 12:xx.
        int utcHour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        // %+03d always writes a sign and two digits, giving offsets from -11 at 23 UTC to +12 at 0
        // UTC.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
        // The server is given this directory, and the news.xml written there below is expected to
        // replace what it serves.
        Path data = Files.createTempDirectory("content");
        try (Launcher launcher = Launcher.start(ContentServer.start(ContentServer.PORT, data))) {
            // a pull once the ad feed and the 24/7 stream (which live shows other than it list) are in
            launcher.waitFor("the ad feed and the 24/7 stream", () -> AdvertisingManager.INSTANCE.getFeed() != null
                    && launcher.activity.appActivityViewModel.getLiveData247().getValue() instanceof ResourceData.Success);
            SwipeRefreshLayout swipe = Launcher.find(launcher.activity.getWindow().getDecorView(), SwipeRefreshLayout.class);
            pull(swipe);
            // Waiting for the spinner to stop ensures the refresh has finished before the list is
            // read.
            launcher.waitFor("the pull to end", () -> !swipe.isRefreshing());
            ArticleRecyclerView list = Launcher.find(launcher.activity.getWindow().getDecorView(), ArticleRecyclerView.class);
            // Ads take up positions in mDataWithAds, so an ad at index 2 means it was placed after
            // the header and the first story.
            launcher.waitFor("the live show first and an ad third", () -> "Live: City Council Meeting".equals(launcher.articleTitles().get(0))
                    && list.getAdapter().mDataWithAds.get(2).getAd() != null);

            // cell scrolls first, because RecyclerView keeps holders only for rows that are laid
            // out.
            View header = cell(launcher, list, 0);
            assertEquals(R.layout.article_recycler_adapter_header_cell, list.getAdapter().getItemViewType(0));
            assertEquals("Live: City Council Meeting", ((TextView) header.findViewById(R.id.title)).getText().toString());
            assertEquals(View.VISIBLE, header.findViewById(R.id.play_button).getVisibility());
            View regular = cell(launcher, list, 1);
            assertEquals(R.layout.article_recycler_adapter_regular_cell, list.getAdapter().getItemViewType(1));
            assertEquals("East-end transit line gets final approval", ((TextView) regular.findViewById(R.id.title)).getText().toString());
            assertEquals(View.GONE, regular.findViewById(R.id.play_button).getVisibility());
            // the ads of the "topstories" screen from position 2
            assertEquals("/1000/portalder/news/topstories", list.getAdapter().mDataWithAds.get(2).getAd().adUnitId);
            // The ad position must inflate a cell that holds an ad view container, unlike the
            // story cells.
            assertNotNull(cell(launcher, list, 2).findViewById(R.id.adViewContainer));

            // the feed replaces a story: the next pull shows it
            Files.writeString(data.resolve("news.xml"), Files.readString(Paths.get("stubs", "content", "news.xml"))
                    .replace("id=\"1001\"", "id=\"1016\"").replace("East-end transit line gets final approval", "Transit line vote put off a week"));
            // The changed feed is the stock stubs file with story 1001 given a new id and title,
            // so the refresh must show a different story in that place.
            pull(swipe);
            launcher.waitFor("the replaced story", () -> launcher.articleTitles().contains("Transit line vote put off a week"));

            // the feed drops a story: the next pull leaves it out
            assertTrue(launcher.articleTitles().contains("Crews clear water main break downtown"));
            // This edit starts from the already-edited file in data, so the replaced story stays
            // and only the video item's top attribute flips to false.
            Files.writeString(data.resolve("news.xml"), Files.readString(data.resolve("news.xml"))
                    .replace("type=\"video\" time=\"${ago:3000}\" updated=\"false\" top=\"true\"", "type=\"video\" time=\"${ago:3000}\" updated=\"false\" top=\"false\""));
            pull(swipe);
            launcher.waitFor("the dropped story to go", () -> !launcher.articleTitles().contains("Crews clear water main break downtown"));
        } finally {
            // The finally restores the default zone and removes the temporary file and directory
            // even when an assertion failed, so other tests see the normal zone.
            TimeZone.setDefault(zone);
            // deleteIfExists covers a run that failed before the file was written; Files.delete
            // then needs the directory to be empty.
            Files.deleteIfExists(data.resolve("news.xml"));
            Files.delete(data);
        }
    }

    @Test
    public void articleOpensFromTheListSharesResizesTextAndGoesBack() throws Exception {
        try (Launcher launcher = Launcher.start()) {
            View banner = launcher.activity.findViewById(R.id.breakingNewsView);
            // The breaking-news banner shows that the list has loaded; it must hide on the article
            // screen and return afterwards.
            launcher.waitFor("the breaking news", banner::isShown);
            story(launcher, "Harbour Street bridge repairs begin Monday").performClick();
            launcher.waitFor("the article screen", () -> article(launcher) != null && article(launcher).getView() != null);
            assertFalse(banner.isShown());
            View screen = article(launcher).getView();
            WebView page = screen.findViewById(R.id.detailsWebView);
            assertEquals("http://127.0.0.1:" + launcher.server.port() + "/articles/1002.html?rssa", shadowOf(page).getLastLoadedUrl());

            // share, with an app on the device that takes text
            shareApp(launcher);
            screen.findViewById(R.id.share).performClick();
            // Robolectric records started activities instead of launching them, so the chooser
            // intent is read from that record.
            Intent chooser = shadowOf(launcher.activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The shared text is the title, a newline, then the article URL without the ?rssa
            // query that the page loaded.
            Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("Harbour Street bridge repairs begin Monday\n" + "http://127.0.0.1:" + launcher.server.port() + "/articles/1002.html",
                    shared.getStringExtra(Intent.EXTRA_TEXT));

            // text size: the choice applies to the page at once and is kept
            try {
                screen.findViewById(R.id.textResize).performClick();
                launcher.waitFor("the text-size sheet", () -> textSize(launcher) != null && textSize(launcher).getView() != null);
                textSize(launcher).getView().findViewById(R.id.radio_button_extra_large).performClick();
                // The extra-large choice must reach the page's text zoom immediately, before the
                // sheet is closed.
                assertEquals(109, page.getSettings().getTextZoom());
                textSize(launcher).getView().findViewById(R.id.image_view_close).performClick();
                launcher.waitFor("the sheet to close", () -> textSize(launcher) == null);
                screen.findViewById(R.id.textResize).performClick();
                launcher.waitFor("the text-size sheet again", () -> textSize(launcher) != null && textSize(launcher).getView() != null);
                // Reopening the sheet shows the stored choice, so the extra-large button is
                // checked again.
                assertTrue(((RadioButton) textSize(launcher).getView().findViewById(R.id.radio_button_extra_large)).isChecked());
            } finally {
                // Resets the stored size to LARGE even after a failure, so later tests do not
                // inherit the extra-large choice.
                PrefManager.Companion.getInstance(launcher.activity).setFontSize(FontSizeUtility.FontSIZE.LARGE.getFontSize());
            }
            // Dismissed after the reset, because the sheet from the second opening is still
            // showing.
            textSize(launcher).dismiss();

            screen.findViewById(R.id.backIcon).performClick();
            // Waits for the article fragment to go and for the first title to be on screen, so the
            // list is actually shown again.
            launcher.waitFor("the list again", () -> article(launcher) == null
                    && launcher.visibleTexts().contains(launcher.articleTitles().get(0)));
            assertTrue(launcher.articleTitles().contains("Harbour Street bridge repairs begin Monday"));
            assertTrue(banner.isShown());
        }
    }

    /** The shown cell of the story with the title, scrolled to as a user does. */
    static View story(Launcher launcher, String title) throws InterruptedException {
        ArticleRecyclerView list = Launcher.find(launcher.activity.getWindow().getDecorView(), ArticleRecyclerView.class);
        // A one-element array lets the lambda hand the found cell out, since captured locals must
        // be effectively final.
        View[] cell = new View[1];
        launcher.waitFor(title, () -> {
            // indexOf gives -1 while the title is not listed; Math.max keeps the scroll target
            // valid, and the title check below rejects any cell that is not this story.
            int position = NewsSectionsTest.titles(launcher).indexOf(title);
            list.scrollToPosition(Math.max(position, 0));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            cell[0] = holder != null ? holder.itemView : null;
            // The title is compared as well, so a holder rebound to another story by a list update
            // is never returned.
            return cell[0] != null && title.contentEquals(((TextView) cell[0].findViewById(R.id.title)).getText());
        });
        return cell[0];
    }

    /** The cell at the position, scrolled to as a user does, again if a list update moves it away. */
    static View cell(Launcher launcher, RecyclerView list, int position) throws InterruptedException {
        launcher.waitFor("cell " + position, () -> {
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        // The holder is looked up once more after the wait, because the one found during polling
        // is not kept.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The system's chooser and an app that takes text shares, as a device has them. */
    static void shareApp(Launcher launcher) throws Exception {
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("text/plain");
        // Registers a text/plain ACTION_SEND target and a system chooser with the package manager,
        // so that both intents have a matching activity.
        activity(launcher, new ComponentName("com.example.messages", "com.example.messages.Share"), send);
        activity(launcher, new ComponentName("android", "com.android.internal.app.ChooserActivity"), new IntentFilter(Intent.ACTION_CHOOSER));
    }

    private static void activity(Launcher launcher, ComponentName component, IntentFilter filter) throws Exception {
        // Every filter gets CATEGORY_DEFAULT, which an activity needs for implicit intents to
        // match it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // addActivityIfNotPresent keeps a repeated call from registering the component twice.
        shadowOf(launcher.activity.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(launcher.activity.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** What a pull does: the spinner shows and the listener is told. */
    static void pull(SwipeRefreshLayout swipe) throws Exception {
        // The listener is a private field of SwipeRefreshLayout, so it is read by reflection; if
        // the field were renamed, this would fail with NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is set before the listener runs, as a real pull does, so that a later wait
        // for !isRefreshing shows the app ended the refresh.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private static Fragment article(Launcher launcher) {
        return launcher.activity.getSupportFragmentManager().findFragmentByTag(TopStoriesItemFragment.NAME);
    }

    private static TextSizeListDialogFragment textSize(Launcher launcher) {
        // Looked up under the class's simple name, the tag the dialog is shown with; the result is
        // null once the dialog is dismissed.
        return (TextSizeListDialogFragment) launcher.activity.getSupportFragmentManager()
                .findFragmentByTag(TextSizeListDialogFragment.class.getSimpleName());
    }
}
