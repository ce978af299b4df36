/*
 * A singleton. start copies the logging option into MoatLog and switches the shared settings state
 * on, and calling it again only repeats both assignments.
 */
package com.ixdenor.analytics.mobile.rog;

import android.app.Application;
import android.util.Log;

/**
 * Entry point of the helper: trackers only track once it is started.
 */
public class MoatAnalytics {

    private static final MoatAnalytics INSTANCE = new MoatAnalytics();

    private MoatAnalytics() {
    }

    public static MoatAnalytics getInstance() {
        return INSTANCE;
    }

    /**
     * Turns tracking on, and logging when the options ask for it. No ad id or location is
     * collected here, so those options need no work.
     */
    public void start(final MoatOptions options, final Application application) {
        // Set before the log line below, so that line is itself written when logging was asked
        // for.
        MoatLog.isEnabled = options.loggingEnabled;
        SettingsManager.getInstance().state = SettingsManager.State.ON;
        MoatLog.write(Log.INFO, "MoatAnalytics", this, "Started for " + application.getPackageName());
    }
}
