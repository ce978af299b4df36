/*
 * Drives a TableView in a Robolectric activity through one cycle: fill it from a list with a
 * mapper that also gets each index, click a row, rewrite one row in place, then clear it with
 * null. The clicked list gathers what the listener reports, so its contents show which item a
 * click maps to.
 */
package com.prilano.library.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** One row per item, built by the caller's mapper; a click reports the row's item. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TableViewTest {

    @Test
    public void rowsAreBuiltPerItemAndReportTheirItem() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final TableView<String> table = new TableView<>(activity);
        final List<String> clicked = new ArrayList<>();
        table.setOnItemClickListener((view, item) -> clicked.add(item));

        table.update(List.of("News", "Weather", "Traffic"), (item, index) -> {
            final TextView row = new TextView(activity);
            row.setText(index + ". " + item);
            return row;
        });
        assertEquals(3, table.getChildCount());
        // Indexes start at zero: Traffic is the third item, index 2, so its row reads "2.
        // Traffic".
        assertEquals("2. Traffic", ((TextView) table.getChildAt(2)).getText().toString());

        table.getChildAt(1).performClick();
        assertEquals(List.of("Weather"), clicked);

        table.updateAt(1, "Weather alert", (row, item) -> ((TextView) row).setText(item));
        // Index 3 is past the last of three rows; the test expects this call to change nothing and
        // not throw.
        table.updateAt(3, "ignored", (row, item) -> ((TextView) row).setText(item));
        assertEquals("Weather alert", ((TextView) table.getChildAt(1)).getText().toString());

        // A null list is expected to empty the table rather than fail.
        table.update(null, (item, index) -> new TextView(activity));
        assertEquals(0, table.getChildCount());
    }
}
