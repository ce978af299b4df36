/*
 * Provides one check to run before touching an activity's UI: null, finishing and destroyed
 * activities all fail it.
 */
package com.prilano.library.util;

import android.app.Activity;

/**
 * Static helpers for activities; the Activity counterpart of {@link Fragments}.
 */
public final class Activities {

    private Activities() {
    }

    /**
     * Whether the activity can still show things: it exists and is neither finishing nor destroyed.
     * @param activity  the Activity being tested, may be null
     * @return          whether the activity is non-null, not finishing and not destroyed
     */
    public static boolean isValid(Activity activity) {
        // The null test comes first, so the two method calls never run on a null activity.
        return activity != null
                && !activity.isFinishing()
                && !activity.isDestroyed();
    }
}
