/*
 * Builds a real CastManager in an app without Google Play services and checks how it behaves.
 * Creating it posts notification 101, whose tap opens the market page of the services package. It
 * posts that notification again each time a new activity is created, until destroy is called.
 * Meanwhile its cast operations change nothing.
 */
package com.prilano.library.video.googlecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.mediarouter.app.MediaRouteButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Google Cast with the real cast framework. There are no Google Play services here, so the manager
 * stays disabled: it asks the user to update Play services and its operations do nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CastManagerTest {

    @Test
    public void withoutPlayServicesCastIsOffAndAnUpdateIsOffered() {
        final Application app = RuntimeEnvironment.getApplication();
        final NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        final ShadowNotificationManager notifications = shadowOf(notificationManager);

        final CastManager castManager = new CastManager(app);

        assertFalse(castManager.isEnabled);
        // 101 is the id under which the manager posts the update offer.
        final Notification notification = notifications.getNotification(101);
        assertNotNull(notification);
        assertEquals("market://details?id=com.google.android.gms",
                shadowOf(notification.contentIntent).getSavedIntent().getDataString());

        // every new screen offers the update again
        notificationManager.cancelAll();
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertNotNull(notifications.getNotification(101));

        // the operations do nothing: no session, no receiver, the button is left as it was
        final MediaRouteButton button = new MediaRouteButton(new ContextThemeWrapper(activity, androidx.appcompat.R.style.Theme_AppCompat));
        castManager.registerMediaRouteButton(activity, button);
        castManager.localMediaStart(new MediaDetails.Builder("http://127.0.0.1/video.m3u8").build());
        assertEquals(View.VISIBLE, button.getVisibility());
        assertNull(castManager.getCurrentCastSession());
        assertNull(castManager.getRemoteMediaClient());
        // With nothing set up, the receiver id comes back as an empty string, not null.
        assertEquals("", castManager.getReceiverAppId());

        // once destroyed, new screens are left alone
        castManager.destroy(activity);
        notificationManager.cancelAll();
        // Only the act of creating an activity matters here, so the activity itself is not kept.
        Robolectric.buildActivity(Activity.class).setup();
        assertNull(notifications.getNotification(101));
    }
}
