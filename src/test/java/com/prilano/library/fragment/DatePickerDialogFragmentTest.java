/*
 * Shows DatePickerDialogFragment through of() with selected, minimum and maximum dates, then reads
 * the picker back to check its position and bounds. It reports the confirmed date through the
 * listener, and after recreate() it rebuilds the replacing fragment from saved state and finds it
 * by DatePickerDialogFragment.NAME.
 */
package com.prilano.library.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

import java.util.ArrayList;
import java.util.List;

/** Picking a date within bounds; the dates survive the screen being recreated. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DatePickerDialogFragmentTest {

    /**
     * Converts a date to epoch milliseconds at local midnight, the form DatePicker uses for its
     * bounds; 2024-01-01 becomes midnight of that day in the default zone.
     */
    private static long startOf(LocalDate date) {
        return ZonedDateTime.of(date, LocalTime.of(0, 0), ZoneId.systemDefault()).toEpochSecond() * 1000;
    }

    @Test
    public void theChosenDateIsReportedAndTheDatesSurviveRecreation() {
        final ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        final FragmentManager fragmentManager = controller.get().getSupportFragmentManager();
        final List<String> picked = new ArrayList<>();
        // DatePicker months are zero-based, so one is added to get the calendar month.
        final DatePickerDialog.OnDateSetListener listener = (view, year, month, day) -> picked.add(year + "-" + (month + 1) + "-" + day);

        final DatePickerDialogFragment first = DatePickerDialogFragment.of(fragmentManager, listener, params -> params
                .selectedDate(LocalDate.of(2024, 3, 15)).minDate(LocalDate.of(2024, 1, 1)).maxDate(LocalDate.of(2024, 12, 31)));
        // Running the pending transaction and idling the looper together make the dialog exist and
        // show.
        fragmentManager.executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        final DatePicker picker = first.getDatePicker();
        assertTrue(first.getDatePickerDialog().isShowing());
        assertEquals(2024, picker.getYear());
        // Zero-based month 2 is March.
        assertEquals(2, picker.getMonth());
        assertEquals(15, picker.getDayOfMonth());
        assertEquals(startOf(LocalDate.of(2024, 1, 1)), picker.getMinDate());
        assertEquals(startOf(LocalDate.of(2024, 12, 31)), picker.getMaxDate());

        // Zero-based month 6 is July, so the listener records "2024-7-4".
        picker.updateDate(2024, 6, 4);
        first.getDatePickerDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("2024-7-4"), picked);

        // a second one replaces the first; after recreation its dates come back from the saved state
        DatePickerDialogFragment.of(fragmentManager, listener, params -> params.selectedDate(LocalDate.of(2025, 5, 20)).maxDate(LocalDate.of(2025, 6, 30)));
        fragmentManager.executePendingTransactions();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        final DatePickerDialogFragment restored = (DatePickerDialogFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag(DatePickerDialogFragment.NAME);
        // Recreation yields a new instance, so the values below can only come from the saved
        // state.
        assertNotSame(first, restored);
        assertEquals(20, restored.getDatePicker().getDayOfMonth());
        // Zero-based month 4 is May.
        assertEquals(4, restored.getDatePicker().getMonth());
        assertEquals(startOf(LocalDate.of(2025, 6, 30)), restored.getDatePicker().getMaxDate());
    }
}
