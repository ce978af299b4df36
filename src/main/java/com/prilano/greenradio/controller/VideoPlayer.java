/*
 * Plays one video in a full-screen activity set up entirely from intent extras, with ads, a share
 * button and playback analytics. onCreate reads the extras into fields, pauses the app's audio,
 * builds a media controller and an event-callback object, then starts playback by id with ad
 * parameters. The callbacks pass player state changes to a streaming-analytics instance, report a
 * one-time start event, and finish the activity with RESULT_OK when playback completes or, when
 * requested, when an ad ends. For live streams with valid start and end times, a countdown runs
 * until the end time and then shows a dialog that pauses the player and closes the activity.
 * onDestroy cancels that countdown and restores the requested orientation.
 */
package com.prilano.greenradio.controller;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.brightcove.player.event.Event;
import com.comscore.streaming.StreamingAnalytics;
import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.prilano.greenradio.App;
import com.prilano.greenradio.AppActivity;
import com.prilano.greenradio.R;
import com.prilano.greenradio.util.ComScoreUtils;
import com.prilano.greenradio.util.ShareDialog;
import com.prilano.library.util.Activities;
import com.prilano.library.util.Devices;
import com.prilano.library.video.brightcove.AdParameters;
import com.prilano.library.video.brightcove.BrightcoveExoPlayer;
import com.prilano.library.video.brightcove.ExtendedBrightcoveMediaController;
import com.prilano.library.video.brightcove.OnEventCallbacks;
import com.prilano.library.video.brightcove.Parameters;
import com.prilano.library.video.brightcove.VideoInfo;

import java9.util.Optional;

import org.threeten.bp.Instant;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

public class VideoPlayer extends AppCompatActivity {

    private static final String TAG = VideoPlayer.class.getSimpleName();

    public final static String VIDEO_TITLE = "VIDEO_TITLE";
    public static final String VIDEO_URL = "videoUrl";
    public static final String END_HOUR = "endHour";
    public static final String END_MIN = "endMin";
    public static final String ZONE_ID = "zoneID";
    public static final String START_HOUR = "startHour";
    public static final String START_MIN = "startMin";
    public static final String IS_LIVE = "isLive";
    private String mVideoTitle = "";
    private String mVideoId = "";
    private boolean withMediaController = true;
    /**
     * Orientation to restore in onDestroy; 0, the default when the extra is absent, leaves the
     * orientation unchanged.
     */
    private int mInitialOrientation;
    /**
     * Zero-based index; the start event reports it plus one, so the first item is sent as 1.
     */
    private int mPositionInList = 0;
    private boolean mIsLive = false;
    private String mLiveTitle = "";
    private long mVideoTime;

    public static final String VIDEO_ID = "videoId";
    public static final String ACCOUNT_TOKEN = "accountToken";
    public static final String CMS_ID = "cmsId";
    public static final String LIVE_TITLE = "liveTitle";
    public static final String PUBLISHED_TIME = "publishedTime";
    public static final String CLOSE_AFTER_AD = "closeAfterAd";
    public static final String WITH_MEDIA_CONTROLLER = "withMediaController";
    public static final String INITIAL_ORIENTATION = "initial_orientation";
    public static final String POSITION_IN_LIST = "positionInList";
    public static final String STATION_NAME = "stationName";

    public static final String DESCRIPTION_URL = "descriptionUrl";
    private String mAdDescriptionUrl;
    public static final String AD_ZONE = "adZone";
    private String adZone = "";
    public static final String AD = "ad";
    /**
     * Set once progress shows a positive duration and a nonzero position; onComplete uses it to
     * tell a real completion from one that arrives before playback began.
     */
    private boolean playbackStarted = false;
    private String applicationName;
    private StreamingAnalytics streamingAnalytics;
    private String mLink = "";
    /**
     * Guards the start-tracking call in onProgress so it runs at most once per activity.
     */
    private boolean videoStart = false;
    private CountDownTimer countDownTimer;
    static RequestQueue queue;
    public static final String EMPTY_BRIGHTCOVE_ID = "3457143868001";
    /**
     * Default for missing hour and minute extras; any bound equal to it stops the live countdown
     * from being launched.
     */
    public static final int BAD_TIME = -1;
    private boolean mCloseAfterAd;
    private String mStationName;
    /**
     * Used as the countdown tick interval, so a live countdown logs its remaining time once per
     * interval.
     */
    public static final int REQUEST_TIMEOUT_MS = 900000; // 15 minutes

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        queue = Volley.newRequestQueue(this);

