/*
 * The type the factory returns. Callers hand it each new ads manager along with the view that
 * shows the ads, and also the activity that hosts them.
 */
package com.ixdenor.analytics.mobile.rog;

import android.app.Activity;
import android.view.View;

import com.google.ads.interactivemedia.v3.api.AdsManager;

/**
 * Tracks the viewability of the IMA video ads of an ads manager over the view that shows them.
 * Made by {@link MoatFactory#createCustomTracker(IMAMoatPlugin)}.
 */
public interface IMATrackerManager {

    /**
     * Starts listening to the ads of a new ads manager; those of the previous one are dropped.
     */
    void onNewAdsManager(AdsManager adsManager, View baseView);

    void setActivity(Activity activity);
}
