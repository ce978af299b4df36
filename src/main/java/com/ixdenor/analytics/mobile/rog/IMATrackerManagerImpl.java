/*
 * Turns IMA SDK ad events from an AdsManager into per-ad tracking with one IMAVideoTracker per ad.
 * onNewAdsManager has to run first: it empties the tracker map, registers this object as the
 * manager's event listener and stores a weak reference to the base view. A LOADED event then
 * creates a tracker, keyed by ad ID and pod position, if the settings state is ON. Later playback
 * events are translated through eventTypeMap and dispatched to the matching tracker.
 * CONTENT_RESUME_REQUESTED or ALL_ADS_COMPLETED empties the map again. Exceptions from creation
 * and dispatch are caught in onAdEvent and reported, so they never escape the SDK's listener call.
 */
package com.ixdenor.analytics.mobile.rog;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventListener;
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType;
import com.google.ads.interactivemedia.v3.api.AdsManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Internal implementation of {@link IMATrackerManager}.
 */
class IMATrackerManagerImpl implements AdEventListener, IMATrackerManager {

    private final String partnerCode;
    /**
     * Keyed by adKey; an entry stays until clearTrackers runs on a final event or on a new
     * AdsManager.
     */
    private final Map<String, IMAVideoTracker> trackers = new HashMap<>();
    /**
     * Filled once in the constructor; its keys also decide which events onAdEvent routes to
     * handleEvent.
     */
    private Map<AdEventType, MoatAdEventType> eventTypeMap;
    /**
     * Weak, so this manager does not keep the view alive; it stays null until onNewAdsManager
     * runs.
     */
    private WeakReference<View> baseViewRef;

    public IMATrackerManagerImpl(final String partnerCode) {
        this.partnerCode = partnerCode;
        initEventMap();
        MoatLog.write(Log.DEBUG, "IMATrackerManager", this, "Initialized.");
    }

    /** A unique key to identify a video ad. */
    private String adKey(final Ad ad) {
        // Example: ad ID "abc" at pod position 2 gives "abc@2", so the same ID at two pod
        // positions gets two separate trackers; Locale.ROOT keeps the number formatting
        // independent of the device locale.
        final int position = ad.getAdPodInfo().getAdPosition();
        return String.format(Locale.ROOT, "%s@%d", ad.getAdId(), position);
    }

    /** Maps {@link AdEventType} to {@link MoatAdEventType} */
    private void initEventMap() {
        eventTypeMap = new HashMap<>();
        eventTypeMap.put(AdEventType.STARTED,        MoatAdEventType.AD_EVT_START);
        eventTypeMap.put(AdEventType.FIRST_QUARTILE, MoatAdEventType.AD_EVT_FIRST_QUARTILE);
        eventTypeMap.put(AdEventType.MIDPOINT,       MoatAdEventType.AD_EVT_MID_POINT);
        eventTypeMap.put(AdEventType.THIRD_QUARTILE, MoatAdEventType.AD_EVT_THIRD_QUARTILE);
        eventTypeMap.put(AdEventType.COMPLETED,      MoatAdEventType.AD_EVT_COMPLETE);
        eventTypeMap.put(AdEventType.SKIPPED,        MoatAdEventType.AD_EVT_SKIPPED);
        eventTypeMap.put(AdEventType.PAUSED,         MoatAdEventType.AD_EVT_PAUSED);
        // IMA's RESUMED event is reported to the tracker as a playing event.
        eventTypeMap.put(AdEventType.RESUMED,        MoatAdEventType.AD_EVT_PLAYING);
    }

    /** Translates and dispatches a Moat event for the video associated with the given AdEvent. */
    private void handleEvent(final AdEvent e) {
        final String key = adKey(e.getAd());
        final AdEventType eventType = e.getType();
        MoatLog.write(Log.DEBUG, "IMATrackerManager", this, "Handling IMA SDK event " + eventType + " for ad " + key);
        // onAdEvent only calls this for event types that are keys of eventTypeMap, so the lookup
        // is non-null here.
        final MoatAdEventType moatEventType = eventTypeMap.get(eventType);
        final IMAVideoTracker tracker = trackers.get(key);
        // Events for an ad without a tracker are only logged, for example when LOADED came while
        // settings were not ON or the view was gone.
        if (tracker != null) {
            MoatLog.write(Log.DEBUG, "IMATrackerManager", this, "Dispatching IMA SDK event " + eventType + " for ad " + key);
            tracker.dispatchEvent(new MoatAdEvent(moatEventType, MoatAdEvent.a));
        } else {
            MoatLog.write(Log.DEBUG, "IMATrackerManager", this, "No tracker for ad " + key);
        }
    }

