/*
 * Checks that LocalData opens a dialog listing the chosen preference files, with a header row per
 * file and then one "key = value" row per entry, and that asking for other files replaces that
 * dialog. The test writes the files and opens the dialog. shownRows waits for a new dialog that is
 * showing, finds its RecyclerView with find, and binds every adapter position itself.
 */
package com.prilano.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The stored preferences shown in a dialog, file by file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocalDataTest {

    /** Waits for the dialog and reads its rows as the list shows them. */
    private static List<String> shownRows(Dialog previous) throws InterruptedException {
        final long deadline = System.currentTimeMillis() + 10_000;
        // The left test short-circuits, so a null latest dialog with a null previous keeps looping
        // without calling isShowing on null. A new dialog must both differ from previous and be
        // showing.
        while (ShadowDialog.getLatestDialog() == previous || !ShadowDialog.getLatestDialog().isShowing()) {
            if (System.currentTimeMillis() > deadline) {
                fail("no dialog");
            }
            // Each pass drains the main looper so posted work that builds or shows the dialog
            // runs, and the short sleep gives other threads time. After 10 s the test fails
            // instead of hanging.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        final RecyclerView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        final RecyclerView.Adapter adapter = list.getAdapter();
        final List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Binding a fresh holder for each position reads every row, not only the rows laid out
            // on screen.
            final RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // A row whose root is a TextView is a file header. Any other row is read as its text1
            // and text2 joined by " = ".
            rows.add(holder.itemView instanceof TextView ? ((TextView) holder.itemView).getText().toString()
                    : ((TextView) holder.itemView.findViewById(android.R.id.text1)).getText() + " = "
                    + ((TextView) holder.itemView.findViewById(android.R.id.text2)).getText());
        }
        return rows;
    }

    /**
     * Searches the view tree depth-first and returns the first RecyclerView it meets, or null when
     * there is none.
     */
    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theNamedFilesAreShownKeyByKey() throws InterruptedException {
        final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commit writes synchronously, so both files hold their values before LocalData reads
        // them. The "other" file is never named and so never appears in the rows.
        activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("city", " Toronto ").commit();
        activity.getSharedPreferences("other", Context.MODE_PRIVATE).edit().putInt("volume", 7).commit();

        // " settings " is matched after trimming, and the empty name adds no rows. The stored "
        // Toronto " also shows trimmed.
        final LocalData localData = LocalData.with(activity).fromFiles(" settings ", "");
        assertEquals(List.of("settings", "city = Toronto"), shownRows(null));

        // a file that holds nothing shows the no-data row
        final Dialog first = ShadowDialog.getLatestDialog();
        localData.fromFiles("missing");
        // Showing another set of files dismisses the earlier dialog instead of leaving two open.
        assertFalse(first.isShowing());
        assertEquals(List.of("No Data"), shownRows(first));

        localData.hide();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
