/*
 * Checks the rate-us prompt from Utilities.createRateUsDialog. It returns null except on every
 * RATE_US_EVERY-th call, its positive button opens the given store page, and after that page has
 * been opened no later call returns a dialog.
 */
package com.prilano.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=com.prilano.greenradio";

    @Test
    public void rateUsIsOfferedEveryFifthTimeUntilRated() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a store app that can open the page
        final ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        // Registers an activity for the store page's exact view intent, so that intent resolves
        // and the click can start it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL)), store);

        for (int i = 1; i < Utilities.RATE_US_EVERY; i++) {
            assertNull(Utilities.createRateUsDialog(activity, "AppActivity", "CityNews", STORE_URL));
        }
        final AlertDialog dialog = Utilities.createRateUsDialog(activity, "AppActivity", "CityNews", STORE_URL);
        assertNotNull(dialog);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's handling may be posted, so the main looper is drained before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(STORE_URL, shadowOf(activity).getNextStartedActivity().getDataString());
        // Two full cycles with no dialog show that the rated state is kept between calls.
        for (int i = 0; i < 2 * Utilities.RATE_US_EVERY; i++) {
            assertNull(Utilities.createRateUsDialog(activity, "AppActivity", "CityNews", STORE_URL));
        }
    }
}
