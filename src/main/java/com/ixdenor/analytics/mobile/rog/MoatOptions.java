/*
 * A mutable set of flags that start reads once; of these, start reads only loggingEnabled.
 */
package com.ixdenor.analytics.mobile.rog;

/**
 * Options of {@link MoatAnalytics#start(MoatOptions, android.app.Application)}. All are off by
 * default.
 */
public class MoatOptions {

    public boolean autoTrackGMAInterstitials;
    public boolean disableAdIdCollection;
    public boolean disableLocationServices;
    public boolean loggingEnabled;
}
