/*
 * Plays HLS video through the platform MediaPlayer inside a SurfaceView, with a separately bound
 * HLS service doing the network work. The view binds AkamaiHLSService and sends it the stream URL.
 * It picks a starting variant from the playlist the service returns, and then points MediaPlayer
 * at a fixed local RTSP address once the service reports it is ready. Service replies come back
 * through IncomingHandler, and they drive prepare, seek results, rebuffering, bandwidth estimates
 * and errors. Seeks, bitrate switches and live recovery all release the MediaPlayer and build a
 * new one, and mClosingPreviousSession keeps errors raised during that teardown from being
 * reported. mPlayHandler polls position every 500 ms while playing.
 */
package com.akamai.amp.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.akamai.amp.media.elements.MediaResource;
import com.akamai.amp.media.elements.QualityLevel;
import com.akamai.amp.media.exceptions.BitrateNotSupportedException;
import com.akamai.amp.media.hls.AkamaiHLSService;
import com.akamai.amp.media.hls.BandwidthManager;
import com.akamai.amp.media.hls.VariantItem;
import com.akamai.amp.media.mute.MuteHelper;
import com.akamai.amp.media.octoshape.OctoSystemBuilder;
import com.akamai.amp.media.octoshape.OctoshapeAdapter;
import com.akamai.amp.utils.LicenseManager;
import com.akamai.amp.utils.LogManager;
import com.akamai.amp.utils.SegmentTimer;
import com.akamai.amp.utils.Utils;
import com.akamai.exoplayer2.source.TrackGroupArray;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Both handler fields use the no-argument Handler constructor, which binds to the creating
 * thread's Looper, so this view must be constructed on a thread that has one, normally the UI
 * thread.
 */
