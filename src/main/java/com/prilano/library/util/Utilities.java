/*
 * Holds a degree symbol for display and a throttled prompt asking the user to rate the app. The
 * prompt keeps a call counter and a permanent done flag, both in the SharedPreferences file the
 * caller names, so different names keep separate counts. The caller receives the built dialog and
 * must show it.
 */
package com.prilano.library.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.prilano.library.R;
import com.prilano.library.intent.Intents;

/**
 * Small helpers shared by the app's screens: text symbols and the "rate us" dialog.
 */
public final class Utilities {

    /**
     * Every how many calls of {@link #createRateUsDialog} the dialog is offered.
     */
    static final int RATE_US_EVERY = 5;

    private static final String RATE_US_COUNT_KEY = "rateUsCount";
    private static final String RATE_US_DONE_KEY = "rateUsDone";

    private Utilities() {
    }

    /**
     * Symbols that are appended to values shown on screen.
     */
    public enum Symbol {
        DEGREE("\u00B0");

        public final String id;

        Symbol(final String id) {
            this.id = id;
        }
    }

    /**
     * Counts the calls in the preferences named sharedPreferencesName and, on every
     * {@link #RATE_US_EVERY}th call, builds (without showing) a dialog that asks to rate the app:
     * "Rate" opens playStoreUrl, "No, thanks" and "Rate" stop all later offers, "Later" waits for
     * the next round.
     *
     * @return the dialog, or null when it is not due, was answered for good, the activity is gone
     * or the URL is empty
     */
    public static AlertDialog createRateUsDialog(final Activity activity, final String sharedPreferencesName,
                                                 final String appTitle, final String playStoreUrl) {
        if (!Activities.isValid(activity) || TextUtils.isEmpty(playStoreUrl)) {
            return null;
        }

        final SharedPreferences prefs = activity.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        // Checked before the counter, so once the flag is set the count stops changing.
        if (prefs.getBoolean(RATE_US_DONE_KEY, false)) {
            return null;
        }

        final int count = prefs.getInt(RATE_US_COUNT_KEY, 0) + 1;
        // The count is stored modulo 5, so it cycles 1, 2, 3, 4, 0 and never grows: the fifth call
        // stores 0 and builds the dialog, and the sixth starts again at 1. Calls rejected earlier
        // for a gone activity or an empty URL are not counted.
        prefs.edit().putInt(RATE_US_COUNT_KEY, count % RATE_US_EVERY).apply();
        if (count < RATE_US_EVERY) {
            return null;
        }

        // A null title becomes empty, so the formatted strings never show the word "null".
        final String title = appTitle != null ? appTitle : "";
        return new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.rateus_title, title))
                .setMessage(activity.getString(R.string.rateus_message, title))
                .setCancelable(true)
                .setPositiveButton(R.string.rateus_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Saved before the launch, so the offers stop even when no app can open
                        // the URL.
                        prefs.edit().putBoolean(RATE_US_DONE_KEY, true).apply();
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl));
                        if (Intents.isSupported(activity, intent)) {
                            activity.startActivity(intent);
                        }
                    }
                })
                .setNeutralButton(R.string.rateus_later, null)
                .setNegativeButton(R.string.rateus_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        prefs.edit().putBoolean(RATE_US_DONE_KEY, true).apply();
                    }
                })
                .create();
    }
}
