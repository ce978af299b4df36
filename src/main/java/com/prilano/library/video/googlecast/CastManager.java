/*
 * Wraps the Cast framework for a video player. It obtains the shared CastContext only when Google
 * Play Services reports success, keeps the last reported cast state, and shows or hides registered
 * route buttons from that state. It loads media on a connected receiver and forwards session,
 * media status and progress callbacks to weakly held OnCastEvents listeners. Listener registration
 * follows app visibility: entering the foreground attaches the cast state and session listeners,
 * entering the background detaches them, and each cast state change re-attaches the session and
 * media listeners only while connecting or connected. When no CastContext is obtained, isEnabled
 * is false, the button, media and session methods return early or yield null, and a notification
 * pointing to the Play Services store page is posted.
 */
package com.prilano.library.video.googlecast;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.AppVisibilityListener;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.images.WebImage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Used to encapsulate all things related to Google Cast within one class.
 */
public class CastManager {

    /**
     * Log tag, and the prefix of every logged message in this class.
     */
    public static final String NAME = CastManager.class.getSimpleName();

    /**
     * Indicates whether Google Cast is available for this application.
     * Google Cast will be disabled / no-op if the static {@link CastContext} fails to load.
     */
    public final boolean isEnabled;

    /**
     * Shared framework context, or null when Play Services was unavailable or the lookup threw.
     * isEnabled is derived from it once, so the two never disagree after construction.
     */
    private final CastContext castContext;

    /**
     * Contains data used to describe Google Cast media.
     */
    private MediaDetails mediaDetails;

    /**
     * Weak references let registered buttons be garbage collected along with their views. Cleared
     * entries are pruned whenever the list is walked to update visibility or to unregister.
     */
    private final List<WeakReference<MediaRouteButton>> mediaRouteButtons;

    /**
     * Weak references mean a caller must keep its own strong reference to a listener, or the
     * listener silently stops receiving events once collected. Duplicates are allowed, so a
     * listener added twice is called twice per event.
     */
    private List<WeakReference<OnCastEvents>> onCastEventsList;

    private IntroductoryOverlay introductoryOverlay;

    /**
     * Constant representing device state: A cast device is not available on the network.
     */
    private static final int DEVICE_STATE_UNAVAILABLE = CastState.NO_DEVICES_AVAILABLE; // 1
    /**
     * Constant representing device state: The device is available on the network but there is no active connection to a Cast app.
     */
    private static final int DEVICE_STATE_AVAILABLE = CastState.NOT_CONNECTED; // 2
    /**
     * Constant representing device state: The app is attempting to connect to a Cast device.
     */
    public static final int DEVICE_STATE_CONNECTING = CastState.CONNECTING; // 3
    /**
     * Constant representing device state: The app is connected to a Cast device.
     */
    public static final int DEVICE_STATE_CONNECTED = CastState.CONNECTED; // 4

    /**
     * Contains the state of this class.
     * Will be one of:
     * <ul>
     *     <li>{@link #DEVICE_STATE_UNAVAILABLE}</li>
     *     <li>{@link #DEVICE_STATE_AVAILABLE}</li>
     *     <li>{@link #DEVICE_STATE_CONNECTING}</li>
     *     <li>{@link #DEVICE_STATE_CONNECTED}</li>
     * </ul>
     */
    private int castDeviceState;

    /**
     * Instance field initializers run before this body whatever their position in the source, so
     * every anonymous listener field below is already built when it is registered here.
     */
    public CastManager(@NonNull Context context) {
        // Stays null unless Play Services answers SUCCESS and the shared instance loads, which
        // makes the whole manager a no-op.
        CastContext castContext = null;

        // Any exception from the availability check or from CastContext.getSharedInstance is
        // swallowed, leaving castContext null instead of failing construction.
        try {
            // Any result other than SUCCESS, such as a missing or outdated service, skips the
            // CastContext lookup.
            int response = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);

            if (response == ConnectionResult.SUCCESS)              // Google Play Services is available
                castContext = CastContext.getSharedInstance(context.getApplicationContext());
        } catch (Exception e) {
        }

        // Assigned through a local so the final field is written exactly once, even when the try
        // block throws.
        this.castContext = castContext;
        isEnabled = castContext != null;

        // Posted at once so the user sees the prompt even if no activity is created afterwards;
        // activityLifecycleCallbacks repeats it for each new activity.
        if (!isEnabled) showNotification(context);

        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

        // Lists are created after the lifecycle callbacks are registered; this is harmless because
        // callbacks arrive only after the constructor returns on the same thread.
        mediaRouteButtons = new ArrayList<>();
        onCastEventsList = new ArrayList<>();
        // Starts as unavailable, so registered buttons stay hidden until the framework reports a
        // state or onAppEnteredForeground derives one from an existing session.
        castDeviceState = DEVICE_STATE_UNAVAILABLE;

