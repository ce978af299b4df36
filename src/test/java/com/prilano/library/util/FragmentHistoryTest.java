/*
 * Drives FragmentHistory on a live activity. Each add runs a builder against a key, and the tests
 * then compare the history's entries with the FragmentManager's back stack and tags. Undoing is
 * checked newest first by back press, up to and including a key, or all at once. After state is
 * saved, only entries that allow state loss are committed and recorded.
 */
package com.prilano.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Screens added by key and taken back newest first, by key, on back, or all at once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FragmentHistoryTest {

    /**
     * Fragments are placed in the activity's root content view.
     */
    private static final int CONTENT = android.R.id.content;

    @Test
    public void entriesAreUndoneNewestFirstUpToAKey() {
        final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final FragmentManager fragments = activity.getSupportFragmentManager();
        final FragmentHistory history = new FragmentHistory(activity);
        final Fragment home = new Fragment();

        // Home is added without the back stack and is not marked removable on back.
        history.add("home", entry -> entry.addFragment(CONTENT, home, "home"));
        history.add("section", entry -> entry.replace(CONTENT, new Fragment(), "section").addToBackStack().canRemoveOnBackPressed());
        history.add("article", entry -> entry.addFragment(CONTENT, new Fragment(), "article").addToBackStack().canRemoveOnBackPressed());
        // a key already in the history commits nothing
        history.add("article", entry -> entry.addFragment(CONTENT, new Fragment(), "other article"));
        fragments.executePendingTransactions();
        assertNull(fragments.findFragmentByTag("other article"));
        // Section and article each added one back stack entry, while home did not.
        assertEquals(2, fragments.getBackStackEntryCount());
        // Replacing into the same container took home out.
        assertFalse(home.isAdded());

        // Back removes the newest removable entry, which is the article.
        assertTrue(history.removeLastOnBackPressed());
        assertNull(fragments.findFragmentByTag("article"));
        assertTrue(fragments.findFragmentByTag("section").isAdded());
        assertFalse(history.hasEntry("article"));

        // Removing up to and including section pops its back stack entry, and home is restored.
        assertTrue(history.removeIncluding("section"));
        assertEquals(0, fragments.getBackStackEntryCount());
        assertSame(home, fragments.findFragmentByTag("home"));
        assertTrue(home.isAdded());

        // home was not marked for back: back is left to the caller
        assertFalse(history.removeLastOnBackPressed());
        // removeAll also takes out home, which was never on the back stack.
        assertTrue(history.removeAll());
        fragments.executePendingTransactions();
        assertNull(fragments.findFragmentByTag("home"));
        assertFalse(history.hasEntry("home"));
        // A key no longer in the history returns false.
        assertFalse(history.removeIncluding("home"));
    }

    @Test
    public void afterTheStateIsSavedOnlyEntriesAllowingStateLossAreCommitted() {
        final ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        final FragmentHistory history = new FragmentHistory(controller.get());
        // Saving state before the adds means normal commits would be rejected.
        controller.pause().saveInstanceState(new android.os.Bundle()).stop();

        // Without allowStateLoss, the entry is neither committed nor recorded.
        history.add("late", entry -> entry.addFragment(new Fragment(), "late"));
        history.add("allowed", entry -> entry.addFragment(new Fragment(), "allowed").allowStateLoss());
        controller.get().getSupportFragmentManager().executePendingTransactions();

        assertFalse(history.hasEntry("late"));
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("late"));
        assertTrue(history.hasEntry("allowed"));
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("allowed").isAdded());
    }
}
