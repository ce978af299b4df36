/*
 * Drops clicks that come too soon after the last accepted one and passes the others to
 * onDebouncedClick.
 */
package com.prilano.library.view;

import android.view.View;

/**
 * This button is used to prevent clicking the button too fast - duplicates. The user will not see a
 * delay.
 */
public abstract class OnDebouncedClickListener implements View.OnClickListener {
    // Time interval allowed.
    private final long intervalInMilliseconds;
    /**
     * Set at construction, so clicks within one interval of creating the listener are also
     * dropped.
     */
    private long lastClickInMilliseconds;

    /**
     * This button is used to prevent clicking the button too fast - duplicates. The user will not
     * see a delay.
     *
     * @param intervalInMilliseconds time interval for clicks allowed.
     */
    public OnDebouncedClickListener(final long intervalInMilliseconds) {
        // Any negative interval becomes 1000 ms; zero is kept and only filters clicks in the same
        // millisecond.
        this.intervalInMilliseconds = intervalInMilliseconds <= -1L ? 1000L : intervalInMilliseconds;
        this.lastClickInMilliseconds = System.currentTimeMillis();
    }

    @Override
    public void onClick(final View view) {
        final long currentTimeInMilliseconds = System.currentTimeMillis();
        // Strictly greater, and dropped clicks don't move the timestamp. Example: with an interval
        // of 500 and the last accepted click at time T, a click at T+300 is dropped, one at T+600
        // fires, and the next must come after T+1100.
        if (currentTimeInMilliseconds - this.lastClickInMilliseconds > this.intervalInMilliseconds) {
            this.lastClickInMilliseconds = currentTimeInMilliseconds;
            onDebouncedClick(view);
        }
    }

    public abstract void onDebouncedClick(final View view);
}
