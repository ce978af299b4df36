/*
 * Shows a date-picker dialog built from values passed through a static factory, and keeps its
 * dates when the fragment is recreated. The factory removes any fragment already shown under the
 * same tag, lets the caller fill an OptionalParams, copies its fields onto a new instance and
 * shows it. onCreateDialog restores the saved dates from ISO strings, builds the dialog with the
 * listener and style id, and then applies the min and max bounds. onSaveInstanceState writes those
 * dates back for the next onCreateDialog.
 */
package com.prilano.library.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java9.util.Objects;
import java9.util.Optional;
import java9.util.function.Consumer;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

public class DatePickerDialogFragment extends DialogFragment {

    /**
     * Used both as the tag passed to show and as the key for finding and removing an earlier
     * instance.
     */
    public static final String NAME = DatePickerDialogFragment.class.getSimpleName();
    /**
     * The values under these keys are LocalDate.toString strings; an empty string stands for a
     * null bound.
     */
    private static final String KEY_SELECTED_DATE = "selectedDay";
    private static final String KEY_START_DATE = "minDate";
    private static final String KEY_END_DATE = "maxDate";
    private DatePickerDialog datePickerDialog;
    private DatePicker datePicker;
    private int styleId;
    private LocalDate selectedDate;
    private LocalDate minDate;
    private LocalDate maxDate;
    private DatePickerDialog.OnDateSetListener onDateSetListener;

    /**
     * With the no-op consumer, the defaults hold: today as the selected date, style id 0 and no
     * min or max bound.
     */
    public static DatePickerDialogFragment of(final FragmentManager fragmentManager,
                                             final DatePickerDialog.OnDateSetListener onDateSetListener) {
        return of(fragmentManager, onDateSetListener, optionalParams -> {
        });
    }

    public static DatePickerDialogFragment of(final FragmentManager fragmentManager,
                                              final DatePickerDialog.OnDateSetListener onDateSetListener,
                                              final Consumer<OptionalParams> optionalParams) {
        // The earlier dialog is removed so the new one does not sit beside it under the same tag;
        // commitAllowingStateLoss lets this run even after state has been saved.
        Optional.ofNullable(fragmentManager.findFragmentByTag(NAME))
                .ifPresent(fragment -> fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss());
        final OptionalParams params = new OptionalParams();
        // The consumer changes params before they are copied. The selected date must stay
        // non-null, since onCreateDialog and onSaveInstanceState both dereference it.
        optionalParams.accept(params);
        final DatePickerDialogFragment datePickerDialogFragment = new DatePickerDialogFragment();
        // These fields live only on this instance and are not put in arguments, so after process
        // death only the three saved dates return; the listener and style id start out as null and
        // 0.
        // The instance is retained across configuration changes so the listener and style id stay.
        datePickerDialogFragment.setRetainInstance(true);
        datePickerDialogFragment.onDateSetListener = onDateSetListener;
        datePickerDialogFragment.styleId = params.styleId;
        datePickerDialogFragment.selectedDate = params.selectedDate;
        datePickerDialogFragment.minDate = params.minDate;
        datePickerDialogFragment.maxDate = params.maxDate;
        datePickerDialogFragment.show(fragmentManager, NAME);
        return datePickerDialogFragment;
    }

    /**
     * Null until onCreateDialog has run.
     */
    public DatePicker getDatePicker() {
        return datePicker;
    }

    public DatePickerDialog getDatePickerDialog() {
        return datePickerDialog;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        if (Objects.nonNull(savedInstanceState)) {
            // onSaveInstanceState always writes this key. An empty saved string keeps the current
            // field, so a bound that was null stays null.
            if (savedInstanceState.containsKey(KEY_SELECTED_DATE)) {
                final String selectedDate = savedInstanceState.getString(KEY_SELECTED_DATE, "");
                final String savedStartDate = savedInstanceState.getString(KEY_START_DATE, "");
                final String savedEndDate = savedInstanceState.getString(KEY_END_DATE, "");
                this.selectedDate = TextUtils.isEmpty(selectedDate) ? this.selectedDate : LocalDate.parse(selectedDate);
                this.minDate = TextUtils.isEmpty(savedStartDate) ? this.minDate : LocalDate.parse(savedStartDate);
                this.maxDate = TextUtils.isEmpty(savedEndDate) ? this.maxDate : LocalDate.parse(savedEndDate);
            }
        }
        // DatePicker months are zero-based while getMonthValue runs 1 to 12. For example, March
        // gives 3 and is passed as 2.
        this.datePickerDialog = new DatePickerDialog(
                getActivity(),
                this.styleId,
                this.onDateSetListener,
                this.selectedDate.getYear(),
                this.selectedDate.getMonthValue() - 1,
                this.selectedDate.getDayOfMonth()
        );

        // Cached so getDatePicker can return it and the bound setters below can use it.
        this.datePicker = this.datePickerDialog.getDatePicker();
        // A bound becomes epoch milliseconds at local midnight in the system default zone:
        // toEpochSecond times 1000.
        Optional.ofNullable(this.minDate).ifPresent(minDate ->  this.datePicker.setMinDate(
                ZonedDateTime.of(minDate, LocalTime.of(0, 0), ZoneId.systemDefault())
                        .toEpochSecond() * 1000));
        Optional.ofNullable(this.maxDate).ifPresent(maxDate ->  this.datePicker.setMaxDate(
                ZonedDateTime.of(maxDate, LocalTime.of(0, 0), ZoneId.systemDefault())
                        .toEpochSecond() * 1000));

        return this.datePickerDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog returns the dialog built in onCreateDialog; a touch outside it cancels it.
        getDialog().setCanceledOnTouchOutside(true);
        Optional.ofNullable(getDialog().getWindow()).ifPresent(window -> {
            window.setGravity(Gravity.CENTER);
            // Widens the dialog to the full window width and lets its height fit the content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null bound is written as an empty string, which onCreateDialog reads back as "keep the
        // current value".
        outState.putString(KEY_SELECTED_DATE, this.selectedDate.toString());
        outState.putString(KEY_START_DATE, Objects.isNull(this.minDate) ? "" : this.minDate.toString());
        outState.putString(KEY_END_DATE, Objects.isNull(this.maxDate) ? "" : this.maxDate.toString());
    }

    /**
     * Filled by the consumer given to of; its private constructor means only the enclosing class
     * creates it.
     */
    public static final class OptionalParams {

        private int styleId;
        private LocalDate selectedDate;
        private LocalDate minDate;
        private LocalDate maxDate;

        private OptionalParams() {
            // Defaults to today's date from the system clock in the default zone.
            this.selectedDate = LocalDate.now();
        }

        public OptionalParams styleId(final int id) {
            // A non-positive id is stored as 0; for example, -5 becomes 0.
            this.styleId = id > 0 ? id : 0;
            return this;
        }

        public OptionalParams selectedDate(final LocalDate selectedDate) {
            this.selectedDate = selectedDate;
            return this;
        }

        /**
         * Leaving this null means the picker gets no lower bound; maxDate works the same way for
         * the upper bound.
         */
        public OptionalParams minDate(final LocalDate minDate) {
            this.minDate = minDate;
            return this;
        }

        public OptionalParams maxDate(final LocalDate maxDate) {
            this.maxDate = maxDate;
            return this;
        }
    }
}
