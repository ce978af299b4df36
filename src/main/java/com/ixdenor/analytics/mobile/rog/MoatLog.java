/*
 * A static log gate. Every write checks the volatile flag that MoatAnalytics.start sets, and all
 * output goes under one tag. Messages carry the caller's simple class name and identity hash, so
 * two trackers of the same class can be told apart.
 */
package com.ixdenor.analytics.mobile.rog;

import android.util.Log;

/**
 * The helper's log, written only when {@link MoatOptions#loggingEnabled} was set at start.
 */
final class MoatLog {

    private static final String TAG = "Moat";

    /**
     * Volatile, so a start on one thread is seen by writers on other threads.
     */
    static volatile boolean isEnabled;

    private MoatLog() {
    }

    static void write(final int priority, final String tag, final Object caller, final String message) {
        if (isEnabled) {
            Log.println(priority, TAG, tag + " (" + name(caller) + "): " + message);
        }
    }

    static void write(final String prefix, final String message) {
        if (isEnabled) {
            Log.i(TAG, prefix + message);
        }
    }

    static void write(final String tag, final Object caller, final String message, final Exception exception) {
        if (isEnabled) {
            Log.w(TAG, tag + " (" + name(caller) + "): " + message, exception);
        }
    }

    private static String name(final Object caller) {
        // Uses the identity hash, which an overridden hashCode does not affect; a null caller
        // prints as null.
        return caller == null ? "null" : caller.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(caller));
    }
}