public class VideoPlayerViewHardware extends VideoPlayerView
                       implements SurfaceHolder.Callback,
                       MediaPlayer.OnPreparedListener,
                       MediaPlayer.OnVideoSizeChangedListener,
                       MediaPlayer.OnInfoListener,
                       MediaPlayer.OnErrorListener,
                       MediaPlayer.OnCompletionListener,
                       MediaPlayer.OnBufferingUpdateListener
{
    private static final String TAG = "Android SDK HW";

    /**
     * MediaPlayer is never given the HLS URL itself. That URL goes to the service in playInternal,
     * and every prepare reads from this same local address.
     */
    private static final String RTSP_PATH = "rtsp://localhost:7655/hls_stream.mp4";
    
    /* Media player fields */
    private int mNetSessionMode = 0;
    /**
     * Set to null by stop(). It is rebuilt by initializeMediaPlayer on each seek, bitrate switch
     * and live recovery, so other code must not keep a reference to it across those calls.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Surface sizes in mWidth and mHeight start at zero and are only filled in by surfaceChanged.
     * Until then a video load waits on mPendingPlay.
     */
    private SurfaceHolder mVideoSurfaceHolder;
    private int mWidth = 0;
    private int mHeight = 0;
    private int mMaxScreenWidth = 0;
    private int mMaxScreenHeight = 0;
    private int mScreenDensity = 0;
    /**
     * Set when a load is requested before the surface has a size, and consumed by surfaceChanged.
     * It is read and written only inside synchronized (this).
     */
    private boolean mPendingPlay = false;
    private boolean mIsVideoSizeKnown = false;
    private boolean mIsLiveStream = false;
    /**
     * The start position that playContent passes through to the service in the load message.
     */
    private int mStartPosition = -1;
    
    /* service connection related fields */
    private ServiceConnection mConnection;
    private Messenger mService = null;
    private boolean mBound = false;
    private boolean mIsSeeking;
    /**
     * Set as replyTo on every message sent to the service, so that its replies reach
     * IncomingHandler.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());
    
    private SegmentTimer mSegmentTimer;
    /**
     * Index, after sorting, of the variant that came first in the playlist, or -1 if it has not
     * been found. calculateStartingBitrate may return it when mInitialBitrateSelection is 1.
     */
    private int mFirstBitrateInPlaylist = -1;
    
    /* Handle "what" fields from handlers*/
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_LICENSE_TRIAL_EXPIRATION = 2;
    /**
     * Holds an index into mAvailableBandwidths, not a bitrate. getCurrentBitrate turns it into the
     * bitrate value.
     */
    private int mCurrentBitrate = 0;
    private int mCurrentBufferingProgress = 0;
    private boolean mQuit = false;
    private int mDuration = 0;
    private int mDVRLength = 0;
    private boolean mRebuffering = false;
    private Date mLastRebufferEvent;
    /**
     * Processed-buffer count when rebuffering began. Rebuffering ends once the service reports
     * more than 3 buffers processed beyond it.
     */
    private int mLastProcessedBuffers = 0;
    private int mRebuffersCount;
    /**
     * Whole seconds per episode, because the millisecond difference is divided as a long before it
     * is added. For example, a 2700 ms stall adds 2.
     */
    private double mRebufferingTime = 0;
    /**
     * Upper bound in bits per second. setBitrateToPlay refuses variants above it, and the default
     * starting-index search stops below it.
     */
    private int mMaxBitrate = 8000000;
    /**
     * A value of -1, or any index outside the variant list, makes calculateStartingBitrate derive
     * the index itself.
     */
    private int mStartingBitrateIndex = -1;
    private boolean mErrors = false;
    /**
     * MediaPlayer position in ms captured just before a seek. The position getters report it while
     * mIsSeeking is set, because the player is recreated then.
     */
    private long mPositionBeforeSeek = -1;
    private int mStartPositionOffset = 0;
    /**
     * Offset in seconds added to the player clock. Seek results for VOD and bitrate-switch replies
     * update it.
     */
    private int mSeekOffset = 0;
    
    /**
     * Variant list from the service's playlist reply, sorted by VariantItem's own ordering. It
     * stays null until the first playlist arrives.
     */
    private VariantItem[] mAvailableBandwidths;
    
    /**
     * When true, startVideoPlayback prepares the new session but leaves it paused, so a seek made
     * while paused stays paused.
     */
    private boolean mIsPausedOnSeeking = false;
    
    private boolean mIsSwitchingBitrate = false;
    private BandwidthManager mBandwidthManager;
    private int mLastReportedPosition;
    private int mPositionInDVR = 0;
    private Date mPositionAsDate = null;
    private long mBytesDownloaded = 0;
    /**
     * While true, onError reports nothing. Teardown paths set it before releasing the player, and
     * it is cleared just before a new data source is set.
     */
    private boolean mClosingPreviousSession = false;
    private boolean mPlaybackFinished = false;
    private boolean mAudioOnlyStream = false;
    private boolean mAnalyticsForceResume = false;
    private String mCurrentSegmentUrl = "";
    /**
     * Bitrate ceiling, 300000 by default, for the fallback starting-index search in
     * calculateStartingBitrate. setAkamaiAlgorithmValue changes it.
     */
    private int mAkamaiStartingBitrate = 300000;
    /**
     * Player position in seconds at the first position query of a session, used as the zero point.
     * startVideoPlayback resets it to -1 so that each new session takes a fresh base.
     */
    private int mInitialTime = -1;
    /**
     * With the default 1, the starting variant is the one listed first in the playlist. Any other
     * value uses the bitrate-ceiling search.
     */
    private int mInitialBitrateSelection = 1;
    private Boolean mBitrateProfileProtectionEnabled = false;
    private Boolean mBitrateResolutionProtectionEnabled = false;

    
    /* Constructor */
    public VideoPlayerViewHardware(Context context)
    {
        super(context);        
    }

    public VideoPlayerViewHardware(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    @Override
    protected void initialize(Context context)
    {
        super.initialize(context);
        
        // Once bound, the connection sends message 1, which the log names as client registration,
        // so the service knows where to reply before any load is sent. mBound gates mPlayTask and
        // stop().
        mConnection = new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName className,
                    IBinder service)
            {
                LogManager.log(TAG, "onServiceConnected");
                mService = new Messenger(service);
                mBound = true;
                
                LogManager.log(TAG, "Sending MSG_REGISTER_CLIENT message");
                sendMessageToService(1, 0, 0);
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0)
            {
                LogManager.log(TAG, "onServiceDisconnected");
                mService = null;
                mBound = false;
            }
        };
        
        mVideoSurfaceHolder = this.getHolder();
        mVideoSurfaceHolder.addCallback(this);
        // The view reads its display size and density once here. isBitrateResolutionSupported uses
        // these values to judge whether a variant fits.
        mVideoSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        
        mLicenseManager = new LicenseManager(context);
        mBandwidthManager = new BandwidthManager();
        
        WindowManager windowMngr = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if (windowMngr != null)
        {
            Display display = windowMngr.getDefaultDisplay();
            if (display != null)
            {
                mMaxScreenWidth = display.getWidth();
                mMaxScreenHeight = display.getHeight();

                DisplayMetrics outDisplayMetrics = new DisplayMetrics();
                display.getMetrics(outDisplayMetrics);
                mScreenDensity = outDisplayMetrics.densityDpi;
            }
            
            LogManager.log(TAG, "Display dimensions "+mMaxScreenWidth+ "x"+mMaxScreenHeight);
        }

        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();

        // The player must exist before the service binds, because service replies call into
        // mMediaPlayer.
        initializeMediaPlayer();

        Intent intent = new Intent(context, AkamaiHLSService.class);
        // bindService returns false when binding cannot start. In that case playback never begins,
        // because mPlayTask keeps waiting for mBound.
        if (!context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE))
        {
            LogManager.error(TAG, "Failed to bind a service");
        }

        mSegmentTimer = new SegmentTimer(this);
        mSegmentTimer.start("");
    }
    
    /**
     * Creates a MediaPlayer with this view registered for every callback it uses, and then
     * reapplies the current mute state so that a rebuilt player keeps the setting.
     */
    private void initializeMediaPlayer()
    {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setScreenOnWhilePlaying(true);
        setKeepScreenOn(true);
        
        MuteHelper.setCurrentMuteState(this);
    }
    
    @Override
    public void play(MediaResource mediaResource, int startPosition) {
        super.play(mediaResource, startPosition);
        mMediaResource = mediaResource;
        
        playUrlInternal(false, startPosition);
    }

    @Override
    public void playAudio(MediaResource mediaResource, int startPosition) {
        super.playAudio(mediaResource, startPosition);
        mMediaResource = mediaResource;
        
        playUrlInternal(true, startPosition);
    }

    /**
     * With delivery mode 1 and no stream object yet, the content starts from the adapter's
     * callback after extraction. Otherwise it starts at once.
     */
    private void playUrlInternal(final boolean audioOnly,
                                 final int startPosition) {

        if (mMediaResource.getDeliveryMode() == 1
                && mMediaResource.getOctoshapeStream() == null) {

            octoAdapter.initExtractor(osb, this, new OctoshapeAdapter.OctoshapeActions() {

                @Override
                public void playOctoURL() {
                    playContent(audioOnly, startPosition);
                }
            });
        } else {

            playContent(audioOnly, startPosition);
        }
    }
    
    /**
     * Rebuilds everything through initialize when stop() has already cleared the player, including
     * a new service binding. It then resets per-session counters and flags, and ends early without
     * loading when the license check fails.
     */
    private void playContent(boolean audioOnly, int startPosition) {
        if (mMediaPlayer == null) {
            this.initialize(getContext());
        }
                
        Log.d(TAG, "Android SDK 6.123.1. Url: " + mMediaResource.getResourceUrl());
        Log.d(TAG, "Using Hardware Decoding Module");
        
        if (!mLicenseManager.isLicenseValid(mLicense)) {
            return;
        }
        
        mStartPosition = startPosition;
        mIsVideoSizeKnown = false;
        mCurrentBufferingProgress = 0;
        mRebuffering = false;
        mRebuffersCount = 0;
        mRebufferingTime = 0;
        mErrors = false;
        mSeekOffset = 0;
        mIsSeeking = false;
        mIsSwitchingBitrate = false;
        mBytesDownloaded = 0;
        mPlaybackFinished = false;
        mLastReportedBandwidth = 0;
        mLastReportedPosition = -1;
        mFirstBitrateInPlaylist = -1;
        mLastHttpErrorCode = 0;
        mLastErrorCode = 0;
        mAudioOnlyStream = audioOnly;
        
        // A false return from fireEvent(14) holds the load. resume() later sees
        // mLoadWasInterruptedByPlugin and calls requestPlaybackStart itself.
        mLoadWasInterruptedByPlugin = !fireEvent(14);
        
        if (!mLoadWasInterruptedByPlugin) {
            requestPlaybackStart();
        }
        
        mResumingAfterActivityResume = false;
    }
    
    /**
     * Resets bandwidth history and the player, then either schedules mPlayTask after 50 ms or
     * defers it to surfaceChanged. Audio-only streams skip the surface wait.
     */
    private void requestPlaybackStart() {
        mBandwidthManager.reset();
        fireEvent(9);
        
        loadServerParameters();
        
        mMediaPlayer.reset();
        synchronized (this)
        {
            if (mAudioOnlyStream || (mWidth != 0 && mHeight != 0))
            {
                mPendingPlay = false;
                mPlayHandler.postDelayed(mPlayTask, 50);
            }
            else
            {
                mPendingPlay = true;
            }
        }
    }
    
    /**
     * Reposts itself every 300 ms until the service is bound, and gives up once mQuit is set by
     * detaching from the window.
     */
    private Runnable mPlayTask = new Runnable() {
        @Override
        public void run()
        {
            if (mQuit)
            {
                return;
            }                
            if (mBound)
            {
                LogManager.log(TAG, "Playing!!!");
                playInternal(mWidth, mHeight, mMediaResource.getResourceUrl(), mStartPosition);
            }
            else
            {
                mPlayHandler.postDelayed(this, 300);
            }
        }
    };
    
    /**
     * Sends message 3, which the log names as the main playlist load, with the URL and start
     * position in a Bundle. The service answers with message 4 in IncomingHandler. The net-session
     * mode is sent right after it.
     */
    private void playInternal(int width, int height, String path, int startPos)
    {
        if (!mLicenseManager.isLicenseValid(mLicense)) {
            return;
        }
        
        LogManager.log(TAG, "playInternal");
        Message msg = Message.obtain(null, 3);
        
        Bundle b = new Bundle();
        b.putString("HlsServerUrl", path);
        b.putInt("StartPositionKey", startPos);
        msg.setData(b);
            
        msg.replyTo = mMessenger;
        try
        {
            LogManager.log(TAG, "Sending MSG_LOAD_MAIN_PLAYLIST message");
            mService.send(msg);
        }
        catch (RemoteException e)
        {
            LogManager.error(TAG, "Failed to send MSG_LOAD_MAIN_PLAYLIST message to the remote server.");
        }
        
        sendNetSessionModeMessage();
    }
        
    /**
     * Releases the player, unregisters with message 2 and unbinds if bound, then fires event 2.
     * After this, play must go through playContent, which reinitializes the view.
     */
    @Override
    public void stop() 
    {
        LogManager.log(TAG, "stop");
        mClosingPreviousSession = true;
        if (mMediaPlayer != null)
        {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        mMediaPlayer = null;                
        if (mBound)
        {
            LogManager.log(TAG, "Sending MSG_UNREGISTER_CLIENT message");
            sendMessageToService(2, 0, 0);
            getContext().unbindService(mConnection);
            mBound = false;
        }
        
        if (mDebuggingActive) {
            postDebugData();
        }
        
        OctoSystemBuilder.requestPlayAbort();
        
        fireEvent(2);
    }

    @Override
    public void pause()
    {
        LogManager.log(TAG, "Calling pause");
        if (mMediaPlayer != null)
        {
            // Pausing is skipped during a seek or bitrate switch, because the player being paused
            // is about to be replaced.
            if (isPlaying() && !mIsSeeking && !mIsSwitchingBitrate)
            {
                if (isLive())
                {
                    // Push job into the service
                    sendMessageToService(12, 0, 0);
                }
                
                mMediaPlayer.pause();
                
                fireEvent(16);
            }
        }
        
        // A pause made during a seek is remembered, so that startVideoPlayback does not start the
        // new session.
        mIsPausedOnSeeking = mIsSeeking;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Delivery mode 1 owns a separate adapter service that must be shut down with the view.
        if(mMediaResource.getDeliveryMode() == 1){
            octoAdapter.shutdownOctoshapeService();
        }
    }
    
    @Override
    public void resume() {
        // This branch finishes a load that was held in playContent, rather than resuming a paused
        // player.
        if (mLoadWasInterruptedByPlugin) {
            LogManager.log(TAG, "Calling resume after plugin paused load request. Intializing playback...");
            mLoadWasInterruptedByPlugin = false;
            requestPlaybackStart();
        }
        else {
            LogManager.log(TAG, "Calling resume");
            if (mMediaPlayer != null) {
                if (!isPlaying()) {
                    // Live streams also tell the service to continue (13), matching the 12 that
                    // pause() sends.
                    if (isLive()) {
                        // Push job into the service
                        sendMessageToService(13, 0, 0);
                    }
                    mMediaPlayer.start();
                    fireEvent(15);
                }
            }
            mIsPausedOnSeeking = false;
        }
    }

    @Override
    public void seek(int position) {
        LogManager.log(TAG, "seek");
        if (mMediaPlayer == null) {
            LogManager.log(TAG, "seek: MediaPlayer is null");
            return;
        }
        // A finished VOD rejects seeks. A duration of zero, as a live player reports, bypasses
        // this check.
        if (isFinished() && mMediaPlayer.getDuration() != 0) {
            //VOD was finished, aborting seek
            LogManager.log(TAG, "Video is finished, seek aborted");
            return;
        }
        if (mIsSwitchingBitrate) {
            LogManager.log(TAG, "Seek not allowed while switching bitrate");
            return;
        }

        // The seek replaces the player. The position is saved first so the getters keep reporting
        // it, and event 19 is fired only after the new player exists.
        mIsPausedOnSeeking = isPaused();
        mClosingPreviousSession = true;
        mPlaybackFinished = false;
        mStartPositionOffset = 0;
        if (mMediaPlayer != null) {
            mPositionBeforeSeek = mMediaPlayer.getCurrentPosition();
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        initializeMediaPlayer();
        fireEvent(19);

        // Live positions are turned into offsets from the live edge. With a DVR length of 3600,
        // seek(3000) sends -600 and seekToLive sends 0. For VOD, a target equal to the duration is
        // pulled back by one so it stays inside the stream.
        if (isLive()) {
            // Calculate where to seek
            position = (int) ((long) position - getDVRLength());
        } else {
            if (position == getStreamDuration()) {
                position--;
            }
        }
        
        // The seeking flag is set only when the message reached the service. Message 11 later
        // reprepares the player, and startVideoPlayback clears the flag.
        if (sendMessageToService(10, position, 0)) {
            mIsSeeking = true;
        }
    }

    @Override
    public void seekToLive() {
        if (isLive()) {
            seek((int) getDVRLength());
        }
    }

    /**
     * Skips at most one neighbour with the same bitrate. With bitrates [300k, 300k, 700k] and
     * index 0, index 1 matches, so the switch goes to index 2. If the duplicate is the last entry,
     * nothing changes.
     */
    @Override
    public void switchBitrateUp() throws Exception {
        if (mCurrentBitrate < (mAvailableBandwidths.length - 1)) {
            int index = mCurrentBitrate + 1;
            if (getBitrateByIndex(index) == getBitrateByIndex(mCurrentBitrate)) {
                if (index < (mAvailableBandwidths.length - 1)) {
                    ++index;
                    setBitrateToPlay(index);
                }
            } else {
                setBitrateToPlay(index);
            }
        } else {
            LogManager.log(TAG, "Higher bitrate reached");
        }
    }

    /**
     * Mirror of switchBitrateUp. With [300k, 300k, 700k] at index 1, index 0 matches but is not
     * above 0, so no switch happens.
     */
    @Override
    public void switchBitrateDown() throws Exception {
        if (mCurrentBitrate > 0) {
            int index = mCurrentBitrate - 1;
            if (getBitrateByIndex(index) == getBitrateByIndex(mCurrentBitrate)) {
                if (index > 0) {
                    --index;
                    setBitrateToPlay(index);
                }
            } else {
                setBitrateToPlay(index);
            }
        }
    }

    @Override
    public void setMaxBitrate(int maxBitrate) {
        mMaxBitrate = maxBitrate;
    }

    @Override
    public void setBitrateToPlay(int bitrate) throws Exception
    {
        LogManager.log(TAG, "setBitrateToPlay");
        // Out-of-range indexes are ignored without a message. The argument is an index into
        // mAvailableBandwidths, not a bitrate value.
        if ((bitrate >= 0) && (bitrate < mAvailableBandwidths.length))
        {
            if (mIsSeeking || mIsSwitchingBitrate)
            {
                LogManager.log(TAG, "Bitrate switching not allowed at this time");
            }
            else
            {
                VariantItem item = mAvailableBandwidths[bitrate];
                
                // Selecting the bitrate already playing, or one above mMaxBitrate, only logs. The
                // two protection checks can each throw BitrateNotSupportedException, with reason 0
                // for profile and 1 for resolution.
                if ((getCurrentBitrate() != item.getBitrate())
                        && (item.getBitrate() <= mMaxBitrate)) {
                    
                    if (mBitrateProfileProtectionEnabled) {
                        if (!isBitrateVideoCodecSupported(item)) {
                            
                            LogManager.log(TAG, "Video Profile not supported. Selected bitrate profile: " + 
                                            item.getVideoProfile());
                            throw new BitrateNotSupportedException(
                                    "Video Profile not supported. Selected bitrate profile: " + 
                                            item.getVideoProfile(), 
                                    0, 
                                    bitrate);
                        }
                    }
                    
                    if (mBitrateResolutionProtectionEnabled) {
                        if (!isBitrateResolutionSupported(item)) {
                            
                            LogManager.log(TAG, "Bitrate selected has a resolution bigger than the screen size. Video: " +
                                            item.getWidth() + "x" + item.getHeight() +
                                            " Screen: " + mMaxScreenWidth + "x" + mMaxScreenHeight +
                                            ". Density: " + mScreenDensity);
                            throw new BitrateNotSupportedException(
                                    "Bitrate selected has a resolution bigger than the screen size. Video: " +
                                            item.getWidth() + "x" + item.getHeight() +
                                            " Screen: " + mMaxScreenWidth + "x" + mMaxScreenHeight +
                                            ". Density: " + mScreenDensity, 
                                    1, 
                                    bitrate);
                        }
                    }
                    
                    // The switch rebuilds the player like a seek does, sets the new index before
                    // telling the service (15) the new bitrate, and marks switching only if the
                    // send succeeded.
                    mClosingPreviousSession = true;
                    
                    if (mMediaPlayer != null)
                    {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                    
                    initializeMediaPlayer();
                    fireEvent(5);
                    mCurrentBitrate = bitrate;
                    LogManager.log(TAG, "setBitrateToPlay. Index: " + bitrate
                                   + " Bitrate: " + item.getBitrate());
                    if (sendMessageToService(15,
                                         item.getBitrate(), 0))
                    {
                        mIsSwitchingBitrate = true;
                    }
                    
                    LogManager.log(TAG, "SetBitrateToPlay finished");
                } else {
                    LogManager.log(TAG, "Bitrate switching not allowed. Current Bitrate: "
                                   + getCurrentBitrate()
                                   + ", bitrate: " + item.getBitrate()
                                   + ", Max: " + mMaxBitrate);
                }
            }
        }
    }

    @Override
    public void setStartingBitrateIndex(int startingIndex) {
        mStartingBitrateIndex = startingIndex;
    }

    @Override
    public int getBitratesCount() {
        if (mAvailableBandwidths != null) {
            return mAvailableBandwidths.length;
        }
        return 0;
    }

    @Override
    public int getBitrateByIndex(int index) {
        if (mAvailableBandwidths != null) {
            return mAvailableBandwidths[index].getBitrate();
        }
        return 0;
    }

    /**
     * Returns the last index whose bitrate is at or below the argument, or 0 when none is. With
     * [300k, 700k, 1500k], 1000000 gives 1.
     */
    @Override
    public int getIndexByBitrate(int bitrate) {
        int ret = 0;
        if (mAvailableBandwidths != null) {
            for (int i = 0; i < mAvailableBandwidths.length; i++) {
                if (bitrate >= mAvailableBandwidths[i].getBitrate()) {
                    ret = i;
                }
            }
        }
        return ret;
    }

    @Override
    public boolean isPlaying() 
    {
        // A player that reports playing but whose position has reached its duration counts as not
        // playing.
        return mMediaPlayer != null && mMediaPlayer.isPlaying() && !isFinished();
    }

    /**
     * Rebuffering, seeking, switching and finished states all report false, so that only a
     * user-visible pause counts.
     */
    @Override
    public boolean isPaused() 
    {
        //Video could be paused to rebuffering or seek.
        if (mRebuffering || mIsSeeking || mIsSwitchingBitrate || isFinished()) {
            return false;
        }
        return !isPlaying();
    }

    @Override
    public boolean isError() {
        return mErrors;
    }

    @Override
    public boolean isFinished() {
        if (mMediaPlayer == null) {
            return false;
        }
        
        // Finished comes either from the service's message 19 flag or from the player position
        // matching its duration.
        return (mPlaybackFinished ||
                (mMediaPlayer.getCurrentPosition() == mMediaPlayer.getDuration()));
    }

    @Override
    public boolean isSeeking() {
        return mIsSeeking;
    }

    @Override
    public boolean isLive() {
        // For delivery mode 1 the live flag comes from the stream object. Otherwise it is set by
        // the service-ready message 6.
        if (mMediaResource.getDeliveryMode() == 1) {
            return mMediaResource.getOctoshapeStream().isLive;
        }
        return mIsLiveStream ;
    }

    /**
     * Computes seconds as player seconds plus the seek offset plus the service's start offset,
     * minus the base taken at the first query. If the first query is at 12000 ms, a later query at
     * 20500 ms with offset 30 gives 20 + 30 - 12 + 0 = 38. It returns -1 without a player.
     */
    @Override
    public int getCurrentStreamPosition() {
        if (mMediaPlayer != null) {
            int position = -1;
            if (mPlaybackFinished) {
                //playback finished, current time must be end of stream.
                position = getStreamDuration();
            }
            else {
                int currentPosition = 0;
                if (isSeeking()) {
                    currentPosition = (int) mPositionBeforeSeek;
                } else {
                    currentPosition = mMediaPlayer.getCurrentPosition();
                }
                if (mInitialTime < 0) {
                    mInitialTime = currentPosition / 1000;
                    LogManager.log(TAG, "Initial Time: " + mInitialTime);
                }
                try {
                    position = (currentPosition / 1000)
                        + mSeekOffset - mInitialTime
                        + mStartPositionOffset;
                } catch (Exception e) {
                    LogManager.error(TAG, "Error trying to get current position");
                    e.printStackTrace();
                    position = mLastReportedPosition;
                }
            }
            return position;
        }
        return -1;
    }

    /**
     * Same formula in milliseconds, with only the offsets scaled by 1000. At 20500 ms with base 12
     * and offset 30, it gives 20500 + 18000 = 38500.
     */
    @Override
    public long getCurrentStreamPositionMS() {
        long position = -1;
        if (mMediaPlayer != null) {
            if (mPlaybackFinished) {
                //playback finished, current time must be end of stream.
                position = getStreamDuration()*1000;
            } else {
                int currentPosition = 0;
                if (isSeeking()) {
                    currentPosition = (int) mPositionBeforeSeek;
                } else {
                    currentPosition = mMediaPlayer.getCurrentPosition();
                }
                if (mInitialTime < 0) {
                    mInitialTime = currentPosition / 1000;
                    LogManager.log(TAG, "Initial Time: " + mInitialTime);
                }
                try {
                    position = currentPosition
                    + (((mSeekOffset - mInitialTime
                            + mStartPositionOffset)) * 1000);
                } catch (Exception e) {
                    LogManager.error(TAG, "Error trying to get current position");
                    e.printStackTrace();
                    position = mLastReportedPosition;
                }
            }
        }
        return position;
    }

    @Override
    public Date getCurrentStreamPositionAsDate() {
        return mPositionAsDate;
    }

    @Override
    public int getPositionInDVR() {
        return mPositionInDVR;
    }

    @Override
    public String getCurrentSegmentUrl() {
        return mCurrentSegmentUrl;
    }

    /**
     * Message 16 asks for a position. The reply arrives as message 17, which updates DVR position,
     * date, start offset and segment URL.
     */
    public void requestPositionFromService() {
        sendMessageToService(16, 0, 0);
    }

    @Override
    public long getDVRLength() {
        return mDVRLength;
    }

    @Override
    public String getStreamsInfo() {
        String output = "";
        if (mAvailableBandwidths != null) {
            for (int i = 0; i < mAvailableBandwidths.length; i++) {
                output += "Bandwidth: " + mAvailableBandwidths[i]
                        + " Kbps; ";
            }
        }
        return output;
    }

    @Override
    public int getStreamDuration() {
        if(mMediaResource.getDeliveryMode() == 1){
            return (int) mMediaResource.getOctoshapeStream().getOsaDuration();
        }
        return mDuration ;
    }

    @Override
    public long getCurrentBitrate() {
        // Checks the index against the list length before use. It returns 0 until a playlist
        // exists.
        if ((mAvailableBandwidths != null)
                && (mCurrentBitrate < mAvailableBandwidths.length)) 
        {
            return mAvailableBandwidths[mCurrentBitrate].getBitrate();
        }
        else
        {
            return 0;
        }
    }

    /**
     * Mode 1 sizes the layout to the video's own pixels, and every other mode fills the parent.
     * onMeasure applies the same modes, and mode 2 keeps the aspect ratio there.
     */
    @Override
    public void setFullScreenMode(int mode) 
    {
        Log.i(TAG, "Calling setFullScreen: " + mode);
        mFullscreenMode = mode;
        
        if (mode == 1) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.width = mVideoWidth;
            lp.height = mVideoHeight;
            
            setLayoutParams(lp);
        } else {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            
            setLayoutParams(lp);
        }

        fireEvent(12);
    }
        
    @Override
    public void setFullScreen(boolean fullscreen) 
    {
        // Full screen maps to mode 3 and leaving full screen maps to mode 1, the native video
        // size.
        if (fullscreen) {
            setFullScreenMode(3);
        }
        else {
            setFullScreenMode(1);
        }
    }

    @Override
    public int getFullScreenMode() 
    {
        return mFullscreenMode;
    }

    @Override
    public int getBufferingPercentage() 
    {
        return mCurrentBufferingProgress;
    }
    
    /**
     * Runs from onPrepared. It starts the player unless a seek was made while paused, fires events
     * for either a resumed or a fresh start, clears the seek and switch flags, and starts the
     * progress loop.
     */
    private void startVideoPlayback()
    {
        Log.v(TAG, "startVideoPlayback");
        mVideoSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
        mLastProcessedBuffers = 0;
        mInitialTime = -1;
        
        if (!mIsPausedOnSeeking) {
            mMediaPlayer.start();
        }
        
        // After a seek or switch only event 6 fires, while a fresh start fires 3 and 8. A seek
        // adds extended event 11 carrying the new offset.
        if (mIsSeeking || mIsSwitchingBitrate) {
            fireEvent(6);
        } else {
            fireEvent(3);
            
            fireEvent(8);
        }
        if (mIsSeeking) {
            fireExtendedEvent(11, mSeekOffset, 0);
            mIsSeeking = false;
        }
        if (mIsSwitchingBitrate) {
            fireEvent(8);
            mIsSwitchingBitrate = false;
        }
        
        Message msg = mPlayHandler.obtainMessage(MSG_PROGRESS);
        mPlayHandler.sendMessage(msg);
    }
    
    private void calculateVideoSize() {
        if (mVideoWidth != 0 && mVideoHeight != 0) {
            mVideoSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
        }
    }

    /**
     * Handler for periodic progress updates and license expiration.
     */
    private Handler mPlayHandler = new Handler() 
    {
        @Override
        public void handleMessage(android.os.Message msg) 
        {
            switch (msg.what)
            {
                // Each tick asks the service for a position and reschedules itself 500 ms later,
                // whether or not playback is running. It ends only when the player is null.
                case MSG_PROGRESS:
                    if (mMediaPlayer == null) {
                        break;
                    }
                    if (isPlaying())
                    {
                        requestPositionFromService();
                        // Check if is not live and position is different than the
                        // last one informed
                        if (!isLive()
                                && mLastReportedPosition != getCurrentStreamPosition())
                        {
                            mLastReportedPosition = getCurrentStreamPosition();
                            fireEvent(0);
                        }
                        
                        // If playback resumed while still flagged as rebuffering, the stall ends
                        // here and its time is counted.
                        if (mRebuffering)
                        {
                            Date currentEvent = new Date();
                            mRebufferingTime += (currentEvent.getTime() - mLastRebufferEvent.getTime()) / 1000;                            
                            mRebuffering = false;
                            fireEvent(6);
                            LogManager.log(TAG, "Out of rebuffering. Is this ok?");
                        }
                    }
                    Message writeMsg = obtainMessage(MSG_PROGRESS);
                    sendMessageDelayed(writeMsg, 500);
                    break;
                case MSG_LICENSE_TRIAL_EXPIRATION:
                    if (mMediaPlayer != null) {
                        fireEvent(4);
                        LogManager.error(TAG, "There was an error while playing the stream. Closing...");
                        stop();
                    }
                    break;
                default :
                    break;
            }
        }
    };
    
    /** Handler of incoming messages from the HLS service. */
    class IncomingHandler extends Handler {
        
        @Override
        public void handleMessage(Message msg) 
        {
            String previousSegmentUrl = "";
            switch (msg.what)
            {
                // Keeps the first playlist entry's bitrate before sorting, so that its index in
                // the sorted list can be found. It then picks the starting index and sends message
                // 5 with that variant's bitrate.
                case 4: // main playlist loaded
                    
                    LogManager.log(TAG, "Playlist received");
                    if (msg.arg1 == 0)
                    {
                        mAvailableBandwidths = (VariantItem[])msg.getData().getParcelableArray("Bandwidths");
                        int bestBitrate = -1;
                        if (mAvailableBandwidths.length > 0) {
                            bestBitrate = mAvailableBandwidths[0].getBitrate();
                        }
                        Arrays.sort(mAvailableBandwidths);
                        for (int i = 0; i < mAvailableBandwidths.length; ++i) {
                            if (bestBitrate == mAvailableBandwidths[i].getBitrate()) {
                                mFirstBitrateInPlaylist = i;
                                break;
                            }
                        }
                        
                        LogManager.log(TAG, "Number of bitrates: " + mAvailableBandwidths.length);

                        mCurrentBitrate = calculateStartingBitrate();
                        
                        LogManager.log(TAG, "Playing bitrate: " + mAvailableBandwidths[mCurrentBitrate]);

                        sendMessageToService(5,
                                             mAvailableBandwidths[mCurrentBitrate].getBitrate(), 0);
                    }
                    // Update with message received
                    else
                    {
                        // A failed playlist load maps the HTTP status to an error code before
                        // firing event 4.
                        mLastHttpErrorCode = msg.arg2;
                        mLastErrorCode = getErrorCode(mLastHttpErrorCode);
                        fireEvent(4);
                    }
                    break;
                    
                case 6: // media service ready
                    
                    LogManager.log(TAG, "Media service ready. Result: " + msg.arg1);
                    
                    if (msg.arg1 != -1)
                    {
                        LogManager.log(TAG, "Service is started successfully. Calling play method");
                        mLastErrorCode = 0;
                        // A result of 0 means live, with arg2 as the DVR length. Any other result
                        // except -1 means VOD, with arg2 as the duration.
                        if (msg.arg1 == 0)
                        {
                            mIsLiveStream = true;
                            mDuration = 0;
                            mDVRLength = msg.arg2;
                        }
                        else
                        {
                            mIsLiveStream = false;
                            mDuration = msg.arg2;
                            mDVRLength = 0;
                        }
                        try
                        {
                            LogManager.log(TAG, "Starting playback");
                            
                            mClosingPreviousSession = false;                    
                            // Any exception during setup is reported as error code 5. onPrepared
                            // continues the flow once prepareAsync completes.
                            mMediaPlayer.setDataSource(getMediaServerPath());
                                            
                            if (mAudioOnlyStream) {
                                mMediaPlayer.setDisplay(null);
                            } else {
                                mMediaPlayer.setDisplay(mVideoSurfaceHolder);
                            }
                            mMediaPlayer.setScreenOnWhilePlaying(true);
                            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mMediaPlayer.prepareAsync();
                        }
                        catch (Exception e)
                        {
                            LogManager.error(TAG, "error: " + e.getMessage());
                            mLastErrorCode = 5;
                            fireEvent(4);
                        }
                    }
                    else
                    {
                        mLastHttpErrorCode = msg.arg2;
                        // Failure with a success-looking or absent HTTP status (0, 200, 206) is
                        // reported as code 4, not as an HTTP-mapped code.
                        if (mLastHttpErrorCode == 0 ||
                            mLastHttpErrorCode == 200 ||
                            mLastHttpErrorCode == 206) {
                            
                            mLastErrorCode = 4;
                        }
                        else {
                            mLastErrorCode = getErrorCode(mLastHttpErrorCode);
                        }
                        fireEvent(4);
                        
                        LogManager.error(TAG, "Failed to launch service");
                    }                    
                    break;
                    
                case 18: // bitrate switched
                    LogManager.log(TAG, "Bitrate changed successfully. New bitrate: " + msg.arg1/1000 + " kbps. Time Offset: " + msg.arg2);

                    // A negative offset in the switch reply leaves the current seek offset
                    // unchanged.
                    if (msg.arg2 >= 0) {
                        mSeekOffset = msg.arg2;
                    }
                    break;
                    
                case 8: // pending buffers notification
                    // Buffer reports are ignored while the player is being replaced.
                    if (mIsSeeking || mIsSwitchingBitrate)
                    {
                        return;
                    }
                    int inMemory = msg.arg1;
                    int processed = msg.arg2;
                    int toDownload = msg.getData().getInt("BuffersToDownloadPositionKey");
                    long lastPts = msg.getData().getLong("LastPtsPositionKey");
                    
                    if (mRebuffering) {
                        LogManager.log(TAG, "NotifyNumberOfPendingBuffers. In Memory: " + msg.arg1
                                       + ". Processed: " + msg.arg2
                                       + " (" + (processed - mLastProcessedBuffers)
                                       + "). Total to download: " + toDownload);
                    }
                    
                    if (!mRebuffering && isPlaying() && inMemory == 0) {
                        long bufferEnd = 0;
                        // lastPts is a 90 kHz presentation timestamp, so dividing by 90000 gives
                        // seconds. With offset 100 and lastPts 9900000, the buffer ends at 110,
                        // and at position 98 the 12-second lead is under 15, which starts
                        // rebuffering on a live stream.
                        bufferEnd = mSeekOffset + (lastPts / 90000);
                        // VOD stalls when memory is empty and segments remain to download. Live
                        // stalls when less than 15 seconds are buffered ahead.
                        if (!isLive() && toDownload > 0 ||
                                (isLive() && (bufferEnd - getCurrentStreamPosition() < 15))) {
                            
                            mLastRebufferEvent = new Date();
                            mRebuffering = true;
                            mLastProcessedBuffers = processed;
                            mRebuffersCount += 1;
                            // The player is paused, event 5 fires, and the service is told to hold
                            // (12) until enough buffers arrive.
                            mMediaPlayer.pause();
                            
                            fireEvent(5);
                                                        
                            LogManager.log(TAG, "Rebuffering starts. Buffers in Memory: " + msg.arg1
                                           + ". Processed: " + msg.arg2
                                           + ". Total to download: " + toDownload);
                            sendMessageToService(12, 0, 0);
                        }
                    } else if (mRebuffering) {
                        //Buffer time available is with this min counter
                        if ((processed - mLastProcessedBuffers) > 3) {
                            // Push job into the service
                            LogManager.log(TAG, "Finishing rebuffering situation");
                            sendMessageToService(13, 0, 0);
                            Date currentEvent = new Date();
                            mRebufferingTime += (currentEvent.getTime() - mLastRebufferEvent.getTime()) / 1000;
                            mRebuffering = false;
                            mMediaPlayer.start();
                            fireEvent(6);
                        }
                    }
                    break;
                    
                case 14: // bandwidth measurement
                    
                    // The estimate comes from the bandwidth manager's accumulated measurements,
                    // not from this single sample. The recommended index is reported with extended
                    // event 10.
                    mBandwidthManager.addMeasurement(msg.arg1);
                    mLastReportedBandwidth = mBandwidthManager.getEstimatedBandwidth();
                    int recommendedBitrateIndex = calculateBestBitrate(mLastReportedBandwidth);
                    LogManager.log(TAG, "Client Bandwidth: " + mLastReportedBandwidth + " bps."
                                   + " Recommended Index: " + recommendedBitrateIndex);
                    LogManager.log(TAG, "Instant Bandwidth measure: " + msg.arg1);
                    
                    mBytesDownloaded = msg.getData().getLong("BytesLenPositionKey");
                    
                    fireExtendedEvent(10,
                                      mLastReportedBandwidth,
                                      recommendedBitrateIndex);
                    
                    break;
                    
                case 11: // seek result
                    LogManager.log(TAG, "Seeking Result: " + msg.arg1);
                    
                    // Only VOD takes the seek result as the new offset. A result of -1 keeps the
                    // old one.
                    if (!isLive())
                    {
                        if (msg.arg1 != -1)
                        {
                            mSeekOffset = msg.arg1;
                        }
                    }
                    
                    try
                    {                    
                        // The new player from seek() is reset and pointed at the local RTSP
                        // address again. Exceptions here are only printed, so no error event
                        // fires.
                        mMediaPlayer.reset();
                        mClosingPreviousSession = false;                    
                        mMediaPlayer.setDataSource(getMediaServerPath());
                        
                        if (mAudioOnlyStream) {
                            mMediaPlayer.setDisplay(null);
                        } else {
                            mMediaPlayer.setDisplay(mVideoSurfaceHolder);
                        }
                    
                        mMediaPlayer.setScreenOnWhilePlaying(true);
                        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mMediaPlayer.prepareAsync();
                    }
                    catch (IllegalArgumentException e)
                    {
                        e.printStackTrace();
                    }
                    catch (IllegalStateException e)
                    {
                        e.printStackTrace();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    
                    break;

                case 20:
                    break;
                    
                case 17: // position reply
                    // Live position fields update and fire event 0 only while playing and when the
                    // DVR position or the date changes at second level.
                    if (isLive())
                    {
                        int dvrPosition = msg.getData().getInt("DVRPositionKey");
                        Date positionAsDate = new Date(msg.getData().getLong("DatePositionKey"));
                        
                        if ((mMediaPlayer != null) &&  mMediaPlayer.isPlaying()) {

                            if ((dvrPosition != mPositionInDVR) ||
                                !Utils.equalDatesSecondLevel(positionAsDate, mPositionAsDate)) {
                                
                                mPositionInDVR = dvrPosition;
                                mPositionAsDate = positionAsDate;
                                
                                fireEvent(0);
                            }
                        }
                    }
                    // The start offset and segment URL are taken from every position reply, live
                    // or not, and feed the position getters.
                    mStartPositionOffset = msg.getData().getInt("StartOffsetPositionKey");
                    mCurrentSegmentUrl = msg.getData().getString("CurrentSegmentUrlKey");
                    Log.d( "--- Test", String.valueOf(mStartPositionOffset));
                    break;
                    
                case 22: // playback error
                    
                    mLastHttpErrorCode = msg.arg1;
                    // A value of -1 in arg2 forces code 4. A value of 6 keeps the previous code
                    // and skips stop(). Any other value maps the HTTP status and stops playback.
                    if (msg.arg2 == -1) {
                        mLastErrorCode = 4;
                    }
                    else if (msg.arg2 != 6) {
                        
                        mLastErrorCode = getErrorCode(mLastHttpErrorCode);
                    }
                    
                    LogManager.log(TAG,"Playback error message detected. Error: " + mLastErrorCode + ". Http error code: " + mLastHttpErrorCode);
                    
                    fireEvent(4);

                    if (msg.arg2 != 6) {
                        stop();
                    }
                    break;
                    
                case 19: // playback finished
                    LogManager.log(TAG,"Playback finished event received");
                    
                    // Sets the finished flag, which also makes the position getters report the
                    // full duration. Event 2 fires here only when isAndroid30_orAbove is true.
                    // Otherwise onCompletion fires it on seeing the flag.
                    mPlaybackFinished = true;
                    mLastHttpErrorCode = msg.arg1;
                    
                    if (Utils.isAndroid30_orAbove())
                    {
                        fireEvent(2);
                    }
                    break;
                    
                case 23: // segment downloaded
                    // The downloaded segment's bytes and URL are passed to listeners through
                    // extended event 1.
                    byte[] segment = msg.getData().getByteArray("SegmentDownloadedDataKey");
                    previousSegmentUrl = msg.getData().getString("SegmentDownloadedUrlKey");
                    fireExtendedEvent(1, previousSegmentUrl, segment);
                    break;
                    
                default:
                    super.handleMessage(msg);
            }
        }
    }
    
    @Override
    public int getRebuffers()
    {
        return mRebuffersCount;
    }
    
    @Override
    public double getRebufferingTime() 
    {
        return mRebufferingTime;
    }

    @Override
    public void setVideoBufferSize(int bufferSize) 
    {
        Log.e(TAG, "The Buffer size is not modifiable for Hardware mode");
    }
    
    @Override
    public void setHLSStartingAlgorithm(int algorithm)
    {
        mInitialBitrateSelection = algorithm;
    }
    
    @Override
    public void setNetSessionMode(int mode) {
        // A new mode reaches the service at once only while playing. Otherwise playInternal sends
        // it with the next load.
        mNetSessionMode = mode;
        if (isPlaying()) {
            sendNetSessionModeMessage();
        }
    }
    
    private void sendNetSessionModeMessage() {
        if (mService == null) {
            return;
        }
        
        sendMessageToService(21, mNetSessionMode, 0);
    }

    /**
     * Maps HTTP status to a player error code: 403 gives 3, any other 400–599 gives 2, and
     * everything else, including 0, gives 1. For example, 404 gives 2.
     */
    private int getErrorCode(int httpErrorCode) {
        if (httpErrorCode == 403) {
            return 3;
        }
        else if (httpErrorCode >= 400 &&
                 httpErrorCode < 600){
            
            return 2;
        }
        else {
            return 1;
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        LogManager.log(TAG, "View Detached");
        // Setting mQuit stops a pending mPlayTask from starting playback after the view is gone.
        mQuit = true;
        stop();
        super.onDetachedFromWindow();
    }
    
    @Override
    public void setManualSwitching(boolean manualSwitching) {
        LogManager.error(TAG, "setManualSwitching not available in hardware decoding mode");
    }    

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        // Mode 2 fits the video inside the measured box without distortion. A 1280x720 video in a
        // 1000x1000 box becomes 1000x562, because 1280*1000 exceeds 720*1000 and the height is
        // scaled down. Mode 1 uses the video's own size.
        if (mFullscreenMode == 2) {
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                if (mVideoWidth * height > mVideoHeight * width) {
                    height = width * mVideoHeight / mVideoWidth;
                } else if (mVideoWidth * height < mVideoHeight * width) {
                    width = height * mVideoWidth / mVideoHeight;
                }
            }
        } else if (mFullscreenMode == 1) {
            width = mVideoWidth;
            height = mVideoHeight;
        }
        Log.i(TAG, "Setting size: " + width + "x" + height);
        setMeasuredDimension(width, height);
        mVideoSurfaceHolder.setFixedSize(width, height);
        Log.i(TAG, "Setting size: " + width + "x" + height);
    }

    @Override
    public void setAvoidIncompatibleVideoProfiles(boolean restrict) {
        mBitrateProfileProtectionEnabled = restrict;
    }

    @Override
    public void setAvoidIncompatibleVideoResolutions(boolean restrict) {
        mBitrateResolutionProtectionEnabled = restrict;
    }
    
    /**
     * Returns the last index before the first variant whose bitrate is not below the bandwidth.
     * With [300k, 700k, 1500k] and 1000000 it gives 1, and with bandwidth below every entry it
     * gives 0.
     */
    private int calculateBestBitrate(int bandwidth) 
    {
        if (mAvailableBandwidths == null) 
        {
            Log.e(TAG, "calculateBestBitrate - mAvailableBandwidths == null");
        }

        int ret = 0;
        
        for (int i = 0; i < mAvailableBandwidths.length; i++) {
            if (mAvailableBandwidths[i].getBitrate() < bandwidth) {
                ret = i;
            } else {
                break;
            }
        }
        return ret;
    }

    @Override
    public long getBytesLoaded() {
        return mBytesDownloaded;
    }
    
    @Override
    public void mute() {        
        MuteHelper.mute(mMediaPlayer);
    }

    @Override
    public void unmute() {
        MuteHelper.unmute(mMediaPlayer);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogManager.log(TAG, "Surface created");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        LogManager.log(TAG, "Surface Change! Width: " + width + ", Height: " + height);

        // Event 13 fires only when the size actually changes, not on every callback.
        if ((mWidth != width) || (mHeight != height) )
        {
            mWidth = width;
            mHeight = height;
            fireEvent(13);
        }

        synchronized (this)
        {
            // A load deferred by requestPlaybackStart starts here, 200 ms after the surface has a
            // size.
            if (mPendingPlay)
            {
                mPendingPlay = false;
                mPlayHandler.postDelayed(mPlayTask, 200);
            }
            else
            {
                // Update surface
                LogManager.log(TAG, "Updating surface");
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) 
    { 
        LogManager.log(TAG, "Surface destroyed");
        // Losing the surface ends a video session. Audio-only playback continues without it.
        if (mMediaPlayer != null && !mAudioOnlyStream) 
        {   
            stop();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) 
    {
        LogManager.log(TAG, "onVideoSizeChanged called: width(" + width + "), height("+ height + ")");
        
        // Zero dimensions are ignored, so the last known video size stays in effect.
        if (width == 0 || height == 0) 
        {
            LogManager.error(TAG, "invalid video width(" + width + ") or height("
                   + height + ")");
            return;
        }
        
        calculateVideoSize();
        
        Log.i(TAG, "Video Widht: " + width + " Video Height: " + height  );
        
        mIsVideoSizeKnown = true;
        mVideoWidth = width;
        mVideoHeight = height;
        // Reapplies the current mode so that mode 1 layouts follow the new video size.
        setFullScreenMode(mFullscreenMode);
    }

    @Override
    public void onPrepared(MediaPlayer mp) 
    {
        LogManager.log(TAG, "onPrepared called");
        // Takes the video size from the prepared player, since onVideoSizeChanged may not have run
        // yet.
        mVideoWidth = mMediaPlayer.getVideoWidth();
        mVideoHeight = mMediaPlayer.getVideoHeight();
        
        if (mVideoWidth != 0 && mVideoHeight != 0) 
        {
            mVideoSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
        }

        LogManager.log(TAG, "Starting video from onPrepared - " + mIsVideoSizeKnown);
        startVideoPlayback();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        // Returning true marks the error as handled, which on this platform also keeps
        // onCompletion from being called for the dying session.
        if (mClosingPreviousSession)
        {
            LogManager.error(TAG, "Error while closing the previous session");
            return true;
        }
        
        // Only errors during active playback fire event 4 and return false, which lets MediaPlayer
        // go on to call onCompletion.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying())
        {
            String whatError = "Unknown";
            
            switch (what) {
            case 1:
                whatError = "Unknown media error";
                break;
            case 100:
                whatError = "Server died";
                break;
            case 200:
                whatError = "Media not valid for progressive playback";
                break;
            }
            
            fireEvent(4);
            
            LogManager.error(TAG, "Error while playing. Error code: " + whatError);
            
            return false;
        }
        else
        {
            LogManager.error(TAG, "Error - Session already stopped");
            return true;
        }
    }
    
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra)
    {
        // Every info code except MEDIA_INFO_UNKNOWN is logged and returns false. Only buffering
        // end fires an event (6).
        String whatInfo = "Unknown";
        
        boolean ret = false;
        switch (what) {
        case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
            whatInfo = "Bad interleaving";
            break;
        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
            whatInfo = "End Buffering";
            fireEvent(6);
            break;
        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
            LogManager.log(TAG, "Rebuffering start event received");
            whatInfo = "Start Buffering";
            break;
        case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
            whatInfo = "Metadata update";
            break;
        case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
            whatInfo = "Media not seekable";
            break;
        case MediaPlayer.MEDIA_INFO_UNKNOWN:
            // Unknown info is handled silently
            return true;
        case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
            whatInfo = "Video track lagging";
            break;
        }
        LogManager.error(TAG, "Media Info: " + whatInfo + " Code: " + what);
        
        return ret;
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        // On a live stream, completion means the RTSP session ended early, so the player is
        // rebuilt unless a teardown is already under way.
        if (isLive())
        {
            LogManager.error(TAG, "OnCompletion received for a live stream!");
            if (!mClosingPreviousSession && mMediaPlayer != null)
            {
                LogManager.log(TAG, "Trying to recover...");
                recoverPlayback();
            }
        }
        else
        {
            mClosingPreviousSession = false;
            // For VOD, completion counts only after the service has reported the end with message
            // 19. Completions from replaced players are ignored.
            if (mMediaPlayer != null && mPlaybackFinished)
            {
                LogManager.log(TAG, "OnCompletion");
                fireEvent(2);
            }
            else
            {
                LogManager.log(TAG, "OnCompleting called but ignored");
            }
        }
    }
    
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) 
    {
        mCurrentBufferingProgress = percent;
    }
    
    private String getMediaServerPath()
    {
        return String.format(RTSP_PATH);
    }
    
    /**
     * Rebuilds the player and asks the service (15) to restart at the current bitrate, marking the
     * session as switching, so the next prepare is handled like a bitrate change.
     */
    private void recoverPlayback()
    {
        mClosingPreviousSession = true;
        
        if (mMediaPlayer != null)
        {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        
        initializeMediaPlayer();
        fireEvent(5);
        if (sendMessageToService(15,
                             (int) getCurrentBitrate(), 0))
        {
            mIsSwitchingBitrate = true;
        }
    }
    
    /**
     * Returns true unless send raises RemoteException. Seek, switch and recovery set their pending
     * flags only on true.
     */
    private boolean sendMessageToService(int what, int arg1, int arg2) {
        boolean ret = true;
        Message msg = Message.obtain(null, what);
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.replyTo = mMessenger;
        try {
            mService.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    @Override
    public Boolean isBitrateSupported(int bitrate) {
        boolean result = false;
        // Unlike setBitrateToPlay, this checks both profile and resolution whatever the protection
        // flags are, and returns false for out-of-range indexes.
        if ((bitrate >= 0)&&(bitrate < mAvailableBandwidths.length)) {
            VariantItem item = mAvailableBandwidths[bitrate];
            
            boolean codecSupported = isBitrateVideoCodecSupported(item);
            boolean resolutionSupported = isBitrateResolutionSupported(item);
            
            result = codecSupported && resolutionSupported;
        }
        return result;
    }
    
    private Boolean isBitrateResolutionSupported(VariantItem item) {
        boolean result = true;
        
        // The resolution check applies only when density and video size are known, density is not
        // 240, and the video is larger than 800x600. Every other case is accepted. It compares the
        // item's own size.
        if (mScreenDensity != 0 && (item.getHeight() != 0 && item.getWidth() != 0) && 
            mScreenDensity != 240 && (item.getWidth() > 800 || item.getHeight() > 600)){
            
            int screenWidth = mMaxScreenWidth;
            int screenHeight = mMaxScreenHeight;
            
            // Portrait dimensions are swapped so that the comparison is made in landscape. A
            // 1080x1920 screen becomes 1920x1080, which accepts a 1920x1080 item and rejects
            // 2560x1440.
            if (screenWidth <= screenHeight) {
                //Width must be greater or equals than the height.
                screenHeight = screenWidth;
                screenWidth = mMaxScreenHeight;
            }
            
            if (item.getWidth() > screenWidth || item.getHeight() > screenHeight) {
                result = false;
            }
        }
        return result;
    }
    
    private Boolean isBitrateVideoCodecSupported(VariantItem item) {
        boolean result = true;
        
        // An empty profile string is accepted, so variants whose profile is unknown are not
        // excluded.
        if (item.getVideoProfile().length() > 0 && 
                !item.getVideoProfile().equals("Baseline")){
            //Only the Baseline video profile is treated as supported.
            result = false;
        }
        return result;
    }
    
    /**
     * Calculates the starting bitrate index. If the configured index is out
     * of range, the index is derived from the available bitrates.
     */
    private int calculateStartingBitrate() {
        int initialIndex = mStartingBitrateIndex;
        
        if (mStartingBitrateIndex < 0 || 
                mStartingBitrateIndex >= mAvailableBandwidths.length) {
            
            // With selection 1, the first playlist entry wins. Otherwise the search walks up while
            // bitrates stay below both ceilings. With [100k, 250k, 400k] and the default 300000 it
            // stops at index 1, and if the first entry is already above, it stays at 0.
            if (mInitialBitrateSelection == 1 &&
                    mFirstBitrateInPlaylist != -1) {
                return mFirstBitrateInPlaylist;
            }            

            initialIndex = 0;
            
            int akamaiBitrate = mAkamaiStartingBitrate;
            for (int i = 0; i < mAvailableBandwidths.length && mAvailableBandwidths[i].getBitrate() < akamaiBitrate && mAvailableBandwidths[i].getBitrate() < mMaxBitrate; i++) {
                initialIndex = i;
            }
        }
        
        if (!mBitrateProfileProtectionEnabled &&
                    !mBitrateResolutionProtectionEnabled) {
            return initialIndex;
        }
        else {
            // With protection on, the search walks down from the chosen index to the first variant
            // that passes the enabled checks. If none passes, the original index is returned
            // anyway.
            int bitrateIndexToReturn = initialIndex;
            for (int i = initialIndex; i >= 0; i--) {
                VariantItem item = mAvailableBandwidths[i];
                
                if (mBitrateProfileProtectionEnabled && 
                         !isBitrateVideoCodecSupported(item)) {
                    LogManager.log(TAG,"Video Profile of the starting bitrate (bitrate: " + 
                            item.getBitrate() + ") not supported. Selected bitrate profile: " + 
                            item.getVideoProfile());
                }
                else if (mBitrateResolutionProtectionEnabled && 
                         !isBitrateResolutionSupported(item)) {
                    
                    LogManager.log(TAG, "Bitrate of the starting bitrate (bitrate: " + 
                            item.getBitrate() + ") has a resolution bigger than the screen size. Video: " + 
                            item.getWidth() + "x" + item.getHeight() +
                            " Screen: " + mMaxScreenWidth + "x" + mMaxScreenHeight +
                            ". Density: " + mScreenDensity);
                }
                else {
                    bitrateIndexToReturn = i;
                    break;
                }
            }
            return bitrateIndexToReturn;
        }
    }    
    
    @Override
    public void setAkamaiAlgorithmValue(int startingBitrate) {
        // Negative values are ignored, so the previous ceiling stays.
        if (startingBitrate >= 0) {
            mAkamaiStartingBitrate = startingBitrate;
        }
    }
    
    //--------- Audio Tracks methods

    @Override
    public void switchAudioTrack(int track) {
        // not supported on this version
    }

    @Override
    public int getCurrentAudioTrackIndex() {
        // not supported on this version
        return 0;
    }

    @Override
    public TrackGroupArray getAvailableAudioTracks() {
        // not supported on this version, return null
        return null;
    }
    
    //----- Quality Levels
    @Override
    public List<QualityLevel> getQualityLevels() {
        throw new UnsupportedOperationException("Not implemented in " + VideoPlayerViewHardware.class.getSimpleName() + " mode");
    }

    @Override
    public void setQualityLevel(int qualityLevel) {
        throw new UnsupportedOperationException("Not implemented in " + VideoPlayerViewHardware.class.getSimpleName() + " mode");
    }
    
    @Override
    public boolean isAudioOnly() {
        // Always false in Hardware Decoder mode
        return false;
    }

    @Override
    public int getBitratesSwitchesUp() {
        // Not implemented for Hardware Decoder
        return 0;
    }

    @Override
    public int getBitratesSwitchesDown() {
        // Not implemented for Hardware Decoder
        return 0;
    }

    /**
     * Returning false leaves touch events to the parent or to other listeners.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public String about() {
        return "This software uses source code of FFmpeg licensed under the LGPLv3 and its source code can be downloaded from the following url: ";
  }

    /**
     * Returns 0 in this hardware mode. The same holds for fromUTC and toUTC below.
     */
    @Override
    public long getCurrentPositionPeriod() {
        return 0; //not supported on this version
    }

    @Override
    public long fromUTC(int startPos) {
        return 0; //not supported on this version
    }

    @Override
    public long toUTC(int startPos) {
        return 0; //not supported on this version
    }
}
