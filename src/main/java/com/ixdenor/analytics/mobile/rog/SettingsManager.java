/*
 * A singleton that holds the tracking state. The state is OFF until start sets it ON, and it is
 * volatile so the change is seen across threads.
 */
package com.ixdenor.analytics.mobile.rog;

/**
 * Whether tracking is on; {@link MoatAnalytics#start} turns it on.
 */
class SettingsManager {

    enum State {
        ON,
        OFF
    }

    private static final SettingsManager INSTANCE = new SettingsManager();

    volatile State state = State.OFF;

    private SettingsManager() {
    }

    static SettingsManager getInstance() {
        return INSTANCE;
    }
}
