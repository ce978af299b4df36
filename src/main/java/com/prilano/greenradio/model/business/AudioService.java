/*
 * Plays one audio stream inside an Android service, choosing a backend by URL: a URL containing
 * ".mp3" goes to a MediaPlayer, and any other URL goes through a VideoPlayerContainer, which
 * prepares the resource and hands back a VideoPlayerView in onResourceReady. play, pause, stop and
 * seekTo drive whichever backend mIsHls selects. The player callbacks report load, play, pause,
 * completion and errors to the Listener and keep a foreground notification whose button broadcasts
 * the opposite action back to the receiver registered in onCreate. Call-state changes pause
 * playback while the phone rings or is off-hook and resume it on idle. sendMessage uses uiHandler
 * directly, so registerUIHandler must be called before any play or pause notification is sent.
 */
package com.prilano.greenradio.model.business;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.akamai.amp.media.IPlayerEventsListener;
import com.akamai.amp.media.VideoPlayerContainer;
import com.akamai.amp.media.VideoPlayerView;
import com.akamai.amp.media.elements.MediaResource;
import com.akamai.amp.media.errors.ErrorType;
import com.prilano.greenradio.AppActivity;
import com.prilano.greenradio.R;
import com.prilano.greenradio.util.DataInfo;
import com.prilano.greenradio.util.MyTelephonyCallback;
import com.prilano.library.util.Logs;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses must assign binder and implement defineAkamaiLicense. Everything else, including both
 * players and the notification, is handled here.
 */
public abstract class AudioService extends Service implements IPlayerEventsListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, VideoPlayerContainer.VideoPlayerContainerCallback {

    public static final String NAME = AudioService.class.getSimpleName();
    /**
     * Returned by onBind. It is never assigned in this class and is cleared in onDestroy.
     */
    protected IBinder binder;
    private static final String LIVE_HEAD1 ="LISTEN NOW";
    private static final String LIVE_HEAD2= "Listen Now";

    /**
     * The notification buttons broadcast these three actions, and the receiver built in onCreate
     * maps them back to pause, play and stop.
     */
    private static final String ACTION_PLAY = "audioServiceActionPlay";
    private static final String ACTION_PAUSE = "audioServiceActionPause";
    private static final String ACTION_EXIT = "audioServiceActionExit";

    private VideoPlayerContainer akamaiVideoPlayerContainer;

    private BroadcastReceiver mIntentReceiver;

    private MediaPlayer mp3MediaPlayer;
    /**
     * Tri-state flag. null means no prepared mp3 source (after stop, error, reset or a new load);
     * true is set once onPrepared starts playback; false is set by pause.
     */
    private Boolean mp3MediaPlayerState;
    private VideoPlayerView mVideoPlayerView;
    /**
     * Tri-state flag for the stream view. null after stop, error or a new load; false after the
     * events logged as PLAYING and LOADING or after a pause; true only after END_REBUFFERING.
     * getDuration reports a stream duration only while it is non-null.
     */
    private Boolean mVideoPlayerViewState;

    /**
     * Set by play from the URL and read by stop, pause, seekTo, getPosition, getDuration and
     * isPlaying to pick the active backend.
     */
    private boolean mIsHls;
    private DataInfo mDataInfo;
    /**
     * Used by startForeground and notify. It stays 0 until setNotificationId is called.
     */
    private int mNotificationId; 

    private String liveText;

    private Listener mListener;
    private String mActivityClassName;

    private TelephonyManager mTelephonyManager;
    /**
     * Remembers that a ring or off-hook state interrupted active playback, so the idle state
     * resumes only in that case.
     */
    private boolean mIsPlayingWhenPhoneRing;
    private TelephonyCallback mTelephonyCallback;
    private PhoneStateListener mPhoneStateListener;

    private Handler uiHandler;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * When true, play does not report onAudioServiceAudioStop for the outgoing item.
     */
    private Boolean calledFromAudioReports =false;
    /**
     * isResume and resumeTime carry the position of a replayed mp3 across reset and prepareAsync,
     * and onPrepared seeks back to it.
     */
    private boolean isResume=false;
    private int resumeTime;
    /**
     * While true, pause keeps the service in the foreground so the caller can swap the
     * notification to a Play button instead of removing it.
     */
    private Boolean calledFromNotification=false;
    /**
     * When true, sendPlayNotification and sendPauseNotification skip the uiHandler message. The
     * broadcast receiver clears it before handling each button press.
     */
    private boolean fromClickCheck=false;

