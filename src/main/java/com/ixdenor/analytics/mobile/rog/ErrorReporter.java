/*
 * A checked exception that carries a tracker's joined configuration errors. report writes it with
 * its stack trace to the error log whether or not MoatLog is enabled.
 */
package com.ixdenor.analytics.mobile.rog;

import android.util.Log;

/**
 * A tracker's configuration error; {@link #report(Exception)} logs any error that the helper
 * catches, so that it never reaches the app.
 */
class ErrorReporter extends Exception {

    ErrorReporter(final String message) {
        super(message);
    }

    static void report(final Exception exception) {
        Log.e("Moat", "Caught: " + exception, exception);
    }
}
