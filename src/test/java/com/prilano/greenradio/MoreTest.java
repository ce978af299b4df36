/*
 * Walks the More tab. For each of four section rows it opens More, taps the row, waits until
 * either the bottom-bar selection or the fragment resumed in the main container matches the
 * expected screen name, and closes back to More. It then turns notifications off and checks both
 * the push manager and the stored preference. After a visit to News it reopens More to see the
 * switch come back off, and finally opens the text-size dialog. The helpers identify the current
 * screen by the tag of the resumed fragment in the main container.
 */
package com.prilano.greenradio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.prilano.greenradio.controller.MoreFragment;
import com.prilano.greenradio.controller.OnDemandAudioFragment;
import com.prilano.greenradio.controller.TextSizeListDialogFragment;
import com.prilano.greenradio.controller.TrafficReportFragment;
import com.urbanairship.UAirship;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The More tab: its sections, the notifications switch and the text-size row.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MoreTest {

    @Test
    public void moreOpensItsSectionsAndKeepsItsSettings() throws Exception {
        try (Launcher launcher = Launcher.start()) {
            CityNewsActivity activity = launcher.activity;
            View close = activity.findViewById(R.id.details_back_icon);
            // Each pair holds a row id and an index into screens, which keeps the rows and their
            // expected screen names in step.
            int[][] sections = {{R.id.title_traffic, 0}, {R.id.title_audio, 1}, {R.id.title_video, 2}, {R.id.title_news, 3}};
            String[] screens = {TrafficReportFragment.NAME, OnDemandAudioFragment.NAME, "VideoFragment", "News"};
            for (int[] section : sections) {
                openMore(launcher);
                activity.findViewById(section[0]).performClick();
                String screen = screens[section[1]];
                // A section counts as reached either as the selected bottom-bar item or as the
                // tagged fragment in the container, so either match passes.
                launcher.waitFor(screen, () -> screen.equals(activity.getCurrentlySelectedBar()) || screen.equals(shownTag(activity)));
                assertTrue(screen + ": the close button leads back to More", close.isShown());
                close.performClick();
                launcher.waitFor("More again", () -> MoreFragment.NAME.equals(shownTag(activity)));
            }

            // notifications off: the push service is told and the setting is kept
            SwitchCompat notifications = activity.findViewById(R.id.notificationsToggle);
            // Notifications start on, so the single click below turns them off.
            assertTrue(notifications.isChecked());
            notifications.performClick();
            assertFalse(UAirship.shared().getPushManager().getUserNotificationsEnabled());
            // The default of true means this passes only if false was actually stored.
            assertFalse(activity.getSharedPreferences("NotificationsToggle", Context.MODE_PRIVATE).getBoolean("NotificationValue", true));
            // Leaving for News and coming back means the switch below is read after More is shown
            // again, not from the view that was clicked.
            TrafficTest.bottomItem(activity, "News").performClick();
            openMore(launcher);
            assertFalse(((SwitchCompat) activity.findViewById(R.id.notificationsToggle)).isChecked());

            activity.findViewById(R.id.text_size_layout).performClick();
            launcher.waitFor("the text-size dialog", () -> {
                Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(TextSizeListDialogFragment.class.getSimpleName());
                // The fragment, its dialog and the dialog's showing state are checked in turn,
                // since each may still be null or hidden while the transaction runs.
                return dialog != null && ((DialogFragment) dialog).getDialog() != null && ((DialogFragment) dialog).getDialog().isShowing();
            });
        }
    }

    private static void openMore(Launcher launcher) throws InterruptedException {
        TrafficTest.bottomItem(launcher.activity, launcher.activity.getString(R.string.more)).performClick();
        launcher.waitFor("More", () -> MoreFragment.NAME.equals(shownTag(launcher.activity)));
    }

    /** The tag of the screen in the main container. */
    private static String shownTag(CityNewsActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.mainFragment);
        // An attached fragment that is not resumed counts as nothing shown, which keeps the waits
        // from passing during a transition.
        return fragment != null && fragment.isResumed() ? fragment.getTag() : null;
    }
}