        // Only the visibility listener is attached here; the cast state and session listeners are
        // attached the first time the app enters the foreground.
        if (isEnabled) castContext.addAppVisibilityListener(appVisibilityListener);
    }

    /**
     * Attempts to start Google Cast media.
     *
     * @param mediaDetails Contains data used to describe Google Cast applicable video.
     */
    public void localMediaStart(@Nullable MediaDetails mediaDetails) {
        // Returns before storing mediaDetails, so a disabled manager never remembers any media.
        if (!isEnabled) return;

        // Stored before the checks below, so even a null value or a failed attempt without a
        // connected session replaces the previous media; onSessionEnded clears it again.
        this.mediaDetails = mediaDetails;
        final CastSession currentCastSession = getCurrentCastSession();

        if (this.mediaDetails == null) {
            Log.e(NAME, NAME + ".localMediaStart() :: 'mediaDetails' is null");
            return;
        }

        // Media can only be loaded on a session that is already connected; a session that is still
        // connecting is rejected here.
        if (currentCastSession == null || !currentCastSession.isConnected()) {
            Log.e(NAME, NAME + ".localMediaStart() :: 'currentSession' is null or not connected");
            return;
        }

        // Taken from the session directly rather than from getRemoteMediaClient, so it does not
        // depend on the cached castDeviceState having reached CONNECTED yet.
        final RemoteMediaClient remoteMediaClient = currentCastSession.getRemoteMediaClient();

        if (remoteMediaClient == null) {
            Log.e(NAME, NAME + ".localMediaStart() :: 'remoteMediaClient' is null");
            return;
        }

        // mediaType picks the MediaMetadata type, for example a movie or generic type constant,
        // which decides which metadata keys the receiver shows.
        final MediaMetadata mediaMetadata = new MediaMetadata(mediaDetails.mediaType);

        mediaMetadata.putString(MediaMetadata.KEY_TITLE, mediaDetails.title);
        mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, mediaDetails.description);

        // Each image is added in its own try block, so a URL that fails to parse or wrap only
        // drops that image; the other image and the load still go ahead. imageUrl is added first,
        // then coverUrl.
        try {
            mediaMetadata.addImage(new WebImage(Uri.parse(mediaDetails.imageUrl)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mediaMetadata.addImage(new WebImage(Uri.parse(mediaDetails.coverUrl)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // url is the content id the receiver loads; streamType and mimeType tell it how to play
        // the content, and customData is passed through untouched.
        final MediaInfo mediaInfo = new MediaInfo.Builder(mediaDetails.url)
                .setStreamType(mediaDetails.streamType)
                .setContentType(mediaDetails.mimeType)
                .setMetadata(mediaMetadata)
                .setCustomData(mediaDetails.customData)
                .setStreamDuration(0)
                .build();

        remoteMediaClient.removeListener(remoteMediaClientListener);                // Prevent duplicate listeners
        remoteMediaClient.removeProgressListener(remoteMediaClientProgressListener);    // Prevent duplicate listeners

        remoteMediaClient.addListener(remoteMediaClientListener);
        // Progress callbacks arrive at most every 10 seconds, so onProgressUpdated listeners see
        // positions at that granularity.
        remoteMediaClient.addProgressListener(remoteMediaClientProgressListener, 10 * 1000); // Update every 10 secs.

        // Starts playing immediately (autoplay true) from position 0 ms; the result of the request
        // is not awaited, and any outcome reaches listeners only through
        // remoteMediaClientListener.
        remoteMediaClient.load(mediaInfo, true, 0);
    }

    /**
     * Used to invoke {@link CastButtonFactory#setUpMediaRouteButton(Context, Menu, int)}.
     * Used to add Google Cast buttons to Action Bar menus.
     *
     * @param context Non-nullable.
     * @param menu    Non-nullable.
     * @param mediaRouteMenuItemId {@link androidx.mediarouter.R.id#media_route_menu_item}
     */
    public void registerMediaRouteActionProvider(@NonNull Context context,
                                                 @NonNull Menu menu,
                                                 @IdRes int mediaRouteMenuItemId) {
        // Logged before the isEnabled check, so the call is visible in logs even when casting is
        // disabled.
        logVerbose(NAME, NAME + ".registerMediaRouteActionProvider() :: castDeviceState=" + castDeviceState);

        if (!isEnabled) return;

        // The menu item button is not kept in mediaRouteButtons, so later state changes do not
        // toggle its visibility here; only the framework manages it.
        CastButtonFactory.setUpMediaRouteButton(context, menu, mediaRouteMenuItemId);
        // Applies the current state to the tracked view buttons, for example hiding them with GONE
        // while the state is still unavailable.
        updateMediaRouteButtonsVisibility();
    }

    /**
     * Used to invoke {@link CastButtonFactory#setUpMediaRouteButton(Context, MediaRouteButton)}.
     * Used to add Google Cast buttons to normal views.
     *
     * @param context  Non-nullable.
     * @param mediaRouteButton Non-nullable.
     */
    public void registerMediaRouteButton(@NonNull Context context,
                                         @NonNull MediaRouteButton mediaRouteButton) {
        logVerbose(NAME, NAME + ".registerMediaRouteButton() :: castDeviceState=" + castDeviceState);

        if (!isEnabled) return;

        // Wired to the framework first, then tracked, so it follows later cast state changes
        // through updateMediaRouteButtonsVisibility.
        CastButtonFactory.setUpMediaRouteButton(context, mediaRouteButton);

        // Registering the same button twice adds two entries; unregisterMediaRouteButton removes
        // every matching entry.
        mediaRouteButtons.add(new WeakReference<>(mediaRouteButton)); // This list will be used once the state of the cast session changes

        // Sets the new button's visibility immediately from the cached state instead of waiting
        // for the next state change.
        updateMediaRouteButtonsVisibility();
    }

    public void unregisterMediaRouteButton(@NonNull MediaRouteButton mediaRouteButton) {
        logVerbose(NAME, NAME + ".unregisterMediaRouteButton() :: castDeviceState=" + castDeviceState);

        if (!isEnabled) return;

        // The explicit iterator allows removal while walking. Every entry equal to the given
        // button is removed, along with entries whose button was already collected.
        for (Iterator<WeakReference<MediaRouteButton>> iterator = mediaRouteButtons.iterator(); iterator.hasNext(); ) {
            WeakReference<MediaRouteButton> mediaRouteButtonWeakReference = iterator.next();
            // The null check on the reference itself guards entries that are null in the list.
            MediaRouteButton mediaRouteButtonReference = mediaRouteButtonWeakReference != null ? mediaRouteButtonWeakReference.get() : null;

            if (mediaRouteButtonReference == null || mediaRouteButton.equals(mediaRouteButtonReference)) iterator.remove();
        }

        // Refreshes the remaining buttons; the removed button keeps whatever visibility it last
        // had.
        updateMediaRouteButtonsVisibility();
    }

    /**
     * Only forgets the buttons: their visibility and their framework wiring are left as they are.
     */
    public void unregisterAllMediaRouteButtons() {
        if (!isEnabled) return;

        mediaRouteButtons.clear();
    }

    /**
     * Add an implementation of {@link OnCastEvents}.
     *
     * @param onCastEvents Non-null implementation of {@link OnCastEvents}.
     */
    public void addOnCastEvents(@NonNull OnCastEvents onCastEvents) {
        // Null is ignored despite the annotation, so a caller passing null does not add an empty
        // reference.
        if (onCastEvents == null) return;
        onCastEventsList.add(new WeakReference<>(onCastEvents));
    }

    /**
     * Remove an implementation of {@link OnCastEvents}.
     *
     * @param onCastEvents Non-null implementation of {@link OnCastEvents}.
     */
    public void removeOnCastEvents(@NonNull OnCastEvents onCastEvents) {
        if (onCastEvents == null) return;

        // Removes every entry that equals the listener, so one call undoes any number of duplicate
        // adds, and prunes collected listeners on the way.
        for (Iterator<WeakReference<OnCastEvents>> iterator = onCastEventsList.iterator(); iterator.hasNext(); ) {
            OnCastEvents onCastEventsReference = iterator.next().get();
            if (onCastEventsReference == null || onCastEvents.equals(onCastEventsReference)) iterator.remove();
        }
    }

    /**
     * Remove all implementations of {@link OnCastEvents}.
     */
    public void removeAllOnCastEvents() {
        // Runs even when casting is disabled, unlike unregisterAllMediaRouteButtons.
        onCastEventsList.clear();
    }

    /**
     * Removes all listeners and buttons and unregisters the activity lifecycle callbacks.
     */
    public void destroy(@NonNull Context context) {
        // Listeners are dropped first, so no OnCastEvents callback reaches them during or after
        // teardown.
        removeAllOnCastEvents();
        // A no-op when casting is disabled, since that method checks isEnabled.
        unregisterAllMediaRouteButtons();
        ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /**
     * Get the currently active / in-use session, if any.
     *
     * @return session if available, otherwise null
     */
    public CastSession getCurrentCastSession() {
        // Stays null when disabled, when there is no current session, or when the session manager
        // throws IllegalStateException.
        CastSession castSession = null;

        if (isEnabled && castContext != null) {
            try {
                final SessionManager sessionManager = castContext.getSessionManager();
                // Returns whatever session the framework currently tracks, which may still be
                // connecting; callers check isConnected or the cached state themselves.
                castSession = sessionManager.getCurrentCastSession();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        return castSession;
    }

    /**
     * Returns the connectivity state of this {@link CastManager}.
     * Will be one of:
     * <ul>
     *     <li>{@link #DEVICE_STATE_UNAVAILABLE}</li>
     *     <li>{@link #DEVICE_STATE_AVAILABLE}</li>
     *     <li>{@link #DEVICE_STATE_CONNECTING}</li>
     *     <li>{@link #DEVICE_STATE_CONNECTED}</li>
     * </ul>
     *
     * @return connectivity state
     */
    public int getCastDeviceState() {
        // Cached value written by castStateListener and, once, by onAppEnteredForeground; it is
        // not refreshed while the app is in the background because the cast state listener is
        // detached then.
        return castDeviceState;
    }

    /**
     * Returns the client only when a session exists and the cached state is CONNECTED. For
     * example, with a session present but castDeviceState at CONNECTING, the result is null. All
     * listener callbacks use this, so their MediaStatus arguments are null until the CONNECTED
     * state is recorded.
     */
    public RemoteMediaClient getRemoteMediaClient() {
        final CastSession currentCastSession = getCurrentCastSession();

        return currentCastSession != null && DEVICE_STATE_CONNECTED == getCastDeviceState() ?
                currentCastSession.getRemoteMediaClient() :
                null;
    }

    /**
     * Returns the Receiver Application ID that was set using the {@link CastOptions.Builder} when this instance of {@link CastManager} was initialized.
     *
     * This will return an empty string:
     * <ul>
     *     <li>If {@link CastContext} is null.</li>
     *     <li>If CastOptions (as per {@link CastContext#getCastOptions()}) is null.</li>
     *     <li>If ReceiverApplicationId (as per {@link CastOptions#getReceiverApplicationId()}) is null or empty.</li>
     * </ul>
     *
     * @return {@link CastOptions#getReceiverApplicationId()} if available.
     */
    public String getReceiverAppId() {
        // Stays empty when disabled, so callers get a non-null value without checking isEnabled.
        String receiverApplicationId = "";

        if (isEnabled && castContext != null) {
            final CastOptions castOptions = castContext.getCastOptions();

            // A null CastOptions falls back to empty rather than throwing.
            receiverApplicationId = castOptions != null ? castOptions.getReceiverApplicationId() : "";

            // Normalizes a null id from the options to the empty default, so the method never
            // returns null.
            if (TextUtils.isEmpty(receiverApplicationId)) receiverApplicationId = "";
        }

        return receiverApplicationId;
    }

    /**
     * Show the {@link MediaRouteButton}s if {@link #castDeviceState} != DEVICE_STATE_UNAVAILABLE.
     * Hide the {@link MediaRouteButton}s if {@link #castDeviceState} == DEVICE_STATE_UNAVAILABLE.
     */
    private void updateMediaRouteButtonsVisibility() {
        // Only the unavailable state hides buttons. For example, AVAILABLE, CONNECTING and
        // CONNECTED all give VISIBLE, while UNAVAILABLE gives GONE, which also frees the button's
        // layout space.
        final int visibility = castDeviceState == DEVICE_STATE_UNAVAILABLE ? View.GONE : View.VISIBLE;

        // Walked with an iterator so collected buttons can be removed during the same pass.
        for (Iterator<WeakReference<MediaRouteButton>> iterator = mediaRouteButtons.iterator(); iterator.hasNext(); ) {
            final MediaRouteButton mediaRouteButton = iterator.next().get();

            if (mediaRouteButton != null) mediaRouteButton.setVisibility(visibility);
            else iterator.remove();
        }
    }

    /**
     * Writes the message at Log.ASSERT priority through Log.println, whatever the name suggests.
     */
    private void logVerbose(final String name, final String message) {
        Log.println(Log.ASSERT, name, message);
    }

    private String castSessionDetailsFrom(@Nullable final CastSession castSession) {
        if (!isEnabled || castSession == null) return "";

        final Map<String, String> characteristics = new HashMap<>();

        characteristics.put("activeInputState", "" + castSession.getActiveInputState());

        if (castSession.getApplicationMetadata() != null) {
            final ApplicationMetadata applicationMetadata = castSession.getApplicationMetadata();

            characteristics.put("senderAppIdentifier", applicationMetadata.getSenderAppIdentifier());
            characteristics.put("appId", applicationMetadata.getApplicationId());
            characteristics.put("appName", applicationMetadata.getName());
        }

        if (castSession.getApplicationConnectionResult() != null) {
            final Cast.ApplicationConnectionResult applicationConnectionResult = castSession.getApplicationConnectionResult();

            characteristics.put("appStatus", applicationConnectionResult.getApplicationStatus());
            characteristics.put("appSessionId", applicationConnectionResult.getSessionId());
            characteristics.put("appWasLaunchedRecently", "" + applicationConnectionResult.getWasLaunched());

            if (applicationConnectionResult.getStatus() != null) {
                final Status status = applicationConnectionResult.getStatus();

                characteristics.put("appConnectionStatus", "isSuccess:" + status.isSuccess() + ", isCanceled:" + status.isCanceled() + ", isInterrupted:" + status.isInterrupted() + "code:" + status.getStatusCode() + ", message:" + status.getStatusMessage());
            }
        }

        characteristics.put("appStatus", castSession.getApplicationStatus());
        characteristics.put("sessionRemainingTimeMs", "" + castSession.getSessionRemainingTimeMs());
        characteristics.put("sessionCategory", castSession.getCategory());
        characteristics.put("sessionId", castSession.getSessionId());

        if (castSession.getCastDevice() != null)
            characteristics.putAll(castDeviceDetailsFrom(castSession.getCastDevice()));

        characteristics.put("castDeviceStandByState", "" + castSession.getStandbyState());
        characteristics.put("castDeviceVolume", "" + castSession.getVolume());
        characteristics.put("castDeviceIsMute", "" + castSession.isMute());

        return mapToString(characteristics, "=", "\n");
    }

    private String remoteMediaClientDetailsFrom(@Nullable final RemoteMediaClient mediaClient) {
        if (!isEnabled || castContext == null || mediaClient == null) return "";

        final Map<String, String> characteristics = new HashMap<>();

        characteristics.put("remoteMediaClientApproximateStreamPosition", "" + mediaClient.getApproximateStreamPosition());
        characteristics.put("remoteMediaClientIdleReason", "" + mediaClient.getIdleReason());
        characteristics.put("remoteMediaClientPlayerState", "" + mediaClient.getPlayerState());
        characteristics.put("remoteMediaClientStreamDuration", "" + mediaClient.getStreamDuration());

        characteristics.put("remoteMediaClientHasMediaSession", "" + mediaClient.hasMediaSession());
        characteristics.put("remoteMediaClientIsBuffering", "" + mediaClient.isBuffering());
        characteristics.put("remoteMediaClientIsLiveStream", "" + mediaClient.isLiveStream());
        characteristics.put("remoteMediaClientIsLoadingNextItem", "" + mediaClient.isLoadingNextItem());
        characteristics.put("remoteMediaClientIsPaused", "" + mediaClient.isPaused());
        characteristics.put("remoteMediaClientIsPlaying", "" + mediaClient.isPlaying());
        characteristics.put("remoteMediaClient.isPlayingAd", "" + mediaClient.isPlayingAd());

        return mapToString(characteristics, "=", "\n");
    }

    private Map<String, String> castDeviceDetailsFrom(@Nullable final CastDevice castDevice) {
        if (castDevice == null) return Collections.emptyMap();

        final Map<String, String> characteristics = new HashMap<>();

        characteristics.put("castDeviceId", castDevice.getDeviceId());
        characteristics.put("castDeviceName", castDevice.getFriendlyName());
        characteristics.put("castDeviceVersion", castDevice.getDeviceVersion());
        characteristics.put("castDeviceModelName", castDevice.getModelName());
        characteristics.put("castDeviceIpAddress", "" + castDevice.getIpAddress());
        characteristics.put("castDeviceIsOnLocalNetwork", "" + castDevice.isOnLocalNetwork());
        characteristics.put("hasIcons", "" + castDevice.hasIcons());

        return characteristics;
    }

    private Map<String, String> mediaQueueItemDetailsFrom(@Nullable final MediaQueueItem mediaQueueItem, @Nullable String prefix) {
        if (mediaQueueItem == null) return Collections.emptyMap();

        if (prefix == null) prefix = "";

        final Map<String, String> characteristics = new HashMap<>();

        characteristics.put(prefix + "ActiveTrackIds", Arrays.toString(mediaQueueItem.getActiveTrackIds()));
        characteristics.put(prefix + "IsAutoplay", "" + mediaQueueItem.getAutoplay());
        characteristics.put(prefix + "CustomData", "" + mediaQueueItem.getCustomData());
        characteristics.put(prefix + "ItemId", "" + mediaQueueItem.getItemId());
        characteristics.put(prefix + "PlaybackDuration", "" + mediaQueueItem.getPlaybackDuration());
        characteristics.put(prefix + "PreloadTime", "" + mediaQueueItem.getPreloadTime());
        characteristics.put(prefix + "StartTime", "" + mediaQueueItem.getStartTime());

        return characteristics;
    }

    private Map<String, String> mediaInfoDetailsFrom(@Nullable final MediaInfo mediaInfo) {
        if (mediaInfo == null) return Collections.emptyMap();

        final Map<String, String> characteristics = new HashMap<>();

        return characteristics;
    }

    private String mapToString(@Nullable final Map<?, ?> map, @Nullable final String keyValueSeparator, @Nullable final String pairSeparator) {
        if (map == null) return "";

        final StringBuilder stringBuilder = new StringBuilder();
        final String keyValueSep = TextUtils.isEmpty(keyValueSeparator) ? "=" : keyValueSeparator;
        final String pairSep = TextUtils.isEmpty(pairSeparator) ? ", " : pairSeparator;

        for (Iterator<?> iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
            final Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();

            if (entry != null) stringBuilder.append(entry.getKey()).append(keyValueSep).append(entry.getValue());

            if (iterator.hasNext()) stringBuilder.append(pairSep);
        }

        return stringBuilder.toString();
    }

    private void showIntroductoryOverlay() {
    }

    /**
     * Drives registration of the other framework listeners from app visibility; it is the only
     * listener the constructor attaches to the CastContext.
     */
    private final AppVisibilityListener appVisibilityListener = new AppVisibilityListener() {
        @Override
        public void onAppEnteredForeground() {
            if (!isEnabled || castContext == null) return;

            // Both values are read before the state is derived below. Since getRemoteMediaClient
            // checks the cached state, the media listeners are reattached here only when the
            // cached state was already CONNECTED.
            final CastSession currentCastSession = getCurrentCastSession();
            final RemoteMediaClient remoteMediaClient = getRemoteMediaClient();

            logVerbose(NAME, NAME + ".appVisibilityListener.onAppEnteredForeground() :: castDeviceState=" + castDeviceState + " : currentCastSession=" + currentCastSession + " : remoteMediaClient=" + remoteMediaClient);

            // Remove listeners to prevent duplicates
            castContext.removeCastStateListener(castStateListener);
            // Removal first makes the add below idempotent, so repeated foreground transitions
            // never register the session listener twice.
            castContext.getSessionManager().removeSessionManagerListener(sessionManagerListener, CastSession.class);

            if (remoteMediaClient != null) {
                remoteMediaClient.removeListener(remoteMediaClientListener);
                remoteMediaClient.removeProgressListener(remoteMediaClientProgressListener);
            }

            // Register listeners
            castContext.addCastStateListener(castStateListener);
            castContext.getSessionManager().addSessionManagerListener(sessionManagerListener, CastSession.class);

            // Mirrors the listener pair that localMediaStart and castStateListener attach, with
            // the same 10 second progress interval.
            if (remoteMediaClient != null) {
                remoteMediaClient.addListener(remoteMediaClientListener);
                remoteMediaClient.addProgressListener(remoteMediaClientProgressListener, 10 * 1000); // Update every 10 secs.
            }

            // While the state is still 'unavailable', derive it from the current session
            if (castDeviceState == DEVICE_STATE_UNAVAILABLE && currentCastSession != null)
                castDeviceState = currentCastSession.isConnecting() ? DEVICE_STATE_CONNECTING : currentCastSession.isConnected() ? DEVICE_STATE_CONNECTED : DEVICE_STATE_AVAILABLE;

            // Runs even when the state did not change, so buttons registered while in the
            // background get their correct visibility.
            updateMediaRouteButtonsVisibility();
        }

        @Override
        public void onAppEnteredBackground() {
            if (!isEnabled || castContext == null) return;

            // getCurrentCastSession and getRemoteMediaClient are queried again for each use, so
            // the logged values and the removal below see the same live session state.
            logVerbose(NAME, NAME + ".appVisibilityListener.onAppEnteredBackground() :: castDeviceState=" + castDeviceState + " : currentCastSession=" + getCurrentCastSession() + " : remoteMediaClient=" + getRemoteMediaClient());

            // Remove listeners
            castContext.removeCastStateListener(castStateListener);
            // After this, castDeviceState keeps its last value until the next foreground
            // transition, since no state callback reaches this manager while the app is in the
            // background.
            castContext.getSessionManager().removeSessionManagerListener(sessionManagerListener, CastSession.class);

            // Only detaches when the cached state is CONNECTED; otherwise getRemoteMediaClient
            // yields null and nothing is removed from the media client.
            if (getRemoteMediaClient() != null) {
                getRemoteMediaClient().removeListener(remoteMediaClientListener);
                getRemoteMediaClient().removeProgressListener(remoteMediaClientProgressListener);
            }
        }
    };

    /**
     * Central state machine: records the framework's state, updates buttons, notifies listeners on
     * a change, and attaches the session and media listeners only while connecting or connected.
     */
    private final CastStateListener castStateListener = new CastStateListener() {
        @Override
        public void onCastStateChanged(int newConnectivityState) {
            if (!isEnabled || castContext == null) return;

            final CastSession currentCastSession = getCurrentCastSession();
            // The remote media client is taken from the session only when the new state is
            // CONNECTED, so the callback that first reports CONNECTED attaches the media listeners.
            final RemoteMediaClient remoteMediaClient = currentCastSession != null && newConnectivityState == DEVICE_STATE_CONNECTED ?
                    currentCastSession.getRemoteMediaClient() :
                    null;

            logVerbose(NAME, NAME + ".castStateListener.onCastStateChanged() :: castDeviceState=" + newConnectivityState + " : currentCastSession=" + currentCastSession + " : remoteMediaClient=" + remoteMediaClient);

            // The previous value is kept so listeners are told only about real changes; a repeated
            // report of the same state still refreshes buttons and listener registration.
            final int oldDeviceState = castDeviceState;
            castDeviceState = newConnectivityState;

            // Show/Hide cast buttons in UI
            updateMediaRouteButtonsVisibility();

            // Called on every state report, including repeats of the same state.
            showIntroductoryOverlay();

            // Notify outside parties of the connectivity state change
            if (castDeviceState != oldDeviceState) {
                // Cleared listeners are pruned in the same pass that delivers the event.
                for (Iterator<WeakReference<OnCastEvents>> iterator = onCastEventsList.iterator(); iterator.hasNext(); ) {
                    final OnCastEvents onCastEvents = iterator.next().get();
                    if (onCastEvents != null) {
                        // Both CONNECTING and CONNECTED fall to default. For example, a change
                        // from AVAILABLE to CONNECTING and then to CONNECTED calls
                        // onCastDeviceConnected once for each step.
                        switch (newConnectivityState) {
                            case DEVICE_STATE_AVAILABLE:
                                onCastEvents.onCastDeviceNotConnected(CastManager.this);
                                break;
                            case DEVICE_STATE_UNAVAILABLE:
                                onCastEvents.onNoCastDevicesAvailable(CastManager.this);
                                break;
                            default:
                                // The device may be null when no session exists yet, so
                                // implementations of onCastDeviceConnected must accept a null
                                // device.
                                final CastDevice castDevice = currentCastSession != null ? currentCastSession.getCastDevice() : null;
                                onCastEvents.onCastDeviceConnected(CastManager.this, castDevice);
                                break;
                        }
                    } else iterator.remove();
                }
            }

            // Remove listeners to prevent duplicates
            castContext.getSessionManager().removeSessionManagerListener(sessionManagerListener, CastSession.class);

            // The client is non-null only for CONNECTED, so this detach and the attach below apply
            // only in that state.
            if (remoteMediaClient != null) {
                remoteMediaClient.removeListener(remoteMediaClientListener);
                remoteMediaClient.removeProgressListener(remoteMediaClientProgressListener);
            }

            // Register "Session Listener" if we have a connection to a cast device
            if (castDeviceState == DEVICE_STATE_CONNECTED || castDeviceState == DEVICE_STATE_CONNECTING) {
                // Added right after removal, so the session listener is registered at most once.
                castContext.getSessionManager().addSessionManagerListener(sessionManagerListener, CastSession.class);

                // Attaches media and progress listeners as soon as CONNECTED is reported, even
                // before localMediaStart loads anything.
                if (remoteMediaClient != null) {
                    remoteMediaClient.addListener(remoteMediaClientListener);
                    remoteMediaClient.addProgressListener(remoteMediaClientProgressListener, 10 * 1000); // Update every 10 secs.
                }
            }
        }
    };

    // Listener for events on the session itself
    private final SessionManagerListener<CastSession> sessionManagerListener = new SessionManagerListener<CastSession>() {
        @Override
        public void onSessionStarting(CastSession castSession) {
            // Fetched only for the log line; it is null unless the cached state is CONNECTED.
            final RemoteMediaClient remoteMediaClient = getRemoteMediaClient();

            logVerbose(NAME, NAME + ".sessionManagerListener.onSessionStarting :: session=" + castSession + " : castDeviceState=" + castDeviceState + " : currentCastSession=" + getCurrentCastSession() + " : remoteMediaClient=" + remoteMediaClient);

            // Same pattern as every callback below: deliver to live listeners and drop collected
            // ones.
            for (Iterator<WeakReference<OnCastEvents>> iterator = onCastEventsList.iterator(); iterator.hasNext(); ) {
                final OnCastEvents onCastEvents = iterator.next().get();
                if (onCastEvents != null) onCastEvents.onSessionStarting(CastManager.this);
                else iterator.remove();
            }
        }

        @Override
        public void onSessionStarted(CastSession castSession, String sessionId) {
            final RemoteMediaClient remoteMediaClient = getRemoteMediaClient();

            logVerbose(NAME, NAME + ".sessionManagerListener.onSessionStarted :: castSession=" + castSession + " : sessionId=" + sessionId + " : castDeviceState=" + castDeviceState + " : currentCastSession=" + getCurrentCastSession() + " : remoteMediaClient=" + remoteMediaClient);

            for (Iterator<WeakReference<OnCastEvents>> iterator = onCastEventsList.iterator(); iterator.hasNext(); ) {
                final OnCastEvents onCastEvents = iterator.next().get();
                // Passes only the session id; listeners that need the session object call
                // getCurrentCastSession.
                if (onCastEvents != null) onCastEvents.onSessionStarted(CastManager.this, sessionId);
                else iterator.remove();
            }
        }

        @Override
        public void onSessionStartFailed(CastSession castSession, int error) {
            final RemoteMediaClient remoteMediaClient = getRemoteMediaClient();

            logVerbose(NAME, NAME + ".sessionManagerListener.onSessionStartFailed :: castSession=" + castSession + " : error=" + error + " : castDeviceState=" + castDeviceState + " : currentCastSession=" + getCurrentCastSession() + " : remoteMediaClient=" + remoteMediaClient);

            for (Iterator<WeakReference<OnCastEvents>> iterator = onCastEventsList.iterator(); iterator.hasNext(); ) {
                final OnCastEvents onCastEvents = iterator.next().get();
                // The error code from the framework is passed through unchanged for listeners to
                // interpret.
                if (onCastEvents != null) onCastEvents.onSessionStartFailed(CastManager.this, error);
                else iterator.remove();
            }
        }

        @Override
        public void onSessionEnding(CastSession castSession) {
            final RemoteMediaClient remoteMediaClient = getRemoteMediaClient();

            logVerbose(NAME, NAME + ".sessionManagerListener.onSessionEnding :: castSession=" + castSession + " : castDeviceState=" + castDeviceState + " : currentCastSession=" + getCurrentCastSession() + " : remoteMediaClient=" + remoteMediaClient);

            for (Iterator<WeakReference<OnCastEvents>> iterator = onCastEventsList.iterator(); iterator.hasNext(); ) {
                final OnCastEvents onCastEvents = iterator.next().get();
                // Sent before the session ends; mediaDetails is still set at this point.
                if (onCastEvents != null) onCastEvents.onSessionEnding(CastManager.this);
                else iterator.remove();
            }
        }

        @Override
        public void onSessionEnded(CastSession castSession, int error) {
            final RemoteMediaClient remoteMediaClient = getRemoteMediaClient();

            logVerbose(NAME, NAME + ".sessionManagerListener.onSessionEnnded :: castSession=" + castSession + " : error=" + error + " : castDeviceState=" + castDeviceState + " : currentCastSession=" + getCurrentCastSession() + " : remoteMediaClient=" + remoteMediaClient);

            for (Iterator<WeakReference<OnCastEvents>> iterator = onCastEventsList.iterator(); iterator.hasNext(); ) {
                final OnCastEvents onCastEvents = iterator.next().get();
                // Listeners are notified before mediaDetails is cleared, so they can still act on
                // the media state while handling the end.
                if (onCastEvents != null) onCastEvents.onSessionEnded(CastManager.this, error);
                else iterator.remove();
            }

            // Forgets the media after each ended session, whatever the error code, so a later
            // session starts without stored details.
            mediaDetails = null;
        }

        @Override
        public void onSessionResuming(CastSession castSession, String sessionId) {
            final RemoteMediaClient remoteMediaClient = getRemoteMediaClient();

            logVerbose(NAME, NAME + ".sessionManagerListener.onSessionResuming :: castSession=" + castSession + " : sessionId=" + sessionId + " : castDeviceState=" + castDeviceState + " : currentCastSession=" + getCurrentCastSession() + " : remoteMediaClient=" + remoteMediaClient);

            for (Iterator<WeakReference<OnCastEvents>> iterator = onCastEventsList.iterator(); iterator.hasNext(); ) {
                final OnCastEvents onCastEvents = iterator.next().get();
                // Resume callbacks are forwarded like start callbacks, with the session id of the
                // resumed session.
                if (onCastEvents != null) onCastEvents.onSessionResuming(CastManager.this, sessionId);
                else iterator.remove();
            }
        }

        @Override
        public void onSessionResumed(CastSession castSession, boolean wasSuspended) {
            final RemoteMediaClient remoteMediaClient = getRemoteMediaClient();

            logVerbose(NAME, NAME + ".sessionManagerListener.onSessionResumed :: castSession=" + castSession + " : wasSuspended=" + wasSuspended + " : castDeviceState=" + castDeviceState + " : currentCastSession=" + getCurrentCastSession() + " : remoteMediaClient=" + remoteMediaClient);

            for (Iterator<WeakReference<OnCastEvents>> iterator = onCastEventsList.iterator(); iterator.hasNext(); ) {
                final OnCastEvents onCastEvents = iterator.next().get();
                // wasSuspended is forwarded as the framework supplies it.
                if (onCastEvents != null) onCastEvents.onSessionResumed(CastManager.this, wasSuspended);
                else iterator.remove();
            }
        }

        @Override
        public void onSessionResumeFailed(CastSession castSession, int error) {
            final RemoteMediaClient remoteMediaClient = getRemoteMediaClient();

            logVerbose(NAME, NAME + ".sessionManagerListener.onSessionResumeFailed:: castSession=" + castSession + " : error=" + error + " : castDeviceState=" + castDeviceState + " : currentCastSession=" + getCurrentCastSession() + " : remoteMediaClient=" + remoteMediaClient);

            for (Iterator<WeakReference<OnCastEvents>> iterator = onCastEventsList.iterator(); iterator.hasNext(); ) {
                final OnCastEvents onCastEvents = iterator.next().get();
                if (onCastEvents != null) onCastEvents.onSessionResumeFailed(CastManager.this, error);
                else iterator.remove();
            }
        }

        @Override
        public void onSessionSuspended(CastSession castSession, int reason) {
            final RemoteMediaClient remoteMediaClient = getRemoteMediaClient();

            logVerbose(NAME, NAME + ".sessionManagerListener.onSessionSuspended :: castSession=" + castSession + " : reason=" + reason + " : castDeviceState=" + castDeviceState + " : currentCastSession=" + getCurrentCastSession() + " : remoteMediaClient=" + remoteMediaClient);

            for (Iterator<WeakReference<OnCastEvents>> iterator = onCastEventsList.iterator(); iterator.hasNext(); ) {
                final OnCastEvents onCastEvents = iterator.next().get();
                // The suspend reason code is forwarded unchanged.
                if (onCastEvents != null) onCastEvents.onSessionSuspended(CastManager.this, reason);
                else iterator.remove();
            }
        }
    };

    /**
     * Forwards media client events to OnCastEvents with the current MediaStatus. It is attached by
     * localMediaStart, by castStateListener on CONNECTED, and by onAppEnteredForeground.
     */
    private final RemoteMediaClient.Listener remoteMediaClientListener = new RemoteMediaClient.Listener() {

        @Override
        public void onMetadataUpdated() {
            // The client is looked up again instead of captured, so the status comes from the
            // current session; it is null when the cached state is not CONNECTED.
            final RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
            final CastSession currentCastSession = getCurrentCastSession();

            logVerbose(NAME, NAME + ".remoteMediaClientListener.onMetadataUpdated :: castDeviceState=" + castDeviceState + " : currentCastSession=" + currentCastSession + " : remoteMediaClient=" + remoteMediaClient);

            // Listeners receive a null status when no client is available, so they must handle
            // null.
            final MediaStatus mediaStatus = remoteMediaClient != null ? remoteMediaClient.getMediaStatus() : null;

            for (Iterator<WeakReference<OnCastEvents>> iterator = onCastEventsList.iterator(); iterator.hasNext(); ) {
                final OnCastEvents onCastEvents = iterator.next().get();
                if (onCastEvents != null)
                    onCastEvents.onRemoteMediaClientOnMetadataUpdated(CastManager.this, mediaStatus);
                else iterator.remove();
            }
        }

        @Override
        public void onStatusUpdated() {
            final RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
            final CastSession currentCastSession = getCurrentCastSession();

            logVerbose(NAME, NAME + ".remoteMediaClientListener.onStatusUpdated :: castDeviceState=" + castDeviceState + " : currentCastSession=" + currentCastSession + " : remoteMediaClient=" + remoteMediaClient);

            // Status is read at callback time; each listener in the loop receives the same
            // MediaStatus object.
            final MediaStatus mediaStatus = remoteMediaClient != null ? remoteMediaClient.getMediaStatus() : null;

            for (Iterator<WeakReference<OnCastEvents>> iterator = onCastEventsList.iterator(); iterator.hasNext(); ) {
                final OnCastEvents onCastEvents = iterator.next().get();
                if (onCastEvents != null)
                    onCastEvents.onRemoteMediaOnClientStatusUpdated(CastManager.this, mediaStatus);
                else iterator.remove();
            }
        }

        @Override
        public void onQueueStatusUpdated() {
            final RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
            final CastSession currentCastSession = getCurrentCastSession();

            logVerbose(NAME, NAME + ".remoteMediaClientListener.onQueueStatusUpdated :: castDeviceState=" + castDeviceState + " : currentCastSession=" + currentCastSession + " : remoteMediaClient=" + remoteMediaClient);

            // Queue changes are reported with the whole MediaStatus rather than the queue items
            // themselves.
            final MediaStatus mediaStatus = remoteMediaClient != null ? remoteMediaClient.getMediaStatus() : null;

            for (Iterator<WeakReference<OnCastEvents>> iterator = onCastEventsList.iterator(); iterator.hasNext(); ) {
                final OnCastEvents onCastEvents = iterator.next().get();
                if (onCastEvents != null)
                    onCastEvents.onRemoteMediaClientOnQueueStatusUpdated(CastManager.this, mediaStatus);
                else iterator.remove();
            }
        }

        @Override
        public void onPreloadStatusUpdated() {
            final RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
            final CastSession currentCastSession = getCurrentCastSession();

            logVerbose(NAME, NAME + ".remoteMediaClientListener.onPreloadStatusUpdated :: castDeviceState=" + castDeviceState + " : currentCastSession=" + currentCastSession + " : remoteMediaClient=" + remoteMediaClient);

            // Preload updates go through the same null-tolerant status lookup as the other
            // callbacks.
            final MediaStatus mediaStatus = remoteMediaClient != null ? remoteMediaClient.getMediaStatus() : null;

            for (Iterator<WeakReference<OnCastEvents>> iterator = onCastEventsList.iterator(); iterator.hasNext(); ) {
                final OnCastEvents onCastEvents = iterator.next().get();
                if (onCastEvents != null)
                    onCastEvents.onRemoteMediaClientOnPreloadStatusUpdated(CastManager.this, mediaStatus);
                else iterator.remove();
            }
        }

        @Override
        public void onSendingRemoteMediaRequest() {
            final RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
            final CastSession currentCastSession = getCurrentCastSession();

            logVerbose(NAME, NAME + ".remoteMediaClientListener.onSendingRemoteMediaRequest :: castDeviceState=" + castDeviceState + " : currentCastSession=" + currentCastSession + " : remoteMediaClient=" + remoteMediaClient);

            // The status read here is the one before the outgoing request takes effect on the
            // receiver.
            final MediaStatus mediaStatus = remoteMediaClient != null ? remoteMediaClient.getMediaStatus() : null;

            for (Iterator<WeakReference<OnCastEvents>> iterator = onCastEventsList.iterator(); iterator.hasNext(); ) {
                final OnCastEvents onCastEvents = iterator.next().get();
                if (onCastEvents != null)
                    onCastEvents.onRemoteMediaClientOnSendingRemoteMediaRequest(CastManager.this, mediaStatus);
                else iterator.remove();
            }
        }

        @Override
        public void onAdBreakStatusUpdated() {
        }
    };

    /**
     * Registered with a 10 second interval wherever it is attached, so listeners get periodic
     * position updates while connected.
     */
    private final RemoteMediaClient.ProgressListener remoteMediaClientProgressListener = new RemoteMediaClient.ProgressListener() {
        @Override
        public void onProgressUpdated(long progressMs, long durationMs) {
            final RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
            final CastSession currentCastSession = getCurrentCastSession();
            // Status may be null while progressMs and durationMs still carry the framework's
            // values, since these come from the callback arguments.
            final MediaStatus mediaStatus = remoteMediaClient != null ? remoteMediaClient.getMediaStatus() : null;

            logVerbose(NAME, NAME + ".remoteMediaClientProgressListener.onProgressUpdated :: progressMs=" + progressMs + " : durationMs=" + durationMs + " : castDeviceState=" + castDeviceState + " : currentCastSession=" + currentCastSession + " : remoteMediaClient=" + remoteMediaClient);

            // Every live listener receives progress and duration in milliseconds exactly as
            // supplied.
            for (Iterator<WeakReference<OnCastEvents>> iterator = onCastEventsList.iterator(); iterator.hasNext(); ) {
                final OnCastEvents onCastEvents = iterator.next().get();
                if (onCastEvents != null)
                    onCastEvents.onRemoteMediaClientOnProgressUpdated(CastManager.this, mediaStatus, progressMs, durationMs);
                else iterator.remove();
            }
        }
    };

    /**
     * Used only to repeat the Play Services prompt; every other lifecycle event is ignored.
     */
    private final Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // While casting is disabled each created activity posts the notification again; the
            // fixed id in showNotification makes a repost replace the earlier notification instead
            // of stacking.
            if (!isEnabled && activity != null) showNotification(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // NO-OP
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // NO-OP
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // NO-OP
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // NO-OP
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            // NO-OP
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // NO-OP
        }
    };

    /**
     * Builds an auto-cancelling notification whose tap opens the Play Services listing through a
     * market URI, then posts it under a fixed id.
     */
    private void showNotification(@NonNull Context context) {
        // Implicit ACTION_VIEW intent; the system picks an app that handles the market URI.
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.google.android.gms"));

        // The same channel id is used to build the notification and to create the channel below,
        // so on Android 8 and newer the notification is attached to that channel.
        final String channelId = "google_play_services";
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across posts and
        // refreshes its extras; FLAG_IMMUTABLE stops other apps from changing the intent.
        final Notification notification = new NotificationCompat.Builder(context, channelId)
                .setTicker("Google Play Services required")
                .setContentTitle("Google Play Services Update")
                .setSmallIcon(android.R.drawable.stat_sys_warning)
                .setContentText("Update Google Play Services for ability to cast the games")
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true)
                .build();


        // Nothing is posted if the system service is missing or is not a NotificationManager. On
        // Android 8 and newer the channel is created before posting.
        Object systemService = context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (systemService instanceof NotificationManager) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                ((NotificationManager) systemService).createNotificationChannel(new NotificationChannel(channelId, "Google Play Services", NotificationManager.IMPORTANCE_DEFAULT));
            ((NotificationManager) systemService).notify(101, notification);
        }
    }
}
