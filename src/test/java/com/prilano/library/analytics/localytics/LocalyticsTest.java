/*
 * Runs the Localytics wrapper against the SDK available under Robolectric and captures log output
 * through Logs.setup with a list-backed sink. Init is expected to log exactly one message, and the
 * later screen, event, share and push calls are expected to log nothing more.
 */
package com.prilano.library.analytics.localytics;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.prilano.library.util.Logs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The Localytics wrapper over the SDK's stand-in, which sends nothing: init gets through a failed
 * push registration, and no call lets an error out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocalyticsTest {

    @After
    public void resetLogs() {
        // Logs configuration is static, so it is reset after each test to keep the capturing sink
        // from leaking into others.
        Logs.setup(false, null, null, null);
    }

    @Test
    public void initSurvivesAFailedPushRegistration() {
        final List<String> logged = new ArrayList<>();
        Logs.setup(false, "app", null, logged::add);
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The empty-name in-app message goes through init without adding a log line.
        Localytics.init(new Localytics.InitParams(activity, "app-key")
                .setLoggingEnabled(true)
                .setGcmAppId("sender-id")
                .addInAppMessage("", Map.of())
                .addInAppMessage("launch", Map.of("screen", "home")));

        // The single entry is init's report of the failed push registration.
        assertEquals(1, logged.size());

        Localytics.screen("Home");
        Localytics.event("Article Shared", Map.of("id", "7"));
        Localytics.shareContent("7", "news", "Harbour");
        Localytics.showPushNotification(new Intent());
        // An intent without the "ll" extra, and one carrying an empty JSON object, are both
        // handled silently.
        Localytics.showPushNotification(new Intent().putExtra("ll", "{}"));
        assertEquals(1, logged.size());
    }
}
