/*
 * Exercises ExtendedWebView with a plain Application. Its inner WebView loads nothing, so the
 * tests call the view's webViewClient callbacks by hand, in the order a WebView would. They then
 * check the progress bar, the onPageFinished and scroll listeners given through InitParams, the
 * hand-off of later pages to a browser activity, and the dialog shown for a certificate error.
 * Started activities and dialogs are read back through Robolectric's shadows.
 */
package com.prilano.library.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.widget.TextView;

import com.prilano.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The article web view. The WebView here loads nothing, so the test calls the client's callbacks
 * as the WebView would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExtendedWebViewTest {

    /**
     * ARTICLE is the first page and loads in place; LINK is a later page, which goes to the
     * browser.
     */
    private static final String ARTICLE = "https://city.example/article/7";
    private static final String LINK = "https://city.example/weather";

    @Test
    public void theFirstPageLoadsInPlaceScrollsAndLinksOpenInTheBrowser() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers an activity that handles ACTION_VIEW for LINK, so the package manager can
        // resolve the browser intent.
        final ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)), browser);
        final ExtendedWebView webView = new ExtendedWebView(activity);
        activity.setContentView(webView);
        final List<String> finished = new ArrayList<>();
        final List<String> scrolls = new ArrayList<>();
        // The listeners record each finished URL and each scroll as "oldY to y".
        webView.init(new ExtendedWebView.InitParams().onPageFinished((view, url) -> finished.add(url))
                .onScrollChange((view, x, y, oldX, oldY) -> scrolls.add(oldY + " to " + y)));

        webView.load(ARTICLE);
        // load() passes the URL straight to the inner WebView.
        assertEquals(ARTICLE, shadowOf(webView.webView).getLastLoadedUrl());
        webView.webViewClient.onPageStarted(webView.webView, ARTICLE, null);
        // The progress bar is visible while the page loads and GONE once it finishes.
        assertEquals(View.VISIBLE, webView.progressBar.getVisibility());
        webView.webViewClient.onPageFinished(webView.webView, ARTICLE);
        assertEquals(View.GONE, webView.progressBar.getVisibility());
        assertEquals(List.of(ARTICLE), finished);
        // Finishing the first page starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        webView.webView.scrollTo(0, 300);
        assertEquals(List.of("0 to 300"), scrolls);

        // a tapped link stops loading here and opens in the browser
        webView.webViewClient.onPageStarted(webView.webView, LINK, null);
        assertEquals(View.GONE, webView.progressBar.getVisibility());
        assertEquals(LINK, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void anInvalidCertificateIsRefused() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ExtendedWebView webView = new ExtendedWebView(activity);
        final List<String> answers = new ArrayList<>();
        final SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };

        // An untrusted-certificate error with no certificate object.
        webView.webViewClient.onReceivedSslError(webView.webView, handler, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, ARTICLE));
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.extendedwebview_ssl_certificate_invalid),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs any work the click posted, before the answers are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cancel"), answers);
        assertFalse(dialog.isShowing());

        // the other button refuses it too
        webView.webViewClient.onReceivedSslError(webView.webView, handler, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, ARTICLE));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cancel", "cancel"), answers);
    }
}
