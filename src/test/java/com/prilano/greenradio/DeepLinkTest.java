/*
 * Opens push notifications end to end against a running launcher. open() builds a push whose
 * extras carry a citynews deep link and passes it to the Urban Airship notification listener. It
 * then checks that the listener started CityNewsActivity and delivers that intent to the
 * launcher's activity. shown() reports which tagged fragment is resumed and visible, and each step
 * waits on it. Links opened one after another therefore stack screens, and back presses remove
 * them in reverse order. The link's query picks the screen: a web page, a native article or the
 * breaking-news screen.
 */
package com.prilano.greenradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prilano.greenradio.controller.BreakingNewsFragment;
import com.prilano.greenradio.controller.NewsDetailsFragment;
import com.prilano.greenradio.controller.WebViewFragment;
import com.urbanairship.UAirship;
import com.urbanairship.actions.ActionValue;
import com.urbanairship.push.NotificationInfo;
import com.urbanairship.push.PushMessage;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Opened push notifications: the app's notification listener starts the launcher, which opens the
 * link the push carries.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeepLinkTest {

    @Test
    public void pushLinksOpenAWebPageOrANativeArticle() throws Exception {
        // The try-with-resources block closes the launcher at the end, even when an assertion
        // fails.
        try (Launcher launcher = Launcher.start()) {
            View banner = launcher.activity.findViewById(R.id.breakingNewsView);
            // The banner must be showing first, so that both its hiding under the web page and its
            // return after back can be observed.
            launcher.waitFor("the banner", banner::isShown);
            String web = "http://127.0.0.1:" + launcher.server.port() + "/articles/1012.html";
            // The target URL is percent-encoded so its own colon, slashes and dots stay inside
            // deeplink=. The ?isNative=false part follows unencoded, as the citynews link's own
            // query.
            open(launcher, "citynews://deeplink=" + URLEncoder.encode(web, StandardCharsets.UTF_8) + "?isNative=false");
            launcher.waitFor("the web page", () -> shown(launcher, WebViewFragment.NAME) != null);
            // The web view loads the decoded target unchanged.
            assertEquals(web, shadowOf((WebView) shown(launcher, WebViewFragment.NAME).findViewById(R.id.webView)).getLastLoadedUrl());
            assertFalse(banner.isShown());
            launcher.activity.onBackPressed();
            launcher.waitFor("the web page to close", () -> shown(launcher, WebViewFragment.NAME) == null);
            assertTrue(banner.isShown());

            String article = "http://127.0.0.1:" + launcher.server.port() + "/articles/1006.html";
            open(launcher, "citynews://deeplink=" + URLEncoder.encode(article, StandardCharsets.UTF_8) + "?isNative=true");
            launcher.waitFor("the article", () -> shown(launcher, NewsDetailsFragment.NAME) != null);
            WebView page = shown(launcher, NewsDetailsFragment.NAME).findViewById(R.id.detailsWebView);
            // A native article loads its URL with ?rssa appended, e.g.
            // .../articles/1006.html?rssa.
            assertEquals(article + "?rssa", shadowOf(page).getLastLoadedUrl());

            // a web page over the article, from a link with a bare part in its query; back shows the article again
            open(launcher, "citynews://deeplink=" + URLEncoder.encode(web, StandardCharsets.UTF_8) + "?isNative=false&share");
            // The trailing bare "share" has no "=", so the query parsing must tolerate a part
            // without a value.
            launcher.waitFor("the web page", () -> shown(launcher, WebViewFragment.NAME) != null);
            launcher.activity.onBackPressed();
            launcher.waitFor("the article again", () -> shown(launcher, NewsDetailsFragment.NAME) != null);
            launcher.activity.onBackPressed();
            launcher.waitFor("the article to close", () -> shown(launcher, NewsDetailsFragment.NAME) == null);
        }
    }

    @Test
    public void pushWithoutALinkOpensTheBreakingNewsScreen() throws Exception {
        try (Launcher launcher = Launcher.start()) {
            // An empty deeplink= followed by title and message parameters; each %20 must come back
            // as a space.
            open(launcher, "citynews://deeplink=?breakingNewsTitleText=Storm%20warning&breakingNewsMessageText=Ferries%20stay%20in%20port");
            launcher.waitFor("the breaking-news screen", () -> shown(launcher, BreakingNewsFragment.NAME) != null);
            View screen = shown(launcher, BreakingNewsFragment.NAME);
            assertEquals("Storm warning", ((TextView) screen.findViewById(R.id.headerTextView)).getText().toString());
            assertEquals("Ferries stay in port", ((TextView) screen.findViewById(R.id.titleTextView)).getText().toString());
            // The link carries no content text, so the screen shows the fallback string resource.
            assertEquals(launcher.activity.getString(R.string.breaking_news_fallback_content_text),
                    ((TextView) screen.findViewById(R.id.contentTextView)).getText().toString());
            // The toolbar is INVISIBLE, not GONE, while the breaking-news screen is up, and it is
            // shown again once the screen closes.
            assertEquals(View.INVISIBLE, launcher.activity.findViewById(R.id.bottomToolbar).getVisibility());

            screen.findViewById(R.id.backIcon).performClick();
            launcher.waitFor("the screen to close", () -> shown(launcher, BreakingNewsFragment.NAME) == null);
            assertTrue(launcher.activity.findViewById(R.id.bottomToolbar).isShown());
        }
    }

    /** Opens a push carrying the link, as the app's listener is told; the launcher is on top. */
    private static void open(Launcher launcher, String link) throws Exception {
        // The link travels in the push extras under the "^d" key, wrapped as an ActionValue.
        NotificationInfo push = new NotificationInfo(new PushMessage(Map.of("^d", new ActionValue(link))));
        UAirship.shared().getPushManager().getNotificationListener().onNotificationOpened(push);
        // Robolectric records started activities instead of launching them; the next one is the
        // intent the listener just started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CityNewsActivity.class.getName(), intent.getComponent().getClassName());
        // newIntent hands the intent to the activity that is already running, rather than creating
        // another one.
        launcher.controller.newIntent(intent);
    }

    private static View shown(Launcher launcher, String tag) {
        Fragment fragment = launcher.activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns the view only while its fragment is resumed and the view is actually shown, and
        // null otherwise. Waiting for null therefore also covers a fragment that was removed,
        // paused or hidden.
        return fragment != null && fragment.isResumed() && fragment.getView().isShown() ? fragment.getView() : null;
    }
}