    /** Builds a Map consisting of all the metadata associated with the provided IMA Ad. */
    private Map<String, String> buildAdMetadata(final Ad ad) {
        final Map<String, String> adMetadata = new HashMap<>();
        final String adTitle = ad.getTitle();
        String creativeId = "-";
        String[] adWrapperCreativeIds = new String[0];
        // The creative IDs are read by reflection; if either method is missing, the defaults "-"
        // and an empty array remain for whatever was not read yet.
        try {
            final Class<? extends Ad> adClass = ad.getClass();
            final Method getCreativeId = adClass.getMethod("getCreativeId");
            creativeId = (String) getCreativeId.invoke(ad);
            // An empty creative ID is stored as "-" like every other missing value.
            if (creativeId.length() == 0) {
                creativeId = "-";
            }
            final Method getWrapperCreativeIds = adClass.getMethod("getAdWrapperCreativeIds");
            adWrapperCreativeIds = (String[]) getWrapperCreativeIds.invoke(ad);
        } catch (NoSuchMethodException e) {
            MoatLog.write("IMATrackerManager", this, "NoSuchMethodException while retrieving CreativeID", e);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        // Fields with no source on the ad are filled with the "-" placeholder.
        adMetadata.put("level1", "-");
        adMetadata.put("level2", "-");
        adMetadata.put("level3", ad.getAdId());
        adMetadata.put("level4", creativeId);
        adMetadata.put("slicer1", "-");
        adMetadata.put("slicer2", "-");
        adMetadata.put("zMoatAdTitle", adTitle == null ? "-" : adTitle);
        // Multiple values are joined with "[MOAT]", e.g. ["w1","w2"] becomes "w1[MOAT]w2"; an
        // empty array becomes "-".
        adMetadata.put("zMoatAdWrapperIDs", ad.getAdWrapperIds().length > 0 ? TextUtils.join("[MOAT]", ad.getAdWrapperIds()) : "-");
        adMetadata.put("zMoatAdWrapperCreativeIDs", adWrapperCreativeIds.length > 0 ? TextUtils.join("[MOAT]", adWrapperCreativeIds) : "-");
        adMetadata.put("zMoatAdWrapperSystems", ad.getAdWrapperSystems().length > 0 ? TextUtils.join("[MOAT]", ad.getAdWrapperSystems()) : "-");
        return adMetadata;
    }

    /** Clean up trackers map. */
    private void clearTrackers() {
        // Each entry is removed through the iterator; nothing is called on the trackers
        // themselves.
        final Iterator<Map.Entry<String, IMAVideoTracker>> iterator = trackers.entrySet().iterator();
        while (iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
    }

    /** Creates an IMAVideoTracker instance keyed to the Ad associated with the given AdEvent. */
    private void createTracker(final AdEvent event) {
        MoatLog.write(Log.DEBUG, "IMATrackerManager", this, "Attempting to create new tracker for ad.");
        // The view is held weakly; if it has been collected, no tracker is created and later
        // events for this ad are dropped in handleEvent.
        if (baseViewRef.get() == null) {
            MoatLog.write(Log.DEBUG, "IMATrackerManager", this, "baseView is null, not creating tracker.");
            return;
        }
        final Ad ad = event.getAd();
        final String key = adKey(ad);
        // When the settings state is anything but ON, the LOADED event is ignored for this ad.
        if (SettingsManager.getInstance().state == SettingsManager.State.ON) {
            final IMAVideoTracker tracker = new IMAVideoTracker(partnerCode, ad);
            // The tracker is stored only after startTracking returns; if it throws, no entry is
            // added and onAdEvent reports the exception.
            tracker.startTracking(buildAdMetadata(ad), baseViewRef.get());
            trackers.put(key, tracker);
            MoatLog.write(Log.DEBUG, "IMATrackerManager", this, "Created new tracker for ad " + key);
        }
    }

    @Override
    public void onAdEvent(AdEvent event) {
        MoatLog.write(Log.DEBUG, "IMATrackerManager", this, "Received IMA SDK event " + event.getType());
        final AdEventType eventType = event.getType();
        // LOADED creates trackers, mapped events are dispatched, and the two final events clear
        // the map; other types are only logged.
        if (eventType == AdEventType.LOADED) {
            try {
                createTracker(event);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        } else if (eventTypeMap.containsKey(eventType)) {
            try {
                handleEvent(event);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        } else if (eventType == AdEventType.CONTENT_RESUME_REQUESTED || eventType == AdEventType.ALL_ADS_COMPLETED) {
            MoatLog.write(Log.DEBUG, "IMATrackerManager", this, "Received final event. Clearing trackers.");
            clearTrackers();
        }
    }

    @Override
    public void setActivity(Activity activity) {
        // no-op
    }

    @Override
    public void onNewAdsManager(final AdsManager adsManager, final View baseView) {
        // Logs the view as its simple class name and hash code, or "null".
        MoatLog.write(Log.DEBUG, "IMATrackerManager", this, "onNewAdsManager called with adsManager " + adsManager.toString() + " and view " + (baseView != null ? baseView.getClass().getSimpleName() + "@" + baseView.hashCode() : "null"));
        try {
            // Trackers from a previous AdsManager are dropped before this one starts delivering
            // events; a null baseView is stored as well and makes createTracker skip every ad.
            clearTrackers();
            adsManager.addAdEventListener(this);
            baseViewRef = new WeakReference<>(baseView);
        } catch (Exception e) {
            MoatLog.write(Log.ERROR, "IMATrackerManager", this, "Unable to initialize tracking on AdsManager instance.");
            ErrorReporter.report(e);
        }
    }
}
