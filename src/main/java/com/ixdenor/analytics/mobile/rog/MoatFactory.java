/*
 * A stateless factory: each create call returns a new instance, and each tracker it makes takes
 * the plugin's partner code.
 */
package com.ixdenor.analytics.mobile.rog;

/**
 * Makes trackers.
 */
public class MoatFactory {

    private MoatFactory() {
    }

    public static MoatFactory create() {
        return new MoatFactory();
    }

    public IMATrackerManager createCustomTracker(final IMAMoatPlugin plugin) {
        return new IMATrackerManagerImpl(plugin.partnerCode);
    }
}