        // On a new activity instance the field is still null here, so a fresh analytics object is
        // created.
        streamingAnalytics = (streamingAnalytics != null) ? streamingAnalytics : new StreamingAnalytics();

        setContentView(R.layout.videoplayer);
        Devices.toFullScreen(this, true, true, true, true);

        // Spaces are removed before the name is put into the share message.
        applicationName = Devices.getAppName(this).replace(" ", "");
        mStationName = getIntent().getStringExtra(STATION_NAME);
        mVideoId = getIntent().getStringExtra(VIDEO_ID);
        mVideoTitle = getIntent().getStringExtra(VIDEO_TITLE);
        getIntent().getStringExtra(ACCOUNT_TOKEN);
        String cmsId = getIntent().getStringExtra(CMS_ID);
        // When the URL extra is missing or empty, the store listing link for this package is used;
        // the link goes into both the share text and the start event.
        mLink = !TextUtils.isEmpty(getIntent().getStringExtra(VIDEO_URL)) ? getIntent().getStringExtra(VIDEO_URL) :
                "https://play.google.com/store/apps/details?id=" + getPackageName();
        mCloseAfterAd = getIntent().getBooleanExtra(CLOSE_AFTER_AD, false);
        withMediaController = getIntent().getBooleanExtra(WITH_MEDIA_CONTROLLER, true);
        mInitialOrientation = getIntent().getIntExtra(INITIAL_ORIENTATION, 0);
        mPositionInList = getIntent().getIntExtra(POSITION_IN_LIST, 0);
        mIsLive = getIntent().getBooleanExtra(IS_LIVE, false);
        mLiveTitle = getIntent().getStringExtra(LIVE_TITLE);
        mVideoTime = getIntent().getLongExtra(PUBLISHED_TIME, 0) * 1000L; // seconds to milliseconds
        mAdDescriptionUrl = getIntent().getStringExtra(DESCRIPTION_URL);
        adZone = getIntent().getStringExtra(AD_ZONE);

        // Asks the app's main activity to pause its audio before the video starts.
        AppActivity.activity.requestAudioPause();

        final BrightcoveExoPlayer brightcovePlayer = findViewById(R.id.player);
        // Player logging follows the "debug_mode" preference and is off when the preference is
        // unset.
        brightcovePlayer.setLoggingEnabled(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("debug_mode", false), false);

        // Create a controller and add the share button to it
        ExtendedBrightcoveMediaController controller = new ExtendedBrightcoveMediaController.Builder(brightcovePlayer.getPlayer(), 0)
                .withShareButton(view -> {
                    // A share click can arrive while the activity is no longer valid, so it is
                    // ignored then.
                    if (!Activities.isValid(this)) {
                        return;
                    }
                    // Controls are hidden before the share dialog opens.
                    brightcovePlayer.getPlayer().getBrightcoveMediaController().hide();

                    String messageText = String.format(getString(R.string.twitter_message), applicationName);
                    ShareDialog.shareVideo(this, mVideoTitle, messageText + "\n\n" + mVideoTitle + "\n" + mLink);
                }).build();

        // Detaches the controller's full-screen view from its parent so that button does not show;
        // nothing happens when the view has no ViewGroup parent.
        Optional.ofNullable(controller)
                .map(mediaController -> mediaController.fullScreen.getParent())
                .filter(parent -> parent instanceof ViewGroup)
                .ifPresent(parent -> ((ViewGroup) parent).removeView(controller.fullScreen));

