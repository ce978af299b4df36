/*
 * Tracks a single IMA Ad for the AdTracker base class and holds the ad only weakly, so tracking
 * does not keep it alive. Configuration checks add an "Ad is null" error when the reference is
 * missing or cleared, before the base class adds its own errors. The tracker supplies the ad's
 * duration, width and height as its ad properties.
 */
package com.ixdenor.analytics.mobile.rog;

import android.util.Log;

import com.google.ads.interactivemedia.v3.api.Ad;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Video tracker for tracking IMA video ads in an application.
 */
class IMAVideoTracker extends AdTracker {
    /**
     * Set in the constructor; stays null only before that.
     */
    WeakReference<Ad> adRef = null;

    @Override
    String getTrackerName() {
        return "IMAVideoTracker";
    }

    @Override
    void collectConfigErrors(List<String> errs) throws ErrorReporter {
        if (adRef == null || adRef.get() == null) {
            errs.add("Ad is null");
        }
        super.collectConfigErrors(errs);
    }

    IMAVideoTracker(final String partnerCode, final Ad ad) {
        super(partnerCode);
        MoatLog.write(Log.DEBUG, "IMAVideoTracker", this, "Initializing.");
        MoatLog.write("[SUCCESS] ", getTrackerName() + " created");
        adRef = new WeakReference<>(ad);
    }

    @Override
    Map<String, Object> getAdProperties() {
        final Map<String, Object> videoProperties = new HashMap<>();
        final Ad ad = adRef.get();
        // The duration is cast to int, so 15.7 seconds is reported as 15.
        final double adDuration = ad.getDuration();
        videoProperties.put("duration", (int) adDuration);
        videoProperties.put("width",    ad.getWidth());
        videoProperties.put("height",   ad.getHeight());
        return videoProperties;
    }
}
