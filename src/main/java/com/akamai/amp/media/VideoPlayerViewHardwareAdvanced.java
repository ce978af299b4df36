/*
 * Plays HLS media through a native decoder: a play request resets the per-session fields, a
 * background task loads the master playlist and picks a starting variant, and the HLS client then
 * pushes each downloaded segment into processBuffer, which hands it to the codec helper.
 * ServerState moves from idle to playlist-obtained to waiting, and then to playing on the first
 * buffer the helper accepts. Play and stop requests that arrive while a load is running are stored
 * and replayed once that first buffer starts playback. Seeks and bitrate switches are deferred to
 * a timer task that waits for the decoder clock offset. Entry points synchronize on mLockObj, and
 * buffer work synchronizes on mLock.
 */
package com.akamai.amp.media;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.akamai.amp.media.elements.MediaResource;
import com.akamai.amp.media.elements.QualityLevel;
import com.akamai.amp.media.hls.BandwidthManager;
import com.akamai.amp.media.hls.HlsClient;
import com.akamai.amp.media.hls.MemoryBufferProcessor;
import com.akamai.amp.media.hls.PlayingSegmentInfo;
import com.akamai.amp.media.hls.PositionResult;
import com.akamai.amp.media.hls.SeekResult;
import com.akamai.amp.media.hls.VariantItem;
import com.akamai.amp.media.mute.IMuteable;
import com.akamai.amp.media.mute.MuteHelper;
import com.akamai.amp.media.octoshape.OctoSystemBuilder;
import com.akamai.amp.media.octoshape.OctoshapeAdapter;
import com.akamai.amp.utils.LicenseManager;
import com.akamai.amp.utils.LogManager;
import com.akamai.amp.utils.SegmentTimer;
import com.akamai.amp.utils.Utils;
import com.akamai.exoplayer2.source.TrackGroupArray;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The surface callbacks supply the size that gates the deferred start, processBuffer receives
 * segment data from the HLS client, and the IStreamPropertiesChange callbacks report decoder
 * format, buffering, completion and errors back into this view.
 */