    public boolean isFromClickCheck() {
        return fromClickCheck;
    }

    public void setFromClickCheck(boolean fromClickCheck) {
        this.fromClickCheck = fromClickCheck;
    }

    public void setCalledFromAudioReports(Boolean calledFromAudioReports) {
        this.calledFromAudioReports = calledFromAudioReports;
    }
    public AudioService() {
        super();
    }

    /**
     * A null DataInfo or one with an empty fragment name only triggers the stop report. For an mp3
     * URL, isResume becomes true only when the URL equals the current one. For example, current
     * "a.mp3" and new "a.mp3" gives true, while new "b.mp3" gives false.
     */
    public void play(DataInfo newDataInfo) {
        if (newDataInfo != null && !TextUtils.isEmpty(newDataInfo.getFragmentName())) {
            Logs.i("AudioService newUrl: " + newDataInfo.getUrl());
            if (!TextUtils.isEmpty(newDataInfo.getUrl()) && !newDataInfo.getUrl().contains(".mp3")) {
                mIsHls = true;
                isResume = false;
            } else {
                mIsHls = false;
                isResume=(mDataInfo!=null && !TextUtils.isEmpty(mDataInfo.getUrl())&&mDataInfo.getUrl().equals(newDataInfo.getUrl()))?true:false;
            }
        }
        // This runs before mDataInfo is replaced, so the reported item, position and duration
        // belong to the outgoing source.
        if (mListener != null&&!calledFromAudioReports) {
            mListener.onAudioServiceAudioStop(mDataInfo, getPosition(), getDuration());
        }

        if (newDataInfo != null && !TextUtils.isEmpty(newDataInfo.getFragmentName())) {
            if (!TextUtils.isEmpty(newDataInfo.getUrl()) && !newDataInfo.getUrl().contains(".mp3")) {
                mIsHls = true;
                if(mp3MediaPlayer != null && mp3MediaPlayer.isPlaying()){
                    mp3MediaPlayer.stop();
                }

                // The old view reference is dropped because onResourceReady obtains a fresh view
                // from the container.
                mVideoPlayerView = null;
                mVideoPlayerViewState = null;
                // When the URL is unchanged, the existing DataInfo object is kept rather than
                // replaced.
                if (mDataInfo == null || !TextUtils.equals(newDataInfo.getUrl(), mDataInfo.getUrl())) {
                    mDataInfo = newDataInfo;
                }
                // Preparation is asynchronous. onResourceReady continues by creating the view and
                // starting playback.
                akamaiVideoPlayerContainer.prepareResource(mDataInfo.getUrl());
            } else {
                mIsHls = false;
                if (mVideoPlayerView != null && mVideoPlayerView.isPlaying()) {
                    mVideoPlayerView.pause();
                    mVideoPlayerViewState = false;
                }
                // Reloading is skipped only when the URL is the same and mp3MediaPlayerState is
                // true, i.e. that file is already playing. A paused (false) or unprepared (null)
                // player is reloaded.
                if (mDataInfo == null || mp3MediaPlayerState == null || !TextUtils.equals(newDataInfo.getUrl(), mDataInfo.getUrl()) || (mp3MediaPlayerState == null || !mp3MediaPlayerState)) {
                    mDataInfo = newDataInfo;
                    mp3MediaPlayerState = null;

                    // The position and duration reported here still come from the player before
                    // reset.
                    if (mListener != null) {
                        mListener.onAudioServiceAudioLoad(mDataInfo, mp3MediaPlayer.getCurrentPosition(), mp3MediaPlayer.getDuration());
                    }
                    try {
                        // The position must be captured before reset discards it. For example, a
                        // file paused at 42000 ms and played again sets resumeTime to 42000, and
                        // onPrepared seeks there.
                        if(isResume)
                        {
                            resumeTime=mp3MediaPlayer.getCurrentPosition();
                        }
                        mp3MediaPlayer.reset();
                        // The request asks intermediaries not to serve a cached copy of the
                        // stream.
                        Map<String, String> httpHeaders = new HashMap<>();
                        httpHeaders.put("Cache-control", "no-cache");
                        mp3MediaPlayer.setDataSource(getApplicationContext(), Uri.parse(mDataInfo.getUrl()), httpHeaders);
                        // Playback starts in onPrepared, and a failure arrives in onError.
                        mp3MediaPlayer.prepareAsync();
                    } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Stops the active backend, reports destroy to the listener, removes the notification and ends
     * the service. mDataInfo is cleared first, so later position reports carry no item.
     */
    public void stop() {
        mDataInfo = null;
        if (mIsHls) {
            if (mVideoPlayerView != null) {
                mVideoPlayerView.stop();
            }
            mVideoPlayerViewState = null;
        } else {
            if (mp3MediaPlayer != null) {
                mp3MediaPlayer.stop();
                // reset after stop returns the player to its idle state so a later play can call
                // setDataSource again.
                mp3MediaPlayer.reset();
            }
            mp3MediaPlayerState = null;
        }

        try {
            if (mListener != null) {
                mListener.onAudioServiceDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopForeground(true);
        stopSelf();
    }

    /**
     * The argument replaces mDataInfo even when it is null. Both backends are stopped rather than
     * paused, so the next play must prepare again. For an unchanged mp3 URL, play then seeks back
     * to the captured position.
     */
    public void pause(DataInfo newDataInfo) {
        mDataInfo = newDataInfo;

        if (mDataInfo != null && !TextUtils.isEmpty(mDataInfo.getFragmentName())) {
            if (mIsHls) {
                if (mVideoPlayerView != null) {
                    mVideoPlayerView.stop();
                }
                mVideoPlayerViewState = false;
            } else {
                if (mp3MediaPlayer != null) {
                    mp3MediaPlayer.stop();
                }
                mp3MediaPlayerState = false;
            }
            try {
                if (mListener != null) {
                    mListener.onAudioServiceAudioPause(mDataInfo, getPosition(), getDuration());
                }
            } catch (SecurityException ignored) {
            }
        }

        // A pause from the app removes the notification and the foreground state. A pause from the
        // notification or a call keeps them so sendPauseNotification can show a Play button.
        if (!calledFromNotification){
            stopForeground(true);
            calledFromNotification=false;
        }

        Log.i("playerlog","pause audio service complete");
    }

    /**
     * position is in milliseconds. A live stream ignores it and jumps to the live edge.
     */
    public void seekTo(int position) {
        Logs.e("seekTo()=" + position);
        if (mIsHls) {
            if (mVideoPlayerView != null) {
                if (mVideoPlayerView.isLive()) {
                    mVideoPlayerView.seekToLive();
                } else {
                    mVideoPlayerView.seek((int) position);
                }
            }
        } else {
            if (mp3MediaPlayer != null) {
                mp3MediaPlayer.seekTo(position);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Replaces the item text in the notification whenever the current DataInfo is live.
        liveText = getString(R.string.app_name) + " Live!";

        Logs.i("Audio service created");

        akamaiVideoPlayerContainer = new VideoPlayerContainer(getApplicationContext());
        // setDefaultMode and addVideoPlayerContainerCallback must run before play calls
        // prepareResource, so that onResourceReady reaches this service.
        akamaiVideoPlayerContainer.setDefaultMode(3);
        akamaiVideoPlayerContainer.addVideoPlayerContainerCallback(AudioService.this);

        // The same MediaPlayer instance is reused for every mp3 by reset and setDataSource until
        // onDestroy releases it.
        mp3MediaPlayer = new MediaPlayer();
        mp3MediaPlayer.setOnErrorListener(AudioService.this);
        mp3MediaPlayer.setOnPreparedListener(AudioService.this);
        mp3MediaPlayer.setOnCompletionListener(AudioService.this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_PLAY);
        intentFilter.addAction(ACTION_PAUSE);
        intentFilter.addAction(ACTION_EXIT);
        // Handles the notification buttons. The Pause branch pauses while keeping the foreground
        // state and then swaps in a Play button. The Play branch replays the current item, and
        // onPrepared or a player event posts the Pause button again. The Exit branch reports a
        // pause, then stops the service.
        mIntentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setFromClickCheck(false);
                if (intent != null) {
                    if (ACTION_PAUSE.equals(intent.getAction())) {

                        calledFromNotification =true;
                        pause(mDataInfo);
                        sendPauseNotification();
                        calledFromNotification=false;
                    } else if (ACTION_PLAY.equals(intent.getAction())) {
                        calledFromNotification =true;
                        play(mDataInfo);
                        calledFromNotification=false;
                    } else if (ACTION_EXIT.equals(intent.getAction())) {
                        if (mListener != null) {
                            mListener.onAudioServiceAudioPause(mDataInfo, getPosition(), getDuration());
                        }
                        stop();
                    }
                }
            }
        };
        registerReceiver(mIntentReceiver, intentFilter);

        mPhoneStateListener = new PhoneStateListener() {

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                // Ringing or off-hook pauses only if something is playing. Idle resumes only if a
                // backend state is still set and a call caused the pause.
                switch (state) {
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        mIsPlayingWhenPhoneRing = false;
                        if (isPlaying()) {
                            mIsPlayingWhenPhoneRing = true;
                            calledFromNotification=true;
                            pause(mDataInfo);
                            sendPauseNotification();

                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:

                        if ((mp3MediaPlayerState != null || mVideoPlayerViewState != null) && mIsPlayingWhenPhoneRing) {
                            // Rewinds one second before resuming and never goes below zero. For
                            // example, position 15000 becomes 14000, and position 600 becomes 0.
                            seekTo(Math.max(0, getPosition() - 1000));
                            play(mDataInfo);
                        }
                        break;
                }
            }
        };

        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // API level 31 and up must use TelephonyCallback. Older levels use the PhoneStateListener
        // above, and onDestroy unregisters whichever one was chosen.
        if (android.os.Build.VERSION.SDK_INT >= 31) {
            TelephonyCallback.CallStateListener callStateListener = state -> {
                switch (state) {
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        mIsPlayingWhenPhoneRing = false;
                        if (isPlaying()) {
                            mIsPlayingWhenPhoneRing = true;
                            calledFromNotification=true;
                            pause(mDataInfo);
                            sendPauseNotification();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        if ((mp3MediaPlayerState != null || mVideoPlayerViewState != null) && mIsPlayingWhenPhoneRing) {
                            seekTo(Math.max(0, getPosition() - 1000));
                            play(mDataInfo);
                        }
                        break;
                }
            };
            mTelephonyCallback = new MyTelephonyCallback(callStateListener);
            // getMainExecutor delivers call-state changes on the main thread, the same thread the
            // player calls expect.
            mTelephonyManager.registerTelephonyCallback(getMainExecutor(), mTelephonyCallback);
        } else {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Returns the subclass-provided binder, which is null unless a subclass assigned it.
        return binder;
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        Logs.d(NAME + ".onUnbind()");
        // Drops listener callbacks that were posted but have not run yet. Returning true makes the
        // system call onRebind when a client binds again.
        handler.removeCallbacksAndMessages(null);
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Logs.e(NAME + ".onDestroy");
        // Unregistering the receiver and clearing pending callbacks come first, so no broadcast or
        // posted runnable can touch the players while they are released.
        unregisterReceiver(mIntentReceiver);
        handler.removeCallbacksAndMessages(null);

        if (mTelephonyManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                mTelephonyManager.unregisterTelephonyCallback(mTelephonyCallback);
            } else {
                mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        }

        if (akamaiVideoPlayerContainer != null) {
            akamaiVideoPlayerContainer.removeVideoPlayerContainerCallback(this);
            akamaiVideoPlayerContainer = null;
            mVideoPlayerViewState = null;
        }
        if (mVideoPlayerView != null) {
            mVideoPlayerView.stop();
            mVideoPlayerView.removeEventsListener(this);
            mVideoPlayerView = null;
        }
        if (mp3MediaPlayer != null) {
            // stop is only attempted when playback was started. Any IllegalStateException is
            // ignored so reset and release still run.
            if (mp3MediaPlayerState != null && mp3MediaPlayerState) {
                try {
                    mp3MediaPlayer.stop();
                } catch (IllegalStateException ignored) {
                }
            }
            mp3MediaPlayer.reset();
            mp3MediaPlayer.release();
            mp3MediaPlayer = null;
            mp3MediaPlayerState = null;
        }
        mListener = null;
        binder = null;
        mIntentReceiver = null;
        mDataInfo = null;
        stopForeground(true);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (mListener != null) {
            mListener.onAudioServiceAudioPause(mDataInfo, getPosition(), getDuration());
            mListener.onAudioServiceAudioComplete(mDataInfo, getPosition(), getDuration());
        }
        stop();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (mp3MediaPlayer != null) {
            mp3MediaPlayer.reset();
        }
        mp3MediaPlayerState = null;

        if (mListener != null && mDataInfo != null && !TextUtils.isEmpty(mDataInfo.getFragmentName())) {
            mListener.onAudioServiceAudioError(mDataInfo, what, extra, null);
        }
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Returns early when onDestroy has already released and cleared the player.
        if (mp3MediaPlayer == null) {
            return;
        }
        if (mListener != null) {
            // The play report carries the position before any resume seek, so it is 0 for a fresh
            // prepare.
            mListener.onAudioServiceAudioPlay(mDataInfo, mp3MediaPlayer.getCurrentPosition(), mp3MediaPlayer.getDuration());
        }

        if(isResume)
            seekTo(resumeTime);

        // Starting sets the state to true, and sendPlayNotification then moves the service to the
        // foreground with a Pause button.
        mp3MediaPlayer.start();
        mp3MediaPlayerState = true;
        sendPlayNotification();
    }

    @Override
    public boolean onPlayerEvent(int playerEventType) {
        int duration = 0;
        if (mVideoPlayerView != null) {
            duration = mVideoPlayerView.getDuration();
        }
        switch (playerEventType) {
            case 1:
                Logs.d(NAME + ".onPlayerEvent() :: PLAYER_EVENT_TYPE_PLAYING");
                sendPlayNotification();
                mVideoPlayerViewState = false;
                if (mListener != null) {
                    final int finalDuration = duration;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onAudioServiceAudioLoad(mDataInfo, mVideoPlayerView != null ? (int) mVideoPlayerView.getTimePositionMS() : 0, finalDuration);

                        }
                    });
                }
                break;
            case 3:
                sendPlayNotification();
                break;
            case 4:
                Logs.d(NAME + ".onPlayerEvent() :: PLAYER_EVENT_TYPE_ERROR");

                mVideoPlayerViewState = null;
                if (mListener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onAudioServiceAudioError(mDataInfo, 0, 0, null);
                        }
                    });
                }
                break;
            case 8:
                Logs.d(NAME + ".onPlayerEvent() :: PLAYER_EVENT_TYPE_SWITCH");
                break;
            case 13:
                Logs.d(NAME + ".onPlayerEvent() :: PLAYER_EVENT_TYPE_SIZE_CHANGE");
                break;
            case 0:
                Logs.d(NAME + ".onPlayerEvent() :: PLAYER_EVENT_TYPE_POSITION_UPDATE");
                break;
            case 5:
                Logs.d(NAME + ".onPlayerEvent() :: PLAYER_EVENT_TYPE_START_REBUFFERING");
                break;
            case 6:
                Logs.d(NAME + ".onPlayerEvent() :: PLAYER_EVENT_TYPE_END_REBUFFERING");
                mVideoPlayerViewState = true;
                if (mListener != null) {
                    final int finalDuration = duration;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onAudioServiceAudioPlay(mDataInfo, mVideoPlayerView != null ? (int) mVideoPlayerView.getTimePositionMS() : 0, finalDuration);
                        }
                    });
                }
                break;
            case 9:
                Logs.d(NAME + ".onPlayerEvent() :: PLAYER_EVENT_TYPE_LOADING");
                mVideoPlayerViewState = false;
                if (mListener != null) {
                    final int finalDuration2 = duration;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onAudioServiceAudioLoad(mDataInfo, mVideoPlayerView != null ? (int) mVideoPlayerView.getTimePositionMS() : 0, finalDuration2);
                        }
                    });
                }
                break;
            case 7:
                Logs.d(NAME + ".onPlayerEvent() :: PLAYER_EVENT_TYPE_SWITCH_REQUESTED");
                break;
            case 12:
                Logs.d(NAME + ".onPlayerEvent() :: PLAYER_EVENT_TYPE_FULLSCREEN_MODE_CHANGE");
                break;
            case 11:
                Logs.d(NAME + ".onPlayerEvent() :: PLAYER_EXTENDED_EVENT_SEEKING_SUCCEDEED");
                break;
            case 10:
                Logs.d(NAME + ".onPlayerEvent() :: PLAYER_EXTENDED_EVENT_BANDWIDTH_MEASURE");
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public boolean onPlayerExtendedEvent(int extType, int param1, int param2) {
        return true;
    }

    @Override
    public void onResourceReady(MediaResource mediaResource) {
        // Skips setup if the service was destroyed or stop cleared the item while preparation was
        // pending.
        if (akamaiVideoPlayerContainer != null && mDataInfo != null) {
            mVideoPlayerView = akamaiVideoPlayerContainer.getVideoPlayer();
            mVideoPlayerView.addEventsListener(this);


            // The license comes from the subclass and is set before playAudio starts the stream.
            mVideoPlayerView.setLicense(defineAkamaiLicense());


            // The URL is played as audio with a generic MIME type, so the player detects the
            // format itself.
            mVideoPlayerView.playAudio(new MediaResource(mDataInfo.getUrl(), "audio/x-unknown"));
        }
    }

    @Override
    public void onResourceError(ErrorType errorType, Exception e) {

    }

    @Override
    public void onVideoPlayerCreated() {

    }

    protected abstract String defineAkamaiLicense();

    /**
     * Positions and durations are in milliseconds. The error arguments are MediaPlayer's what and
     * extra codes, or 0 and 0 for stream errors. This class always passes a null exception.
     */
    public static interface Listener {
        void onAudioServiceAudioLoad(DataInfo dataInfo, int position, int duration);

        void onAudioServiceAudioPlay(DataInfo dataInfo, int position, int duration);

        void onAudioServiceAudioStop(DataInfo dataInfo, int position, int duration);

        void onAudioServiceAudioPause(DataInfo dataInfo, int position, int duration);

        void onAudioServiceAudioComplete(DataInfo dataInfo, int position, int duration);

        void onAudioServiceAudioError(DataInfo dataInfo, int what, int extra, Exception e);

        void onAudioServiceDestroy();
    }

    /**
     * Subclasses return the running service so bound clients can call play, pause and setListener
     * directly.
     */
    public abstract class Binder extends android.os.Binder {
        public abstract AudioService getService();
    }

    public String getActivityClassName() {
        return mActivityClassName;
    }

    /**
     * Names the activity that a notification tap opens. An empty value falls back to AppActivity.
     */
    public void setActivityClassName(String activityClassName) {
        mActivityClassName = activityClassName;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setNotificationId(int notificationId) {
        mNotificationId = notificationId;
    }

    public DataInfo getDataInfo() {
        return mDataInfo;
    }

    public void setDataInfo(DataInfo dataInfo) {
        // Acts only when fragment name and URL both match the current item. It then stores a copy
        // with the new text and extras and redraws the notification with a Pause button. A
        // different item is ignored, because switching sources goes through play.
        if (dataInfo != null && mDataInfo != null && TextUtils.equals(mDataInfo.getFragmentName(), dataInfo.getFragmentName()) && TextUtils.equals(mDataInfo.getUrl(), dataInfo.getUrl())) {
            mDataInfo = new DataInfo(dataInfo.getFragmentName(), dataInfo.getUrl(), dataInfo.getText(), dataInfo.getExtras());

            Intent intent = new Intent();
            intent.setAction(ACTION_PAUSE);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

            try {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(mNotificationId, createNotification(android.R.drawable.ic_media_pause, "Pause", pendingIntent));
            } catch (SecurityException ignored) {
            }
        }
    }

    // Time in milliseconds
    public int getPosition() {
        // Reads the active backend while it is playing or while a state flag is set, and returns 0
        // otherwise, for example after stop or an mp3 error.
        if (mIsHls) {
            if ((mVideoPlayerView != null && mVideoPlayerView.isPlaying()) || mp3MediaPlayerState != null) {
                return mVideoPlayerView != null ? (int) mVideoPlayerView.getTimePositionMS() : 0;
            }
        } else {
            if ((mp3MediaPlayer != null && mp3MediaPlayer.isPlaying()) || mp3MediaPlayerState != null) {
                return mp3MediaPlayer != null ? mp3MediaPlayer.getCurrentPosition() : 0;
            }
        }
        return 0;
    }

    // Time in milliseconds
    public int getDuration() {
        // A stream reports its duration only while its state is set. An mp3 duration is read
        // whenever the player exists.
        if (mIsHls) {
            if (mVideoPlayerViewState != null) {
                return mVideoPlayerView != null ? mVideoPlayerView.getDuration() : 0;
            }
        } else {
            if (mp3MediaPlayer != null) {
                return mp3MediaPlayer.getDuration();
            }
        }

        return 0;
    }

    /**
     * Queries the active backend directly instead of the state flags, so a loading or paused
     * source counts as not playing.
     */
    public boolean isPlaying() {
        if (mIsHls) {
            return mVideoPlayerView != null && mVideoPlayerView.isPlaying();
        } else {
            return mp3MediaPlayer != null && mp3MediaPlayer.isPlaying();
        }
    }

    /**
     * Resolves the activity class by name and builds the Exit action plus an optional action that
     * is added only when both resId and pendingIntent are valid. The text is the item text, or
     * liveText for a live item. CLEAR_TOP with SINGLE_TOP brings an existing activity forward
     * instead of stacking a new one.
     */
    protected Notification createNotification(int resId, String title, PendingIntent pendingIntent) {
        String className;
        if (!TextUtils.isEmpty(mActivityClassName)) {
            className = mActivityClassName;
        } else {
            className = AppActivity.class.getName();
        }
        Class<?> cls = null;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        Intent cancelIntent = new Intent();
        cancelIntent.setAction(ACTION_EXIT);
        // All these PendingIntents use request code 0. They stay distinct because their intents
        // carry different actions.
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(this, 0, cancelIntent, PendingIntent.FLAG_IMMUTABLE);

        Intent appIntent = new Intent(this, cls);
        appIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, appIntent, PendingIntent.FLAG_IMMUTABLE);

        String text = mDataInfo != null && !TextUtils.isEmpty(mDataInfo.getText()) ? mDataInfo.getText() : "";
        if (isLive(mDataInfo)) {
            text = liveText;
        }
        String channelId = "";
        NotificationCompat.Builder builder = null;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Channels exist only from Android O, and older versions ignore the empty channel id.
            channelId = createNotificationId(notificationManager);
        }
        builder = new NotificationCompat.Builder(this, channelId);

        builder.setSmallIcon(R.drawable.ic_notification);

        if (pendingIntent != null && resId > 0) {
            builder.addAction(new NotificationCompat.Action.Builder(resId, title, pendingIntent).build());
        }
        builder.addAction(new NotificationCompat.Action.Builder(android.R.drawable.ic_menu_close_clear_cancel, getString(R.string.audio_service_exit), cancelPendingIntent).build());

        return builder.setTicker(getString(R.string.app_name))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setShowWhen(false)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(contentIntent)
                .setChannelId(channelId)
                .build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, and a recreated
        // service receives a null intent.
        return START_STICKY;
    }

    private boolean isLive(DataInfo dataInfo) {
        if (dataInfo != null) {
            return dataInfo.isLive();
        }
        return false;
    }

    public int getNotificationId() {
        return mNotificationId;
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationId(NotificationManager notificationManager) {
            String id = "my_service_channelid";
            NotificationChannel channel = new NotificationChannel(id, "My Foreground Service",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(channel);
            return id;
    }

    /**
     * Shows a Pause button that broadcasts ACTION_PAUSE, keeps the service in the foreground,
     * reports play, and tells uiHandler playback started unless the change came from a click
     * check.
     */
    private void sendPlayNotification() {
        Intent intent = new Intent();
        intent.setAction(ACTION_PAUSE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        try {
            startForeground(mNotificationId, createNotification(android.R.drawable.ic_media_pause, getString(R.string.audio_service_stop), pendingIntent));
            if (mListener != null) {
                mListener.onAudioServiceAudioPlay(mDataInfo, getPosition(), getDuration());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if (!isFromClickCheck())
            sendMessage(true);
    }

    /**
     * Mirrors sendPlayNotification: shows a Play button that broadcasts ACTION_PLAY, reports
     * pause, and sends the paused message.
     */
    private void sendPauseNotification() {
        Intent intent = new Intent();
        intent.setAction(ACTION_PLAY);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        try {
            startForeground(mNotificationId, createNotification(android.R.drawable.ic_media_play, getString(R.string.audio_service_play), pendingIntent));
            if (mListener != null) {
                mListener.onAudioServiceAudioPause(mDataInfo, getPosition(), getDuration());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if (!isFromClickCheck())
            sendMessage(false);
    }

    public void registerUIHandler(Handler handler) {
        this.uiHandler = handler;
    }

    /**
     * The message's what is 1 for play and 0 for pause, and its obj is always the same fixed
     * string.
     */
    private void sendMessage(boolean isPlay) {
        Message playMessage = uiHandler.obtainMessage(isPlay ? 1 : 0, "pause/pause");
        uiHandler.sendMessage(playMessage);
    }
}
