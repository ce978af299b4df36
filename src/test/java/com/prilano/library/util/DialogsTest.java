/*
 * Exercises the feedback dialog of Dialogs, whose scheduling state sits in the "dialogs" shared
 * preferences. The first test walks from the question screen to the rating screen and closes the
 * dialog through an item. The second calls feedbackOfTime repeatedly and moves the stored times
 * back through passes() to simulate elapsed days, then checks when the dialog becomes active.
 */
package com.prilano.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.prilano.library.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import java9.util.function.Consumer;

/** The feedback dialog: when it shows, and its second screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DialogsTest {

    /**
     * One hour in milliseconds, kept as a long so multiples such as 29 * 24 * HOUR cannot overflow
     * int.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private AppCompatActivity activity;
    private final Dialogs dialogs = new Dialogs();
    private final List<String> calls = new ArrayList<>();

    /** Asks "Enjoying the app?"; yes leads to a rating screen with one item, no just closes. */
    private final Consumer<Dialogs.FeedbackParams> feedback = params -> params
            .positiveButton("Yes", (dialog, button) -> calls.add("yes"))
            .negativeButton("No", (dialog, button) -> calls.add("no"))
            .positiveScreen("Great!", " Would you rate us? ", "Later")
            .addPositiveScreenItem("Rate", (dialog, view) -> calls.add("rate " + (dialog == dialogs.getDialog())));

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The preference name given here is the file that passes() edits.
        dialogs.setup(activity, "dialogs");
    }

    @Test
    public void yesLeadsToTheRatingScreenWhoseItemCloses() {
        dialogs.feedbackOfOpeningApp(1, 5, "Enjoying the app?", feedback);
        assertTrue(dialogs.isActive());
        assertEquals(Dialogs.TYPE_FEEDBACK, dialogs.getType());
        final AlertDialog dialog = (AlertDialog) dialogs.getDialog();
        final TextView title = dialog.findViewById(R.id.title);
        final TextView description = dialog.findViewById(R.id.description);
        assertEquals("Enjoying the app?", title.getText().toString());
        // With no description on the question screen, its view is hidden.
        assertEquals(View.GONE, description.getVisibility());

        // Clicking yes runs the callback and then swaps in the rating screen without dismissing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(List.of("yes"), calls);
        assertTrue(dialog.isShowing());
        assertEquals("Great!", title.getText().toString());
        assertEquals("Would you rate us?", description.getText().toString());
        // The rating screen hides the positive button and relabels the negative one with its own
        // text.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        final ViewGroup group = (ViewGroup) title.getParent();
        // Items are appended after the title and description, so the last child of their parent is
        // the single item.
        final TextView rate = (TextView) group.getChildAt(group.getChildCount() - 1);
        assertEquals("Rate", rate.getText().toString());
        rate.performClick();
        // The dismissal is posted, so the main looper must run before the dialog is found closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("yes", "rate true"), calls);
        assertFalse(dialog.isShowing());
        assertFalse(dialogs.isActive());
    }

    @Test
    public void byTimeItShowsTheGivenDaysAfterTheFirstLaunchThenEveryPeriod() {
        final SharedPreferences prefs = activity.getSharedPreferences("dialogs", Context.MODE_PRIVATE);
        // the first launch only schedules it
        dialogs.feedbackOfTime(1, 30, "Enjoying the app?", feedback);
        dialogs.feedbackOfTime(1, 30, "Enjoying the app?", feedback);
        assertFalse(dialogs.isActive());

        // 25 hours moves past the one-day delay.
        passes(prefs, 25 * HOUR);
        dialogs.feedbackOfTime(1, 30, "Enjoying the app?", feedback);
        assertTrue("shown a day after the first launch", dialogs.isActive());
        // destroy clears the active dialog so the next call starts fresh.
        dialogs.destroy();

        dialogs.feedbackOfTime(1, 30, "Enjoying the app?", feedback);
        assertFalse(dialogs.isActive());
        // 25 h plus 29 × 24 h is 721 h, a little over thirty days after the first launch, so the
        // period has elapsed.
        passes(prefs, 29 * 24 * HOUR);
        dialogs.feedbackOfTime(1, 30, "Enjoying the app?", feedback);
        assertTrue("shown again thirty days after the first launch", dialogs.isActive());
        assertEquals(Dialogs.TYPE_FEEDBACK, dialogs.getType());
    }

    /** Lets time pass for the schedule by moving its stored times back. */
    private static void passes(SharedPreferences prefs, long millis) {
        final SharedPreferences.Editor editor = prefs.edit();
        for (String key : new String[]{"feedbackShowFirstTimeKey", "feedbackShowAgainKey"}) {
            final long stored = prefs.getLong(key, 0);
            // Only keys already set are shifted; an unset key stays 0 and so stays unset.
            if (stored > 0) {
                editor.putLong(key, stored - millis);
            }
        }
        editor.commit();
    }
}
