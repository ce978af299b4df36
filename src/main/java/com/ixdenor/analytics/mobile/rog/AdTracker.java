/*
 * Base for ad trackers. startTracking checks the view and the partner code, and only when both
 * pass does it store the metadata, a weak reference to the view and the tracking flag.
 * dispatchEvent logs each event with the subclass's properties and the view's visibility at that
 * moment, until a complete or skipped event clears the flag. Events that arrive before a
 * successful start or after the end are logged as dropped.
 */
package com.ixdenor.analytics.mobile.rog;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tracks one ad shown over a view: {@link #startTracking} checks the configuration and records
 * the ad's metadata, then each {@link #dispatchEvent} records a playback event with the ad's
 * properties and whether the view is on screen. Nothing is sent anywhere; the records go to
 * {@link MoatLog}.
 */
abstract class AdTracker {

    final String partnerCode;
    private Map<String, String> adMetadata;
    private WeakReference<View> viewRef;
    private boolean isTracking;

    AdTracker(final String partnerCode) {
        this.partnerCode = partnerCode;
    }

    abstract String getTrackerName();

    abstract Map<String, Object> getAdProperties();

    /**
     * Adds this tracker's configuration errors to errs, then throws when there are any.
     */
    void collectConfigErrors(final List<String> errs) throws ErrorReporter {
        // Runs after the caller's own checks, so errs may already hold entries, and any entry
        // causes the throw, not only this one.
        if (TextUtils.isEmpty(partnerCode)) {
            errs.add("Partner code is empty");
        }
        if (!errs.isEmpty()) {
            throw new ErrorReporter(getTrackerName() + ": " + TextUtils.join(", ", errs));
        }
    }

    void startTracking(final Map<String, String> adMetadata, final View view) {
        try {
            final List<String> errs = new ArrayList<>();
            if (view == null) {
                errs.add("View is null");
            }
            collectConfigErrors(errs);
        } catch (ErrorReporter errorReporter) {
            ErrorReporter.report(errorReporter);
            return;
        }
        this.adMetadata = adMetadata;
        // A weak reference, so tracking does not keep the view alive; once the view is collected
        // the ad counts as not visible.
        viewRef = new WeakReference<>(view);
        isTracking = true;
        MoatLog.write(Log.DEBUG, getTrackerName(), this, "Started tracking " + adMetadata);
    }

    void dispatchEvent(final MoatAdEvent event) {
        if (!isTracking) {
            MoatLog.write(Log.DEBUG, getTrackerName(), this, "Not tracking, dropped " + event);
            return;
        }
        final View view = viewRef.get();
        final boolean isVisible = view != null && view.isShown();
        // Returns null when the metadata has no level3 key, and then prints as null.
        MoatLog.write(Log.DEBUG, getTrackerName(), this, event + " " + getAdProperties()
                + " visible=" + isVisible + " ad=" + adMetadata.get("level3"));
        // the ad is over
        if (event.eventType == MoatAdEventType.AD_EVT_COMPLETE || event.eventType == MoatAdEventType.AD_EVT_SKIPPED) {
            // From here on, events are dropped until startTracking succeeds again.
            isTracking = false;
        }
    }
}