public class VideoPlayerViewHardwareAdvanced extends VideoPlayerView implements SurfaceHolder.Callback, MemoryBufferProcessor,
		IStreamPropertiesChange, IMuteable {

	/**
	 * Lifecycle of one playback session: playStandardURL only starts cleanly from IS_INITIALIZED
	 * or IS_STOPPED, loadMainPlaylist advances to IS_MAIN_PLAY_LIST_OBTAINED and then
	 * IS_WAITING_FOR_START, and processBuffer moves to IS_PLAYING on the first accepted buffer.
	 * processBuffer drops buffers in any state other than the last two.
	 */
	private enum ServerState {
		IS_INITIALIZED,
		IS_STOPPED,
		IS_MAIN_PLAY_LIST_OBTAINED,
		IS_WAITING_FOR_START,
		IS_PLAYING,
	}

	/**
	 * processBuffer sets SWITCH_REQUESTED when it schedules a switch, the timer task sets
	 * SWITCH_PROCESSED just before asking the selector to switch, and the next processBuffer call
	 * consumes it back to NO_SWITCH and flags that buffer as a timestamp change. A seek that
	 * arrives while SWITCH_PROCESSED is pending is deferred.
	 */
	private enum BitrateSwitchState {
		NO_SWITCH,
		SWITCH_REQUESTED,
		SWITCH_PROCESSED,
	}

	private static final String TAG = "ViewHardwareAdvanced";
	/**
	 * Milliseconds the seek-completion events wait on a separate thread when
	 * mHardwareSeekingProtection is enabled.
	 */
	private static final int MULTIPLE_SEEKS_PROTECTION_DELAY = 3000;

	private boolean mPaused = false;
	private boolean mMediaPlayerCreated = false;
	private boolean mMediaPlaybackStarted = false;
	private int mWidth = 0;
	private int mHeight = 0;
	private int mVideoFrameRate = 0;
	private boolean mPendingPlay = false;
	private boolean mQuit = false;
	/**
	 * Passed to the BitrateSelector each time a master playlist is loaded; setMaxBitrate updates
	 * both this value and any selector that already exists.
	 */
	private int mMaxBitrate = 8000000;
	private int mInitialBitrateSelection = 1;
	/**
	 * Counts buffers handed to the decoder, capped at 10; it is reset by each new play request and
	 * by seekInternal.
	 */
	private int mSamplesInCache = 0;
	private ServerState mServerState = ServerState.IS_INITIALIZED;
	private SeekResult mLastSeekOperation = null;
	/**
	 * Integer.MIN_VALUE means no seek is pending; any other value is a position in seconds that
	 * the timer task in processBuffer applies later.
	 */
	private int mDelayedSeekPos = Integer.MIN_VALUE;
	private HlsClient mHlsClient;
	private VariantItem[] mAvailableBandwidths;
	private BitrateSelector mBitrateSelector = null;
	private BandwidthManager mBandwidthManager;
	private BitrateSwitchState mBitrateSwitchState = BitrateSwitchState.NO_SWITCH;
	private SurfaceHolder mVideoSurfaceHolder;
	private IPlayerCodecHelper mPlayerCodecHelper;
	private int mMaxScreenWidth = 0;
	private int mMaxScreenHeight = 0;
	private int mScreenDensity = 0;
	private boolean isAudioOnly;
	private int startPositionInSeconds;
	private int mLastReportedPosition;
	private boolean mAudioMode = false;
	private int mStartPosition = -1;
	private int mPositionInDVR = 0;
	private Date mPositionAsDate = null;
	/**
	 * Stays at -1 until the first progress tick of a live stream records the position that applies
	 * at that moment.
	 */
	private int mInitialLiveTime = -1;
	private Date mInitialLiveDate = null;
	private boolean mIsLoading = false;
	private boolean mManualBitrateSwitching = false;
	private boolean mFinished = false;
	private boolean mWasPausedBeforeSeeking = false;
	/**
	 * Bitrate recorded when a switch is scheduled; the progress handler fires event 8 and resets
	 * this to -1 once getCurrentBitrate reports a different value.
	 */
	private long mBitrateBeforeSwitch = -1;
	/**
	 * Decoder clock value captured on the first position read after playback starts; while it is
	 * 0, seeks are deferred and the switch task keeps waiting.
	 */
	private long mSegmentTSoffset = 0;
	private long mInitialTSFix = -1;
	private boolean mForceFormatChange = false;
	private boolean mForceOMXdecoding = false;
	private boolean mHardwareSeekingProtection = false;
	private int mNetsessionMode;
	private boolean mIsSeekRequested = false;
	private SegmentTimer mSegmentTimer;
	private boolean mAnalyticsForceResume = false;
	private int mAkamaiStartingBitrate = 300000;
	/**
	 * Serializes play, stop and codec-helper teardown; buffer and seek processing use mLock
	 * instead.
	 */
	private Object mLockObj = new Object();
	/**
	 * Together with the three fields that follow, this holds the play or stop request that arrived
	 * while a load was in progress; only the latest request is kept.
	 */
	private String mDelayedUrl = null;
	private boolean mDelayedAudioOnly = false;
	private int mDelayedPosition = 0;
	private boolean mDelayedStop = false;
	/**
	 * Set while playback restarts on the OMX helper after a MediaCodec error; while it is true,
	 * events 9, 2 and 3 are not fired, and the first started buffer or a load failure clears it.
	 */
	private boolean mOMXfallback = false;

	public VideoPlayerViewHardwareAdvanced(Context context) {
		super(context);
	}

	public VideoPlayerViewHardwareAdvanced(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initialize(Context context) {
		// Each call returns the playback flags to their idle values and registers this view as the
		// surface callback, so that surfaceChanged can release a start that is waiting for a
		// surface size.
		super.initialize(context);
		mLastSeekOperation = null;
		mPaused = false;
		mMediaPlaybackStarted = false;
		mAudioMode = false;
		mWasPausedBeforeSeeking = false;
		mIsSeekRequested = false;
		mVideoSurfaceHolder = getHolder();
		mVideoSurfaceHolder.addCallback(this);
		
		// Get a player codec helper to decode media
		mPlayerCodecHelper = initCodecHelper();
		mLicenseManager = new LicenseManager(context);
		mBandwidthManager = new BandwidthManager();
		mHlsClient = new HlsClient(this);

		mSegmentTimer = new SegmentTimer(this);
		mSegmentTimer.start("");

		// The display size and density are read once here, and isBitrateResolutionSupported later
		// compares variant resolutions against them.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (wm != null) {
			Display display = wm.getDefaultDisplay();
			if (display != null) {
				mMaxScreenWidth = display.getWidth();
				mMaxScreenHeight = display.getHeight();
				DisplayMetrics displayMetrics = new DisplayMetrics();
				display.getMetrics(displayMetrics);
				mScreenDensity = displayMetrics.densityDpi;
			}
			LogManager.log(TAG, "Display dimensions " + mMaxScreenWidth + "x" + mMaxScreenHeight);
		}
	}

	/**
	 * Creates an IPlayerCodecHelper according to platform's API level. MediaCodec is used on
	 * Android 4.1 or above; the OpenMax library is used otherwise
	 * */
	private IPlayerCodecHelper initCodecHelper(){
		// Event callbacks are registered before the native engine is initialized, and then this
		// view is registered as the listener for stream property changes.
		IPlayerCodecHelper pch = createCodecHelper();
		
		pch.initEventCallbacks();
		pch.initNativeEngine();

		pch.setOnStreamPropertiesChange(this);
		MuteHelper.setCurrentMuteState(this);
		
		return pch;
	}
	
	/**
	 * Creates the most convenient codec helper for decoding media (MediaCodec on Android 4.1 or above;
	 * OpenMax otherwise)
	 * */
	private IPlayerCodecHelper createCodecHelper() {
		 if(Utils.isAndroid41_orAbove()){
			 Log.d(TAG, "Using MediaCodec HW Adv decoding module");
			 return new MediaCodecHelper();
		 }
		 Log.d(TAG, "Using OMX HW Adv decoding module");
		 return new NativeMediaPlayerHelper();
	}
	
	/**
	 * Shuts down and closes the current helper if its library is loaded, then swaps in a
	 * NativeMediaPlayerHelper. If that helper's library does not load, it is left uninitialized,
	 * and later callers find it unusable through their isLibraryLoaded checks.
	 */
	private void setOMXDecodingEngine(){
		 Log.d(TAG, "Forcing OMX HW Adv decoding module");
		if (mPlayerCodecHelper != null && mPlayerCodecHelper.isLibraryLoaded()) {
			mPlayerCodecHelper.shutdownNativeMediaEngine();
			mPlayerCodecHelper.close();
		}
		mPlayerCodecHelper = new NativeMediaPlayerHelper();
		if(mPlayerCodecHelper.isLibraryLoaded()){
			mPlayerCodecHelper.initEventCallbacks();
			mPlayerCodecHelper.initNativeEngine();

			mPlayerCodecHelper.setOnStreamPropertiesChange(this);
		}
	}

	/**
	 * Plays the MediaResource providing the given start position
	 * @param mediaResource
	 * @param seconds
	 */
	public void play(MediaResource mediaResource, int seconds) {
		// The resource and start position are kept in fields because a delivery-mode-1 stream
		// replays them from a later callback.
		super.play(mediaResource, seconds);
		this.isAudioOnly = false;
		this.mMediaResource = mediaResource;
		this.startPositionInSeconds = seconds;
		playInternalUrl(this.mMediaResource.getResourceUrl(), this.isAudioOnly, this.startPositionInSeconds);
	}

	/**
	 * Plays the MediaResource as audio only, providing the given start
	 * position
	 * @param mediaResource
	 * @param seconds
	 */
	public void playAudio(MediaResource mediaResource, int seconds) {
		super.playAudio(mediaResource, seconds);
		this.isAudioOnly = true;
		this.mMediaResource = mediaResource;
		this.startPositionInSeconds = seconds;
		playInternalUrl(this.mMediaResource.getResourceUrl(), this.isAudioOnly, this.startPositionInSeconds);
	}

	/**
	 * Nothing happens when the license check fails. In delivery mode 1 with no stream object yet,
	 * the extractor is initialized first, and its callback plays the stored resource URL, audio
	 * flag and position instead of this call's arguments.
	 */
	public void playInternalUrl(String url, boolean isAudioOnly, int startPositionInSeconds) {
		if (!mLicenseManager.isLicenseValid(mLicense)) {
			return;
		}
		if (mMediaResource.getDeliveryMode() == 1
				&& mMediaResource.getOctoshapeStream() == null) {
			octoAdapter.initExtractor(osb, this, new OctoshapeAdapter.OctoshapeActions() {
				@Override
				public void playOctoURL() {
					playStandardURL(mMediaResource.getResourceUrl(), VideoPlayerViewHardwareAdvanced.this.isAudioOnly,
							VideoPlayerViewHardwareAdvanced.this.startPositionInSeconds);
				}
			});
		} else {
			playStandardURL(url, isAudioOnly, startPositionInSeconds);
		}
	}

	/**
	 * Under mLockObj, a request that arrives while a load is running is only stored, and
	 * processBuffer replays it after the first buffer starts playback. Otherwise any active
	 * session is stopped, every per-session counter is reset, and start-up continues unless the
	 * plugin event vetoes it.
	 */
	public void playStandardURL(String url, boolean isAudioOnly, int startPositionInSeconds) {
		synchronized (mLockObj) {
			LogManager.log(TAG, "Android SDK 6.123.1. URL: " + url);
			if (mIsLoading) {
				Log.d(TAG, "Media is loading: delaying playback");
				delayedPlayback(url, isAudioOnly, startPositionInSeconds);
				return;
			}
			mDelayedUrl = null;
			mDelayedStop = false;
			// A session that is still loading, waiting or playing is fully stopped first, which
			// releases the native player before the new load begins.
			if (mServerState != ServerState.IS_INITIALIZED && mServerState != ServerState.IS_STOPPED) {
				LogManager.log(TAG, "playInternalUrl: Invalid service state: " + mServerState);
				stop(true);
			}
			mIsLoading = true;
			mFinished = false;
			mPaused = false;
			mAudioMode = isAudioOnly;
			mLastHttpErrorCode = 0;
			mLastErrorCode = 0;
			mInitialLiveTime = -1;
			mInitialLiveDate = null;
			mMediaPlaybackStarted = false;
			mSamplesInCache = 0;
			mVideoWidth = 0;
			mVideoHeight = 0;
			mVideoFrameRate = 0;
			mLastReportedPosition = -1;
			mLastReportedBandwidth = 0;
			mWasPausedBeforeSeeking = false;
			mDelayedSeekPos = Integer.MIN_VALUE;
			mStartPosition = startPositionInSeconds;
			mInitialTSFix = -1;
			mSegmentTSoffset = 0;
			// OMX is forced only for video; audio-only sessions keep the current helper.
			if ((mForceOMXdecoding) && (!mAudioMode)) {
				if (!(mPlayerCodecHelper instanceof NativeMediaPlayerHelper)) {
					setOMXDecodingEngine();
				}
			}
			// When fireEvent(14) returns false, the load counts as interrupted; resume() later
			// clears this flag and calls requestPlaybackStart itself.
			mLoadWasInterruptedByPlugin = fireEvent(14) ? false : true;

			if (!mLoadWasInterruptedByPlugin) {
				requestPlaybackStart();
			}
			mResumingAfterActivityResume = false;
		}
	}

	/**
	 * Resets the bandwidth history, loads the server parameters, and then starts playInternal 50
	 * ms later if a surface size is known or the session is audio only. Otherwise it leaves
	 * mPendingPlay set so that surfaceChanged posts the start once a size arrives.
	 */
	private void requestPlaybackStart() {
		mBandwidthManager.reset();
		if (!mOMXfallback) {
			fireEvent(9);
		}
		loadServerParameters();
		synchronized (VideoPlayerViewHardwareAdvanced.this) {
			if ((mWidth != 0 && mHeight != 0) || mAudioMode) {
				mPendingPlay = false;
				mPlayHandler.postDelayed(mPlayTask, 50);
			} else {
				mPendingPlay = true; // delay playing in surface change if
										// size not ready yet
			}
		}
	}

	/**
	 * Attaches the surface for video, creates the native streaming player, and then starts the
	 * master playlist load on a background task. If any step throws, event 4 is fired and the
	 * loading and fallback flags are cleared, so a later play request is not stored as delayed.
	 */
	private void playInternal(int width, int height, String url) {
		LogManager.log(TAG, "playInternal");
		if (!mLicenseManager.isLicenseValid(mLicense)) {
			return;
		}
		try {
			if (mPlayerCodecHelper.isLibraryLoaded()) {
				if (!mAudioMode) {
					Surface surface = mVideoSurfaceHolder.getSurface();
					if (surface != null) {
						mPlayerCodecHelper.setSurface(surface);
					}
				}
				
				mMediaPlayerCreated = mPlayerCodecHelper.createStreamingMediaPlayer();
				if (!mMediaPlayerCreated) {
					LogManager.error(TAG, "Error while creating the native media player");
				}
				// The master playlist is fetched off the calling thread; the segment flow that
				// follows reaches this view through processBuffer.
				new MainPlaylistLoader(this).execute(new String[] { url });
			}
		} catch (Exception e) {
			LogManager.error(TAG, "Error while creating the native media player: " + e.getMessage());
			fireEvent(4);
			mIsLoading = false;
			mOMXfallback = false;
		}
	}

	/**
	 * Runs loadMainPlaylist on the AsyncTask background thread for the single URL it is given and
	 * returns that URL unchanged.
	 */
	private class MainPlaylistLoader extends AsyncTask<String, Void, String> {

		private VideoPlayerViewHardwareAdvanced mHardwareAdv;

		public MainPlaylistLoader(final VideoPlayerViewHardwareAdvanced hardwareAdv) {
			mHardwareAdv = hardwareAdv;
		}

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			mHardwareAdv.loadMainPlaylist(url);
			return url;
		}

		@Override
		protected void onPostExecute(final String url) {
			super.onPostExecute(url);
		}
	}

	/**
	 * A null or empty variant list stops the session. Otherwise a BitrateSelector is built from
	 * the current maximum bitrate, starting algorithm and starting value. A negative starting
	 * value from the selector is treated as failure; for any other value, the HLS client is
	 * started on that variant with the requested start position.
	 */
	private void loadMainPlaylist(String url) {
		LogManager.log(TAG, "Loading the master playlist");
		mAvailableBandwidths = mHlsClient.loadMainPlaylist(url);
		if (mAvailableBandwidths != null) {
			for (VariantItem item : mAvailableBandwidths) {
				LogManager.log(TAG, "Bitrate: " + item.getBitrate());
			}
		}

		if ((mAvailableBandwidths == null) || (mAvailableBandwidths.length == 0)) {
			LogManager.error(TAG, "There was an error while trying to load the master playlists"
					+ " or the playlist was empty");
			// After stop() has set mFinished, a late playlist failure neither changes the state
			// nor fires event 4; it only clears the loading flag.
			if (!mFinished) {
				mServerState = ServerState.IS_STOPPED;
				fireEvent(4);
			}
			mIsLoading = false;
			return;
		}

		mServerState = ServerState.IS_MAIN_PLAY_LIST_OBTAINED;
		mBitrateSelector = new BitrateSelector(mHlsClient, mAvailableBandwidths, mMaxBitrate,
				mInitialBitrateSelection, mAkamaiStartingBitrate);
		mBitrateSelector.setManualBitrateSwitching(mManualBitrateSwitching);
		int playingBitrate = mBitrateSelector.getStartingBitrate();
		if (playingBitrate >= 0) {
			LogManager.log(TAG, "Starting playing bitrate: " + playingBitrate);
			mServerState = ServerState.IS_WAITING_FOR_START;
			// getBandwidth treats this same selector value as an index into mAvailableBandwidths.
			mHlsClient.start(playingBitrate, -1, -1, mStartPosition, true);
		} else {
			LogManager.error(TAG, "There was an error while trying to set the starting bitrate");
			if (!mFinished) {
				mServerState = ServerState.IS_STOPPED;
				fireEvent(4);
			}
			mIsLoading = false;
		}
	}

	/**
	 * Posted through mPlayHandler; it does nothing once the view has been detached and mQuit is
	 * set.
	 */
	private Runnable mPlayTask = new Runnable() {

		@Override
		public void run() {
			if (mQuit) {
				return;
			}
			LogManager.log(TAG, "Playing!!!");
			playInternal(mWidth, mHeight, mMediaResource.getResourceUrl());
		}

	};

	@Override
	public void pause() {
		// Clearing the pending seek fields here means that a seek still deferred when pause is
		// called is dropped rather than applied later.
		mPaused = true;
		if (mPlayerCodecHelper != null && mPlayerCodecHelper.isLibraryLoaded()) {
			mPlayerCodecHelper.setPlayingPauseState(false);
		}
		mDelayedSeekPos = Integer.MIN_VALUE;
		mLastSeekOperation = null;
		mIsSeekRequested = false;
		fireEvent(16);
	}

	@Override
	public void resume() {
		// Cannot resume when the load has not yet taken place
		if (mLoadWasInterruptedByPlugin) {
			LogManager.log(TAG, "Calling resume after plugin paused load request. Intializing playback...");
			mLoadWasInterruptedByPlugin = false;
			requestPlaybackStart();
		} else {				
			mPaused = false;
			if (mPlayerCodecHelper != null && mPlayerCodecHelper.isLibraryLoaded()) {
				mPlayerCodecHelper.setPlayingPauseState(true);
			}
			fireEvent(15);
		}
	}

	@Override
	public void stop() {
		synchronized (mLockObj) {
			// During a load the stop is only recorded; processBuffer performs it once the first
			// buffer starts playback, or when it finds no codec helper.
			if (mIsLoading) {
				Log.d(TAG, "Media is loading: delaying stop");
				delayedStop();
			} else {
				// mFinished is set before the teardown so that late playlist failures and errors
				// skip their error events. Event 2 is not fired while restarting on the OMX
				// helper.
				if (mServerState != ServerState.IS_STOPPED) {
					mFinished = true;
					mServerState = ServerState.IS_STOPPED;
					stop(true);
					mDelayedSeekPos = Integer.MIN_VALUE;
					mLastSeekOperation = null;
					mIsSeekRequested = false;
					mServerState = ServerState.IS_STOPPED;
					if (mDebuggingActive)
						postDebugData();
					if (!mOMXfallback)
						fireEvent(2);
				}
			}
			// The abort request is issued on every call, whether the stop was carried out or
			// deferred.
			OctoSystemBuilder.requestPlayAbort();
		}
	}
	
	/**
	 * The HLS client is always stopped; only a full stop also pauses and releases the native
	 * player. Either way, isPlaying reports false afterwards.
	 */
	private void stop(boolean fullStop) {
		LogManager.log(TAG, "Stopping player (" + fullStop + ")");
		mHlsClient.stop(fullStop);
		if (fullStop) {
			if (mPlayerCodecHelper != null && mPlayerCodecHelper.isLibraryLoaded()) {
				mPlayerCodecHelper.setPlayingPauseState(false);
				mPlayerCodecHelper.releasePlayer();
			}
		}
		mMediaPlaybackStarted = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder sh, int f, int w, int h) {
		LogManager.log(TAG, "surfaceChanged format=" + f + ", width=" + w + ", height=" + h);
		// Synchronizes on this view, as requestPlaybackStart does, so that a start request and a
		// size change cannot both miss mPendingPlay.
		synchronized (VideoPlayerViewHardwareAdvanced.this) {
			if (mWidth != w || mHeight != h) {
				mWidth = w;
				mHeight = h;
			}
			if (mPendingPlay) {
				mPendingPlay = false;
				// A start that was waiting for the surface size runs 200 ms after the size
				// arrives.
				mPlayHandler.postDelayed(mPlayTask, 200); // delay 200ms
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// The helper receives a recreated surface only for video sessions whose native library has
		// loaded.
		if (!mAudioMode) {
			if (mPlayerCodecHelper!=null && mPlayerCodecHelper.isLibraryLoaded()){
				mPlayerCodecHelper.setSurface(holder.getSurface());	
			}
			else{
				LogManager.log(TAG, "Surface could not be set. Native Media player not created");
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.v(TAG, "surfaceDestroyed");
	}

	/**
	 * Calls Surface.release through reflection; any reflection failure is printed and otherwise
	 * ignored.
	 */
	private void releaseSurface() {
		if (mVideoSurfaceHolder != null) {
			Surface surface = mVideoSurfaceHolder.getSurface();
			if (surface != null) {
				try {
					Method release = surface.getClass().getDeclaredMethod("release");
					release.invoke(surface);
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}

			}
		}
	}

	private static final int MSG_PROGRESS = 1;

	/**
	 * Each MSG_PROGRESS reposts itself every 500 ms while playback is running. Live streams fire
	 * event 0 on every tick unless a seek is in progress, while on-demand streams fire it only
	 * when the whole-second position changes. Each tick also checks whether a requested bitrate
	 * switch has taken effect.
	 */
	private Handler mPlayHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_PROGRESS:
					if (mMediaPlaybackStarted) {
						if (isLive()) {
							setInitialLiveTime();
							if (!isSeeking()) {
								fireEvent(0);
							}
						}
						else if (mLastReportedPosition != getCurrentStreamPosition()) {
							mLastReportedPosition = getCurrentStreamPosition();
							fireEvent(0);// notify progress
						}
						sendMessageDelayed(obtainMessage(MSG_PROGRESS), 500); // next
																				// progress
																				// report
					}
					if (mBitrateBeforeSwitch != -1) {
						if (mBitrateBeforeSwitch != getCurrentBitrate()) {
							mBitrateBeforeSwitch = -1;
							fireEvent(8);
						}
					}
					break;
			}
		}
	};

	/**
	 * Applies the decoder-reported video size to the surface holder through mPlayHandler, after
	 * checking that the view has not been detached.
	 */
	private Runnable mVideoSize = new Runnable() {
		
		public void run() {
			if (mQuit) {
				return;
			}
			LogManager.log(TAG, "setting Video size!!!");
			LogManager.log(TAG, "Setting size of the video surface");
			mVideoSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
		}
	};	

	/**
	 * Held for the whole of processBuffer, seekInternal and the deferred switch task, so that seek
	 * state and decoder buffers change under one owner.
	 */
	private final Lock mLock = new ReentrantLock();

	/**
	 * Returns false when there is no helper or the session is in the wrong state. Otherwise it
	 * marks format or timestamp changes, enqueues the buffer, fires the segment and seek events,
	 * starts playback on the first accepted buffer, updates the bandwidth estimate, and may
	 * schedule a deferred switch or seek, in which case a needed switch makes it return false.
	 */
	public boolean processBuffer(String segmentUrl, byte[] buf, int len, boolean sendRange, boolean isDiscontinuity,
			int offset, int playlistTimestampSeconds, boolean flush) {
		boolean result = false;		
		boolean duringTSchange;
		mLock.lock();
		try {			
			Log.d(TAG, "processBuffer start: " + segmentUrl);
			if (mPlayerCodecHelper == null) {
				LogManager.log(TAG, "Process Buffer returning. mNativeMediaPlayer is null");
				// With no helper, a stop that was deferred during loading is carried out here.
				if ((mDelayedStop)) {
					mIsLoading = false;
					stop();
					mDelayedStop = false;
				}
				return false;
			} else if ((mServerState != ServerState.IS_PLAYING) && (mServerState != ServerState.IS_WAITING_FOR_START)) {
				LogManager.log(TAG, "Process Buffer returning. State: " + mServerState);
				return false;
			}

			boolean seekSwitch = false;
			int seekOffset = 0;
			// A flush clears MediaCodec's queued data and restarts playback unless the user has
			// paused.
			if (flush) {
				if (mPlayerCodecHelper instanceof MediaCodecHelper){
					mPlayerCodecHelper.clearBuffer();
					if (!mPaused)
						mPlayerCodecHelper.setPlayingPauseState(true);
				}
			}

			// If a seek was done, mark the segment to reset the timestamps
			boolean forceFormatChange = false;
			// Consuming the seek result here ties the seek to the first buffer that arrives after
			// it, and its offset is reported with the seek events.
			if (mLastSeekOperation != null) {
				if (!mPaused) {
					mPlayerCodecHelper.setPlayingPauseState(true);
				}
				seekSwitch = true;
				seekOffset = mLastSeekOperation.Offset;
				mLastSeekOperation = null;
			}

			boolean switchingBitrate = false;
			if (getBitrateSwitchState() == BitrateSwitchState.SWITCH_PROCESSED) {
				switchingBitrate = true;
				setBitrateSwitchState(BitrateSwitchState.NO_SWITCH);
			}

			// A seek forces a format change unless the same buffer also completes a bitrate
			// switch; a discontinuity always forces one.
			if (seekSwitch && !switchingBitrate) {
				forceFormatChange = true;
			}

			if (isDiscontinuity) {
				forceFormatChange = true;
			}
			
			duringTSchange = switchingBitrate;
			// A forced format change counts as a timestamp change only when
			// setForceFormatChange(true) has been called; a completed bitrate switch always counts
			// as one.
			if (forceFormatChange && mForceFormatChange) {
				duringTSchange = true;
			}
			
			final byte[] finalBuf = buf;
			final int finalOffset = seekOffset;
			final String finalSegmentPath = segmentUrl;
			// While a seek is pending, non-flush buffers are reported as accepted without reaching
			// the decoder, so older segments are skipped.
			if (mIsSeekRequested && flush == false){
				LogManager.log(TAG, "Enqueue buffer: ignoring segment while seek is requested");
				result = true;
			} else {
				result = mPlayerCodecHelper.enqueueBuffer(segmentUrl, buf, forceFormatChange, duringTSchange, len,
						sendRange, offset, playlistTimestampSeconds);
			}
			
			if (mSamplesInCache < 10) {
				mSamplesInCache++;
			}

			if (seekSwitch) {
				fireEvent(6);
				// With protection on, mIsSeekRequested stays true for 3000 ms, so further seeks
				// are ignored and incoming buffers keep being skipped until the thread fires the
				// completion events.
				if (!mHardwareSeekingProtection) {
					fireExtendedEvent(11, finalOffset, 0);
					fireExtendedEvent(1, finalSegmentPath, finalBuf);
					mIsSeekRequested = false;
				} else {
					// Firing the events with a delay to prevent touching the media whilst it is still seeking..
					final int offset_aux = finalOffset;
					new Thread(new Runnable(){
						@Override
						public void run(){							
							try {
								Thread.sleep(MULTIPLE_SEEKS_PROTECTION_DELAY);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							mIsSeekRequested = false;
							fireExtendedEvent(11, offset_aux, 0);		
							fireExtendedEvent(1, finalSegmentPath, finalBuf);
						}
					}).start();	
				}

				// A seek started from the paused state temporarily resumed playback; the pause is
				// restored once the seek's first buffer arrives.
				if (mWasPausedBeforeSeeking) {
					mWasPausedBeforeSeeking = false;
					pause();
				}
			} else {
				fireExtendedEvent(1, finalSegmentPath, finalBuf);
			}

			if (result) {
				// Only the first accepted buffer of a session does this. A play or stop stored
				// during the load is replayed here and returns early, which skips the first
				// progress tick.
				if (mServerState == ServerState.IS_WAITING_FOR_START) {
					// First buffer loaded, start playing!
					LogManager.log(TAG, "Starting playback");
					mPlayerCodecHelper.setPlayingPauseState(true);
					mServerState = ServerState.IS_PLAYING;
					mMediaPlaybackStarted = true;

					if (!mOMXfallback)
						fireEvent(3);
					mOMXfallback = false;
					mIsLoading = false;
					if(mDelayedUrl!=null){
						playInternalUrl(mDelayedUrl, mDelayedAudioOnly, mDelayedPosition);
						return true;
					}
					if(mDelayedStop){
						mDelayedStop = false;
						stop();
						return true;
					}
					Message msg = mPlayHandler.obtainMessage(MSG_PROGRESS);
					mPlayHandler.sendMessage(msg);
				}
			}

			// The client's measurement is multiplied by 1000 before being added to the averaged
			// estimate that event 10 reports together with the best-fitting variant index.
			int currentBandwidth = mHlsClient.getClientBandwidth() * 1000;

			// Updating bandwidth with the current clienthls measurement
			Log.d(TAG, "processBuffer: Current bandwidth: " + currentBandwidth);
			mBandwidthManager.addMeasurement(currentBandwidth);
			mLastReportedBandwidth = mBandwidthManager.getEstimatedBandwidth();

			// Firing event with the current bandwidth estimation and best
			// bitrate for that bandwidth
			int bestBitrate = calculateBestBitrate(mLastReportedBandwidth);
			fireExtendedEvent(10, mLastReportedBandwidth, bestBitrate);

			final boolean isBitrateSwitchNeeded = mBitrateSelector.isBitrateSwitchNeeded(segmentUrl, currentBandwidth);

			LogManager.log(TAG, "Bitrate switch needed: " + isBitrateSwitchNeeded);

			// A needed switch or a deferred seek runs 200 ms later on a Timer thread. That task
			// takes mLock and polls every 20 ms until the decoder clock offset is captured or the
			// session finishes. The switch takes priority and carries any deferred seek position;
			// otherwise the deferred seek is executed alone.
			if (isBitrateSwitchNeeded || (mDelayedSeekPos != Integer.MIN_VALUE)) {
				TimerTask task = new TimerTask() {
					public void run() {
						try {
							mLock.lock();
							while (mSegmentTSoffset == 0 && !mFinished) {
								try {
									Thread t = Thread.currentThread();
									t.sleep(20);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							if (isBitrateSwitchNeeded) {
								setBitrateSwitchState(BitrateSwitchState.SWITCH_PROCESSED);
								if (mDelayedSeekPos != Integer.MIN_VALUE) {
									LogManager.log(TAG, "Doing bitrate switch with position (" + mDelayedSeekPos
											+ "): " + segmentUrl);
									mBitrateSelector.doSwitchBitrate(segmentUrl, mDelayedSeekPos);
								} else {
									LogManager.log(TAG, "Doing bitrate switch: " + segmentUrl);
									mBitrateSelector.doSwitchBitrate(segmentUrl, -1);
								}
							} else if (mDelayedSeekPos != Integer.MIN_VALUE) {
								LogManager.log(TAG, "Doing async seek");
								seekInternal(mDelayedSeekPos);
							}
						}
						finally{													
							mLock.unlock();
						}
					}
				};

				Timer timer = new Timer();
				long delay = 200;
				timer.schedule(task, delay);
				// The bitrate recorded here lets the progress handler detect when the switch takes
				// effect; entering SWITCH_REQUESTED also fires event 7.
				mBitrateBeforeSwitch = getCurrentBitrate();
				setBitrateSwitchState(BitrateSwitchState.SWITCH_REQUESTED);
				LogManager.log(TAG, "Process Buffer returning. Bitrate: " + isBitrateSwitchNeeded);
				// A needed switch makes the call return false; a deferred seek on its own leaves
				// the enqueue result unchanged.
				result = !isBitrateSwitchNeeded;
			}
		} finally{
			mLock.unlock();
		}
		return result;
	}

	@Override
	public int getBuffersInQueue() {
		int queued = 0;
		// Returns 0 once the helper has been released.
		if (mPlayerCodecHelper != null) {
			queued = mPlayerCodecHelper.getBufferInQueue();
		}
		return queued;
	}

	@Override
	protected void onDetachedFromWindow() {
		LogManager.log(TAG, "View Detached");
		// mQuit stops mPlayTask and mVideoSize from running after detachment, and the helper is
		// closed and cleared under mLockObj.
		mQuit = true;
		stop();
		if (mPlayerCodecHelper != null && mPlayerCodecHelper.isLibraryLoaded()) {
			synchronized (mLockObj) {
				mPlayerCodecHelper.shutdownNativeMediaEngine();
				mPlayerCodecHelper.close();
				mPlayerCodecHelper = null;
			}
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Clears queued decoder data and asks the matching source for a new position. For a live
	 * delivery-mode-1 stream, the latency is maxDVR minus the target; for example, maxDVR 3600 and
	 * target 3500 request 100 s behind live. A null result clears all seek state and falls back to
	 * resetPosition.
	 */
	private void seekInternal(int positionInSeconds) {
		mLock.lock();
		try {			
			if (mPlayerCodecHelper != null) {
				mPlayerCodecHelper.clearBuffer();
			}
			mSamplesInCache = 0;
			if (mMediaResource.getDeliveryMode() == 1
					&& mMediaResource.getOctoshapeStream().osaSeek) {
				if (!mMediaResource.getOctoshapeStream().isLive) {
					mMediaResource.getOctoshapeStream().sp.requestPlayOndemandMediaTimePosition(positionInSeconds);
				} else {
					mMediaResource.getOctoshapeStream().offsetDVR = (int) mMediaResource.getOctoshapeStream().maxDVR
							- positionInSeconds;
					mMediaResource.getOctoshapeStream().sp
							.requestPlayLiveWithLatency(mMediaResource.getOctoshapeStream().maxDVR - positionInSeconds);
				}
				mLastSeekOperation = mHlsClient.octoshapeSeekTo(positionInSeconds, mMediaResource.getOctoshapeStream().isLive,
						getStreamDuration());
			} else {
				mLastSeekOperation = mHlsClient.seekTo(positionInSeconds);
			}
			if (mLastSeekOperation == null) {
				LogManager.log(TAG, "seekInternal(" + positionInSeconds + ") operation not valid");
				mIsSeekRequested = false;
				mLastSeekOperation = null;
				mDelayedSeekPos = Integer.MIN_VALUE;
				resetPosition();
			} else {
				LogManager.log(TAG, "Seek result. Offset: " + mLastSeekOperation.Offset + ". Url: "
						+ mLastSeekOperation.SegmentUrl);
				mDelayedSeekPos = Integer.MIN_VALUE;
			}
		} finally{
			mLock.unlock();
		}
	}

	/**
	 * An invalid seek on a live stream goes back to the live edge. On demand, it goes to the
	 * session's start position, or to 0 when none was given.
	 */
	private void resetPosition() {
		if (isLive()) {
			Log.e(TAG, "Invoking seekToLive() after invalid seekTo()");
			seekToLive();
		} else {
			boolean hasStartPosition = (mStartPosition != -1);
			if (hasStartPosition) {
				Log.e(TAG, "Invoking seek(mStartPosition) after invalid seekTo(), mStartPosition is " + mStartPosition);
				seek(mStartPosition);
			} else {
				Log.e(TAG, "Invoking seek(0) after invalid seekTo()");
				seek(0);
			}
		}
	}

	/**
	 * Ignored while another seek is pending. The decoder is paused if its clock offset is known.
	 * The seek is deferred when a switch is being processed, a load is running, or the offset is
	 * not yet captured. Otherwise a paused player is resumed and remembered, and seekInternal runs
	 * on a new thread.
	 */
	public void seek(final int positionInSeconds) {
		LogManager.log(TAG, "Seek operation received: " + positionInSeconds);
		if ((mIsSeekRequested == false) && (mLastSeekOperation == null)) {
			if ((mPlayerCodecHelper != null) && (mPlayerCodecHelper.isLibraryLoaded())) {
				if (mSegmentTSoffset != 0) {
					mPlayerCodecHelper.setPlayingPauseState(false);
				}

				mIsSeekRequested = true;

				// Change the state to loading while seeking
				fireEvent(19);

				if ((getBitrateSwitchState() == BitrateSwitchState.SWITCH_PROCESSED) || (mIsLoading)
						|| (mSegmentTSoffset == 0)) {
					LogManager.log(TAG, "Delaying the seek: " + positionInSeconds + ", state=" + getBitrateSwitchState()
							+ ", mIsLoading=" + mIsLoading + ", mSegmentTSoffset=" + mSegmentTSoffset);
					mDelayedSeekPos = positionInSeconds;
					fireEvent(5);
				} else {
					if (isPaused()) {
						mWasPausedBeforeSeeking = true;
						resume();
					}

					LogManager.log(TAG, "Doing the seek: " + positionInSeconds);

					new Thread(new Runnable() {
						int p = positionInSeconds;

						public void run() {
							fireEvent(5);						
							seekInternal(p);
						}
					}).start();
				}
			}
		} else {
			LogManager.log(TAG, "Seek operation ignored: processing a previous seek");
		}
		
	}

	/**
	 * For live streams, a seek to the full DVR length means the live edge; on-demand streams
	 * ignore this call.
	 */
	public void seekToLive() {
		if (isLive()) {
			seek((int) getDVRLength());
		}
	}

	/*
	 * Switches one item up bitrate (manually)
	 */
	public void switchBitrateUp() {
		if (mBitrateSelector != null) {
			mBitrateSelector.switchBitrateUp();
		}
	}
	
	/*
	 * Switches one item down bitrate (manually)
	 */

	public void switchBitrateDown() {
		if (mBitrateSelector != null) {
			mBitrateSelector.switchBitrateDown();
		}
	}

	// Sets the maximum bitrate that can be selected. Automatically switches if
	// needed
	public void setMaxBitrate(int bitrate) {
		if (mBitrateSelector != null) {
			mBitrateSelector.setMaxBitrate(bitrate);
			
		}
		mMaxBitrate=bitrate;
	}

	// Selects the bitrate index to play
	@Override
	public void setBitrateToPlay(int index) {
		for (int i = 0; i < mAvailableBandwidths.length; i++) {
			Log.d(TAG, "Bitrate:" + mAvailableBandwidths[i]);
		}
		mBitrateSelector.setBitrateToPlay(index);
	}

	public int getBitratesCount() {
		if (mAvailableBandwidths != null) {
			return mAvailableBandwidths.length;
		}
		return 0;
	}

	public int getBitrateByIndex(int index) {
		if (mAvailableBandwidths != null) {
			return mAvailableBandwidths[index].getBitrate();
		}
		return 0;
	}

	/**
	 * Returns the last index whose bitrate does not exceed the argument, or 0 when none does. For
	 * example, with [300, 600, 1200] a value of 700 gives 1 and a value of 100 gives 0.
	 */
	public int getIndexByBitrate(int bitrate) {
		if (mAvailableBandwidths != null) {
			int index = 0;
			for (int i = 0; i < mAvailableBandwidths.length; i++) {
				if (bitrate >= mAvailableBandwidths[i].getBitrate()) {
					index = i;
				}
			}
			return index;
		}
		return 0;
	}

	@Override
	public void setNetSessionMode(int netsessionMode) {
	}

	@Override
	public boolean isPlaying() {
		return mMediaPlaybackStarted && !mPaused;
	}

	@Override
	public boolean isPaused() {
		return mPaused;
	}

	@Override
	public boolean isFinished() {
		return mFinished;
	}

	@Override
	public boolean isError() {
		// Error not used on VideoPlayerViewHardwareAdv
		return false;
	}

	@Override
	public boolean isSeeking() {
		// Covers both a seek requested but not yet resolved and a resolved seek whose first buffer
		// has not yet arrived.
		return (mLastSeekOperation != null || mIsSeekRequested);
	}

	@Override
	public boolean isLive() {	
		// Liveness comes from the delivery-mode-1 stream object when that mode is used, and from
		// the HLS client otherwise.
		if (mMediaResource.getDeliveryMode() == 1)
			return mMediaResource.getOctoshapeStream().isLive;
		else
			return mHlsClient.isLive();
	}

	@Override
	public boolean isAudioOnly() {
		// Audio only not supported on VideoPlayerViewHardwareAdv
		return false;
	}

	@Override
	public int getCurrentStreamPosition() {
		// The cast comes before the division, so the -1 ms returned before playback becomes 0
		// seconds.
		return (int) getCurrentStreamPositionMS() / 1000;
	}

	/**
	 * Recomputes the DVR position first, so the returned date is current while playing and is the
	 * last cached value otherwise.
	 */
	public Date getCurrentStreamPositionAsDate() {
		calculateDVRPosition();
		return mPositionAsDate;
	}

	public int getPositionInDVR() {
		return calculateDVRPosition();
	}

	public long getDVRLength() {
		return mHlsClient.getDVRLength();
	}

	/**
	 * Shuts down the helper under mLockObj, shuts down the delivery-mode-1 service when that mode
	 * is in use, and releases the surface.
	 */
	public void onDestroy() {
		super.onDestroy();
		if (mPlayerCodecHelper != null && mPlayerCodecHelper.isLibraryLoaded()) {
			synchronized (mLockObj) {
				mPlayerCodecHelper.shutdownNativeMediaEngine();
				mPlayerCodecHelper.close();
				mPlayerCodecHelper = null;
			}
		}
		if (mMediaResource.getDeliveryMode() == 1) {
			octoAdapter.shutdownOctoshapeService();
		}

		releaseSurface();
	}

	@Override
	public String getStreamsInfo() {
		String result = "";
		if (mAvailableBandwidths != null) {
			for (int i = 0; i < mAvailableBandwidths.length; i++) {
				// Each variant's bitrate is appended as-is with a fixed unit label.
				result += "Bandwidth: " + mAvailableBandwidths[i].getBitrate() + " Kbps; ";
			}
		}

		return result;
	}

	@Override
	public double getRebufferingTime() {
		// Not in hardware advanced
		return 0;
	}

	@Override
	public int getRebuffers() {
		// Not in hardware advanced
		return 0;
	}

	@Override
	public int getStreamDuration() {
		// Delivery mode 1 reports its own duration; for other streams, live returns 0 and
		// on-demand streams use the playlist duration.
		if (mMediaResource.getDeliveryMode() == 1)
			return (int) mMediaResource.getOctoshapeStream().getOsaDuration();
		if (isLive()) {
			return 0;
		}
		return mHlsClient.getDuration();
	}

	@Override
	public long getCurrentBitrate() {
		// A delivery-mode-1 stream's bitrate takes precedence; otherwise the last segment pushed
		// to a loaded helper is used, and -1 means neither is available.
		if (mMediaResource != null && mMediaResource.getOctoshapeStream() != null) {
			return mMediaResource.getOctoshapeStream().bitrate;
		}
		if (mPlayerCodecHelper != null && mPlayerCodecHelper.isLibraryLoaded()) {
			return mPlayerCodecHelper.getBitrateOfLastSegmentPushed();
		}
		return -1;
	}

	@Override
	public long getCurrentStreamPositionMS() {
		// The first read during playback captures the decoder clock minus the playlist start
		// offset. For example, a clock of 90000 ms with a 10 s offset stores 80000, so a later
		// clock of 95000 maps to 15000 ms before mInitialTSFix is subtracted. Outside IS_PLAYING,
		// it returns -1.
		if (mServerState == ServerState.IS_PLAYING) {
			if (mPlayerCodecHelper != null && mPlayerCodecHelper.isLibraryLoaded()) {
				if (mSegmentTSoffset == 0) {
					mSegmentTSoffset = mPlayerCodecHelper.getTimePosition();
					if (mSegmentTSoffset != 0) {
						mSegmentTSoffset = mSegmentTSoffset - mHlsClient.getStartPositionOffset() * 1000;
					}
				}
				return mPlayerCodecHelper.getTimePosition() - mSegmentTSoffset - mInitialTSFix;
			}
		}
		return -1;
	}

	@Override
	public void setFullScreenMode(int mode) {
		Log.i(TAG, "Calling setFullScreen: " + mode);
		mFullscreenMode = mode;

		// Mode 1 sizes the layout to the decoded video, and any other mode fills the parent;
		// either way, event 12 follows.
		if (mode == 1) {
			ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
			layoutParams.width = mVideoWidth;
			layoutParams.height = mVideoHeight;
			this.setLayoutParams(layoutParams);
		} else {
			ViewGroup.LayoutParams layoutParams2 = this.getLayoutParams();
			layoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams2.height = ViewGroup.LayoutParams.MATCH_PARENT;
			this.setLayoutParams(layoutParams2);
		}
		fireEvent(12);			
	}

	@Override
	public void setFullScreen(boolean fullScreen) {
		// true maps to mode 3 and false to mode 1.
		if (fullScreen) {
			setFullScreenMode(3);
		} else {
			setFullScreenMode(1);
		}
	}

	@Override
	public int getFullScreenMode() {
		return mFullscreenMode;
	}

	/**
	 * 403 maps to 3, any other 4xx or 5xx status maps to 2, and everything else, such as 200, maps
	 * to 1.
	 */
	private int getErrorCode(int httpCode) {
		if (httpCode == 403){
			return 3;
		}
		else if ((httpCode >= 400) && (httpCode < 600)){
			return 2;
		}
		else{ 
			return 1;
		}
	}

	public String getCurrentSegmentUrl() {
		PlayingSegmentInfo info = new PlayingSegmentInfo();
		// A return of 0 from the helper means the info was filled; any other value gives an empty
		// string.
		if (mPlayerCodecHelper.getCurrentPosition(info) == 0) {
			return info.path;
		} else {
			return "";
		}

	}

	@Override
	public float getFPS() {
		return mVideoFrameRate;
	}

	public void setHLSStartingAlgorithm(int algorithmId) {
		mInitialBitrateSelection = algorithmId;
	}

	public void setManualSwitching(boolean firstQuartileBitrate) {
		if (mBitrateSelector != null) {
			mBitrateSelector.setManualBitrateSwitching(firstQuartileBitrate);
		}
		mManualBitrateSwitching = firstQuartileBitrate;
	};

	@Override
	public void setStartingBitrateIndex(int index) {
	}

	/**
	 * Mode 2 fits the video's aspect ratio inside the measured space. For example, a 1280x720
	 * video in 1000x1000 gives 1280*1000 > 720*1000, so height = 1000*720/1280 = 562. Mode 1 uses
	 * the native video size. The chosen size is also applied to the surface holder.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.i(TAG, "VideoPlayerHardwareAdv - onMeasure. Width: " + widthMeasureSpec + " Height: " + heightMeasureSpec
				+ " FullScreen: " + mFullscreenMode);

		int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
		int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
		Log.i(TAG, "VideoPlayerHardwareAdv - onMeasure 2. Width: " + width + " Height: " + height + " mVideoWidth: " + mVideoWidth + " mVideoHeight: " + mVideoHeight);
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

		setMeasuredDimension(width, height);
		mVideoSurfaceHolder.setFixedSize(width,height);
		Log.i(TAG, "onMeasure - Setting size: " + width + "x" + height);
	}

	private void setInitialLiveTime() {
		// Captures the position and wall-clock date only while no positive live time has been
		// recorded; a first read of 0 is retried on the next tick.
		if (mInitialLiveTime <= 0) {
			mInitialLiveTime = getCurrentStreamPosition();
			mInitialLiveDate = new Date();
			LogManager.log(TAG, "Time - Initial time position: " + mInitialLiveTime);
			LogManager.log(TAG, "Time - Initial time date: " + mInitialLiveDate);
		}
	}

	/**
	 * While playing, it maps the decoder's current segment and offset to a DVR position and
	 * derives a date that many seconds behind now. For example, a DVR length of 600 and a position
	 * of 540 give a date 60 s ago. A null mapping means the live edge. A change fires event 0
	 * unless a seek is running.
	 */
	private int calculateDVRPosition() {
		int newDVRPosition = 0;
		boolean send = false;
		Date newDate = null;
		if (isPlaying()) {			
			PlayingSegmentInfo video = new PlayingSegmentInfo();
			if (mPlayerCodecHelper != null && mPlayerCodecHelper.isLibraryLoaded()) {
				mPlayerCodecHelper.getCurrentPosition(video);	
			}
			PositionResult result = mHlsClient.getPosition(video.path, video.offset);
			if (result != null) {
				newDVRPosition = result.getPositionInDVR();
				newDate = new Date();
				newDate.setTime(newDate.getTime() - (mHlsClient.getDVRLength() - newDVRPosition) * 1000);
			} else {
				newDVRPosition = mHlsClient.getDVRLength();
				newDate = new Date();
			}

			if (newDVRPosition != mPositionInDVR || !Utils.equalDatesSecondLevel(newDate, mPositionAsDate)) {
				mPositionInDVR = newDVRPosition;
				mPositionAsDate = newDate;
				send = true;
				LogManager.log(TAG, "Position In DVR: " + mPositionInDVR + ", Date: "
						+ mPositionAsDate);
			}

			if (!isSeeking() && send) {
				fireEvent(0);
			}
		}
		return mPositionInDVR;
	}

	private void setBitrateSwitchState(BitrateSwitchState s) {
		mBitrateSwitchState = s;
		// Only entering SWITCH_REQUESTED fires event 7; the other transitions are silent.
		if (s == BitrateSwitchState.SWITCH_REQUESTED) {
			fireEvent(7);
		}
	}

	private BitrateSwitchState getBitrateSwitchState() {
		return mBitrateSwitchState;
	}

	// From IStreamPropertiesChange
	public int onVideoPropertiesChange(int width, int height, int framesPerSecond, int bitrate) {
		LogManager.log(TAG, "onVideoPropertiesChange java called!");

		// The new size is applied to the surface through mVideoSize on mPlayHandler rather than
		// directly inside the callback.
		mVideoWidth = width;
		mVideoHeight = height;
		mVideoFrameRate = framesPerSecond;
		mPlayHandler.post(mVideoSize);
		fireEvent(13);
		return 0;
	}

	public int onAudioPropertiesChange(int numberOFChannels, int samplingRate, int bitsPerSample) {
		LogManager.log(TAG, "onAudioPropertiesChange java called!");
		return 0;
	}

	public int onStartBuffering() {
		LogManager.log(TAG, "onStartBuffering java called!");
		fireEvent(5);
		return 0;
	}

	public int onEndBuffering() {
		LogManager.log(TAG, "onEndBuffering java called!");
		fireEvent(6);
		return 0;
	}

	public int onPlaybackFinished() {
		LogManager.log(TAG, "onPlaybackFinished java called!");
		// Marking the session finished makes later error paths in stopPlayback and
		// setLastErrorCode skip their events.
		mMediaPlaybackStarted = false;
		mFinished = true;
		fireEvent(2);
		return 0;
	}

	/**
	 * For video on MediaCodec, the helper is switched to OMX, the session is stopped, and playback
	 * restarts at the live edge or 5 s past the current position; for example, a failure at 42 s
	 * restarts at 47 s. Audio sessions, and sessions already on OMX or without a loaded library,
	 * are stopped with an error.
	 */
	public int onError() {
		if (!mAudioMode){
			boolean living = isLive();
			int currentPlayingPosition = 0;
			if (!living){
				currentPlayingPosition = getCurrentStreamPosition();
			}
			if (!mPlayerCodecHelper.isLibraryLoaded()
					|| (mPlayerCodecHelper instanceof NativeMediaPlayerHelper)) {
				stopPlayback();
			} else {
				Log.d(TAG, "onError MediaCodec: using NativeMediaPlayerHelper");
				try {
					synchronized (mLockObj) {
						setOMXDecodingEngine();
					}
				} catch (Exception e) {
					Log.e(TAG, "onError: " + e.getMessage());
					stopPlayback();
					return 0;
				}
				
				mSegmentTSoffset = 0;
				mOMXfallback = true;
				stop();
				
				if (living)
					play(mMediaResource, -1);
				else
					play(mMediaResource, currentPlayingPosition + 5); 
			}	
		} else {
			Log.d(TAG, "onError MediaCodec: stopping playback");
			stopPlayback();
		}
		return 0;
	}
	
	/**
	 * Records error code 6, fires event 4 and stops; nothing happens once the session has
	 * finished.
	 */
	private void stopPlayback(){
		if (!mFinished) {
			mLastErrorCode = 6;
			fireEvent(4);
			mIsLoading = false;
			stop();
		}
	}

	@Override
	public int getCurrentAudioTrackIndex() {
		// Not available in hardware advanced mode
		return 0;
	}

	@Override
	public void switchAudioTrack(int index) {
		// Not available in hardware advanced mode
	}

	@Override
	public TrackGroupArray getAvailableAudioTracks() {
		// Not available in hardware advanced mode
		return null;
	}

	public Boolean isBitrateSupported(int bitrateIndex) {
		// Out-of-range indexes are unsupported; for an index inside the range, the variant must
		// pass both the resolution check and the codec-profile check.
		if (bitrateIndex < 0 || bitrateIndex >= mAvailableBandwidths.length) {
			return false;
		}
		VariantItem item = mAvailableBandwidths[bitrateIndex];
		boolean result = isBitrateResolutionSupported(item) && isBitrateVideoCodecSupported(item);
		return result;
	}

	private Boolean isBitrateResolutionSupported(VariantItem item) {
		// The check applies only when the density and the variant size are known, the density is
		// not 240, and the variant exceeds 800 wide or 600 high. The three XORs swap the values so
		// that the width is the larger side; for example, 720x1280 becomes 1280x720 before
		// comparing.
		if (mScreenDensity != 0 && item.getHeight() != 0 && item.getWidth() != 0 && mScreenDensity != 240
				&& (item.getWidth() > 800 || item.getHeight() > 600)) {

			// Change width and height according to current orientation
			int screenWidth = mMaxScreenWidth;
			int screenHeight = mMaxScreenHeight;
			if (screenWidth <= screenHeight) {
				screenWidth = screenWidth ^ screenHeight;
				screenHeight = screenWidth ^ screenHeight;
				screenWidth = screenWidth ^ screenHeight;
			}

			if (item.getWidth() > screenWidth || item.getHeight() > screenHeight) {
				return false;
			}
		}
		return true;
	}

	private Boolean isBitrateVideoCodecSupported(VariantItem item) {
		// Variants with no profile, or with the Baseline profile, pass; any other profile fails.
		if (item.getVideoProfile().length() > 0 && !"Baseline".equals(item.getVideoProfile())) {
			return false;
		}
		return true;
	}

	public void setLastErrorCode(final int errorCode, final int httpRequest) {
		mLastHttpErrorCode = httpRequest;
		// An errorCode of -1 maps to 4 regardless of the HTTP status; otherwise the status is
		// mapped through getErrorCode. Event 4 and the flag resets are skipped once the session
		// has finished.
		if (errorCode == -1) {
			mLastErrorCode = 4;
		} else {
			mLastErrorCode = getErrorCode(mLastHttpErrorCode);
		}
		if (!mFinished) {
			fireEvent(4);
			mIsLoading = false;
			mOMXfallback = false;
		}
	}

	@Override
	public int getBandwidth() {
		if (mAvailableBandwidths != null) {
			if (mBitrateSelector != null) {
				// Uses the selector's current variant index, falls back to the starting index when
				// it is negative, and returns 0 when the index is out of range or no playlist is
				// loaded.
				int index = mBitrateSelector.getCurrentBitrate();
				if (index < 0) {
					index = mBitrateSelector.getStartingBitrate();
				}
				if (index < mAvailableBandwidths.length) {
					return mAvailableBandwidths[index].getBitrate();
				}
			}
		}
		return 0;
	}
	
	private int calculateBestBitrate(int bandwidth) {
		if (mAvailableBandwidths == null) {
			Log.e(TAG, "calculateBestBitrate - mAvailableBandwidths == null");
		}
		
		// Walks the variants in order and stops at the first one that does not fit with 10%
		// headroom. For example, with [300000, 600000, 1200000] and a bandwidth of 700000, 330000
		// and 660000 fit but 1320000 does not, so the result is 1.
		int bestBitrateIndex = 0;
		for (int i = 0; i < mAvailableBandwidths.length; i++) {
			double bitrate = mAvailableBandwidths[i].getBitrate();		
			if (bitrate * 1.1 < bandwidth) {
				bestBitrateIndex = i;
			} else {
				break;
			}
		}
		return bestBitrateIndex;
	}

	public void setForceFormatChange(boolean p) {
		mForceFormatChange = p;
	}

	// When enabled, the seek completion events are fired with a delay
	public void setHardwareSeekingProtection(boolean p) {
		mHardwareSeekingProtection = p;
	}

	public void setAkamaiAlgorithmValue(final int bitrate){
		// Negative values are ignored, and the value is used the next time a playlist builds a
		// BitrateSelector.
		if (bitrate>=0)
			mAkamaiStartingBitrate = bitrate;
	}
	
	/**
	 * Storing a play request cancels any deferred stop, and delayedStop clears any stored URL, so
	 * only the last request made during a load is carried out.
	 */
	private void delayedPlayback(String url, boolean isAudioOnly, int seconds) {
		mDelayedUrl = url;
		mDelayedAudioOnly = isAudioOnly;
		mDelayedPosition = seconds;
		mDelayedStop = false;
	}

	private void delayedStop(){
		mDelayedUrl = null;
		mDelayedStop = true;
	}

	public void setForceOMXdecoding(boolean p) {
		mForceOMXdecoding = p;
	}
	
	public int getNetsessionMode(){
		return mNetsessionMode;
	}

	public void mute() {
		MuteHelper.mute(mPlayerCodecHelper);
	}

	public void unmute() {
		MuteHelper.unmute(mPlayerCodecHelper);
	}

	@Override
	public void setVideoBufferSize(int bufferSize) {
		if (bufferSize > 0) {
			if (bufferSize > 100){
				Log.d(TAG, "Buffer size might be too high, check value's validity");
			}
			// This assigns a static field of HlsClient, so the limit applies to every client
			// rather than only this view's.
			HlsClient.MAX_MEDIABUFFERS_IN_QUEUE = bufferSize;
		} else {
			Log.e(TAG , "Buffer size cannot be zero or negative, automatically using default buffer size");
		}
	}

	@Override
	public boolean forceBufferProcessing() {
		// Not available in hardware advanced mode
		return false;
	}
	
	@Override
	public int getBufferingPercentage() {
		// Not available in hardware advanced mode
		return 0;
	}

	@Override
	public long getBytesLoaded() {
		// Returns the byte count downloaded so far, as reported by the HLS client.
		return mHlsClient.getNumberOfBytesDownloaded();
	}

	@Override
	public long getCurrentPositionPeriod() {
		// Not available in hardware advanced mode
		return 0;
	}

	@Override
	public long fromUTC(int utcTime) {
		// Not available in hardware advanced mode
		return 0;
	}

	@Override
	public long toUTC(int offset) {
		// Not available in hardware advanced mode
		return 0;
	}

	@Override
	public int getBitratesSwitchesDown() {
		// Not available in hardware advanced mode
		return 0;
	}

	@Override
	public int getBitratesSwitchesUp() {
		// Not available in hardware advanced mode
		return 0;
	}

	/**
	 * Quality levels are not exposed by this player; both quality-level methods throw.
	 */
	@Override
	public List<QualityLevel> getQualityLevels() {
		// Not available in hardware advanced mode
		throw new UnsupportedOperationException("Not implemented in " + VideoPlayerViewHardwareAdvanced.class.getSimpleName()
				+ " mode");
	}

	@Override
	public void setQualityLevel(int qualityLevelId) {
		// Not available in hardware advanced mode
		throw new UnsupportedOperationException("Not implemented in " + VideoPlayerViewHardwareAdvanced.class.getSimpleName()
				+ " mode");
	}
}