        // To use events coming out of the player:
        OnEventCallbacks onEventCallbacks = new OnEventCallbacks() {
            @Override
            public void onAdError(Ad ad, AdEvent adEvent, Event event) {

                // With closeAfterAd set, a failed ad ends the activity with RESULT_OK, the same as
                // a completed ad.
                if (mCloseAfterAd) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onAdComplete(Ad ad, AdEvent adEvent, Event event) {

                if (mCloseAfterAd) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                // Restarts the main content from position 0 after the ad.
                brightcovePlayer.seekToAndStart(0);
            }

            @Override
            public void onResume(VideoInfo videoInfo) {

                // Each player state callback here maps to exactly one streaming-analytics
                // notification.
                streamingAnalytics.notifyPlay();
            }

            @Override
            public void onPause(VideoInfo videoInfo) {

                streamingAnalytics.notifyPause();
            }

            @Override
            public void onStop(VideoInfo videoInfo) {

                streamingAnalytics.notifyEnd();
            }

            @Override
            public void onBufferingEnded() {

                streamingAnalytics.notifyBufferStop();
            }

            @Override
            public void onBufferingStarted() {

                streamingAnalytics.notifyBufferStart();
            }

            @Override
            public void onSeekStarted() {

                streamingAnalytics.notifySeekStart();
            }

            @Override
            public void onComplete(VideoInfo videoInfo) {

                // Closing happens only after progress has been seen and only when the current
                // event type is "completed", compared case-insensitively; a completion before any
                // progress restarts from 0 instead.
                if (playbackStarted) {
                    if (videoInfo.getCurrentEvent().getType().equalsIgnoreCase("completed")) {
                        streamingAnalytics.notifyEnd();
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                } else {

                    brightcovePlayer.seekToAndStart(0);
                }
            }

            @Override
            public void onProgress(VideoInfo videoInfo) {

                int videoDuration = videoInfo.getVideo().getDuration();
                long playbackTime = videoInfo.getCurrentPosition();

                // Track the video start only once, after playback has actually begun
                if (videoDuration > 0 && playbackTime != 0) {
                    playbackStarted = true;
                    if (!videoStart) {
                        videoStart = true;
                        Log.d(TAG, "onProgress: " + videoInfo.toString());
                        Log.d(TAG, "onProgress: " + videoDuration + " " + playbackTime);
                        App myApp = (App) getApplication();
                        // The duration is the player's value for the video, and the position is
                        // sent one-based, e.g. index 0 becomes 1.
                        myApp.getSiteCatalyst().trackVideoAction("video", "Video", null, null, mLink, mStationName, mVideoId, mVideoTitle, "VOD", null, videoDuration, null, null, null, "true", null, null, (mPositionInList + 1));
                    }
                }
            }

            @Override
            public void onReady(VideoInfo videoInfo) {

                // Runs on every ready event, passing the id, title, live flag, publish time in
                // milliseconds and duration.
                ComScoreUtils.trackVideoEvent(mVideoId, mVideoTitle, mIsLive, mVideoTime, videoInfo.getVideo().getDuration());
            }
        };
        // The notification id is passed into the IMA SDK settings of the ad request.
        String uuuid = ((App) getApplication()).getNotificationId();
        Parameters params = new Parameters();
        params.mediaController(controller);
        params.onEventCallbacks(onEventCallbacks);

        // A missing CMS id becomes an empty string before the ad parameters are built.
        if (cmsId == null) {
            cmsId = "";
        }

        // Ad request settings
        int adSettings = Devices.isTabletScreen(VideoPlayer.this) ? 3500 : 2000;
        AdParameters adParams = new AdParameters(adZone, cmsId, mVideoId);
        adParams.descriptionUrl(mAdDescriptionUrl)
                .imaSdkSettings(uuuid)
                .adsRenderingSettings(adSettings);
        params.withAds(adZone, cmsId, adParams);

        brightcovePlayer.playId(mVideoId, "YOUR_BRIGHTCOVE_ACCOUNT_ID",
                "YOUR_BRIGHTCOVE_POLICY_KEY",
                params);

        if (mIsLive) {
            queue = Volley.newRequestQueue(this);

            // Missing extras fall back to -1, which equals BAD_TIME and makes badTimeBounds reject
            // them.
            int endHour = getIntent().getIntExtra(END_HOUR, -1);
            int endMin = getIntent().getIntExtra(END_MIN, -1);
            int startHour = getIntent().getIntExtra(START_HOUR, -1);
            int startMin = getIntent().getIntExtra(START_MIN, -1);
            String zoneID = getIntent().getStringExtra(ZONE_ID);

            boolean badTimeBounds = badTimeBounds(endHour, endMin, startHour, startMin, zoneID);

            // The countdown is launched only when the bounds are not rejected.
            if (!badTimeBounds) {
                launchTimer(endHour, endMin, startHour, startMin, zoneID);
            }
        }
    }

    @Override
    protected void onDestroy() {

        // A nonzero stored orientation is requested again before the activity goes away.
        if (mInitialOrientation != 0) {
            setRequestedOrientation(mInitialOrientation);
        }
        // Cancelling stops onFinish from showing the end dialog after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    public static final class LiveVideoEndEvent {
        public LiveVideoEndEvent() {
        }
    }

    // missing time values arrive as BAD_TIME (-1)
    private boolean badTimeBounds(int endHour, int endMin, int startHour, int startMin, String zoneID) {

        // ZoneId.of rejects a null or empty id, so this check must come before any conversion.
        if (zoneID == null || zoneID.isEmpty()) {
            Log.d(TAG, "badTimeBounds: BAD zoneID");
            return true;
        }

        if (endHour == BAD_TIME || endMin == BAD_TIME || startHour == BAD_TIME || startMin == BAD_TIME) {
            Log.d(TAG, "checkTimeBounds: WRONG TIME");
            return true;
        }

        if (convertToEpochMilliSecond(startHour, startMin, zoneID) > System.currentTimeMillis()) {
            Log.d(TAG, "badTimeBounds: stream has not started yet or bad lower bound");
            return true;
        }

        long upperBound;

        upperBound = convertToEpochMilliSecond(endHour, endMin, zoneID);

        // An end time at or before now means the stream is over, so the dialog is shown right
        // away.
        if (upperBound <= System.currentTimeMillis()) {
            Log.d(TAG, "onResponse: WRONG upperbound");
            showEndOfStreamAlertDialog();
        }
        return false;
    }

    /**
     * The countdown length is today's end time in the zone minus now; e.g. local time 21:40 and
     * end 22:00 give 1,200,000 ms, so onFinish fires about 20 minutes later. The start time is
     * converted only for logging.
     */
    private void launchTimer(int endHour, int endMin, int startHour, int startMin, String zoneID) {
        long upperBound = convertToEpochMilliSecond(endHour, endMin, zoneID);
        long lowerbound = System.currentTimeMillis();
        long liveStreamBound = convertToEpochMilliSecond(startHour, startMin, zoneID);

        Log.d(TAG, "onResponse: lowerbound" + lowerbound);
        Log.d(TAG, "onResponse: upperbound" + upperBound);
        Log.d(TAG, "onResponse: lowerbound" + liveStreamBound);

        countDownTimer = new CountDownTimer(upperBound - lowerbound, REQUEST_TIMEOUT_MS) {

            public void onTick(long millisUntilFinished) {
                Log.d(TAG, "onTick: seconds until done " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                Log.d(TAG, "onFinish: DONE");
                showEndOfStreamAlertDialog();
            }

        }.start();
    }

    /**
     * The dialog is not cancellable, so its close button is the only way out, and that button
     * finishes with RESULT_OK. The player is looked up again by its view id and paused once the
     * dialog is shown.
     */
    private void showEndOfStreamAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayer.this);
        final BrightcoveExoPlayer brightcovePlayer = findViewById(R.id.player);

        builder.setMessage(R.string.dialog_message);
        builder.setNegativeButton(R.string.alert_dialog_close, (dialog, id) -> {

            VideoPlayer.this.setResult(Activity.RESULT_OK);
            VideoPlayer.this.finish();
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        brightcovePlayer.pause();
    }

    /**
     * Takes the current instant in the given zone and replaces only the hour and minute, keeping
     * today's date and the current seconds. For example, hour 22 and minute 0 at 21:40:15 give
     * 22:00:15 today, and toEpochSecond drops any fraction of a second before the result is scaled
     * to milliseconds.
     */
    private long convertToEpochMilliSecond(int hour, int minute, String zoneID) {
        Log.d(TAG, "convertToEpochSecond: " + hour + " " + minute);
        ZonedDateTime utcZonedDateTime = Instant.ofEpochMilli(System.currentTimeMillis())
                .atZone(ZoneId.of(zoneID))
                .withHour(hour)
                .withMinute(minute);
        Log.d(TAG, "upperBound: " + utcZonedDateTime.toString());
        Log.d(TAG, "upperBound: " + utcZonedDateTime.toEpochSecond());
        return utcZonedDateTime.toEpochSecond() * 1000L;
    }

}
