/*
 * Connects a GLSurfaceView render loop to a native media player library and turns the player's
 * polled state into numbered events for registered listeners. A load goes through playUrl, where
 * listeners may veto it. Unless the request is audio only, it then waits for a non-zero surface
 * size, and finally the URL goes to the native engine. A Handler tick repeating every
 * EVENTS_TIMER_PERIOD milliseconds compares the native state with flags kept here and fires events
 * when that state changes. Events are also passed to a second Handler that shows or hides an
 * optional progress view; both Handlers use the Looper of the constructing thread, while the
 * renderer callbacks run on the GL thread.
 */
package com.akamai.amp.media;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.akamai.amp.media.elements.MediaResource;
import com.akamai.amp.media.mute.IMuteable;
import com.akamai.amp.media.mute.MuteHelper;
import com.akamai.amp.utils.LogManager;
import com.akamai.amp.utils.NativeLibraryLoader;

import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Date;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class PlayerRenderer implements GLSurfaceView.Renderer, IMuteable {
    private final static String TAG = "PlayerRenderer";

    private static int EVENTS_TIMER_PERIOD = 400;   // Periodo de refresco de los eventos.

    /** Gestor de eventos de reproduccion. */
    private ArrayList<IPlayerEventsListener> mListeners;

    /**
     * Variables de control
     **/
    /// Boolean to check if the Play event has been sent.
    private Boolean mPlayingSent = false;

    // Boolean to check if the Finish event has been sent.
    private Boolean mFinishSent = true;

    /** Gestor de audio. */
    private AudioController mAudioController = new AudioController();

    /** URL de reproduccion. */
    private String mUrl = "";

    /** Variable para las estadisticas de reproduccion. */
    private int mFrameCount = 0;

    /** Frames por segundo. */
    private long mFPS = 0;

    /** Avg Frames por segundo. */
    private long mAvgFPS = 0;

    /** Contador para avg Frames por segundo. */
    private long mAvgFPSCount = 0;

    /** Tiempo de medicion de los fps. */
    private long mStartTime = 0;

    /** Ancho de la pantalla. */
    private int mWidth = 0;

    /** Alto de la pantalla. */
    private int mHeight = 0;

    // Player status
    private boolean mBuffering = false;
    /**
     * Set when a video load is requested before the surface has a size; onSurfaceChanged consumes
     * it and starts the load there.
     */
    private boolean mPendingPlay = false;
    /**
     * Non-zero once the tick has reported a native error; it blocks further start or error checks
     * until playInternal resets it for a new load.
     */
    private int mError = 0;
    /**
     * Wall-clock time at which the tick first saw the stream playing; getTimePositionAsDate
     * offsets it by the playback position.
     */
    private Date mInitPlaybackDate;
    private PlayerRenderer mThis;
    /**
     * -1 means no bitrate has been sampled yet, so the first sample becomes a baseline without
     * firing a change event.
     */
    private long mLastBitrate = -1;
    /**
     * Together with mSeekingPosition, remembers a seek issued by seekInternal until the native
     * player stops seeking.
     */
    private boolean mSeekingPending = false;
    private int mSeekingPosition = 0;
    /**
     * Whole seconds last reported through event 0; set to -1 when playback starts so the first
     * progress tick always reports.
     */
    private int mLastTimeReported;
    /**
     * Set by stop() so the tick fires the finish event once; cleared by the next playUrl.
     */
    private boolean mStopped = false;
    private int mInitialPosition = -1;
    private boolean mAudioOnlyRequested = false;

    /**
     * True while a listener has vetoed the current load; resume() then starts the load instead of
     * toggling pause.
     */
    private boolean mLoadWasInterruptedByPlugin = false;
    private boolean mAnalyticsForceResume = false;

    // Status variables
    // Vista de progreso que se muestra durante la carga y el buffering.
    private View mProgressBar = null;
    /**
     * True from playUrl until the tick sees playing or an error, or until stop() runs.
     */
    private boolean mIsLoading = false;
    /**
     * URL queued by delayedPlayback; the tick loads it once the current stream is playing, in
     * place of firing that stream's start event.
     */
    private String mDelayedUrl = null;
    private boolean mDelayedAudioOnly = false;
    private int mDelayedPosition = 0;
    /**
     * Takes precedence over mDelayedUrl; the tick calls stop() once the current stream is playing.
     */
    private boolean mDelayedStop = false;

    // Activity context
    private Context mContext = null;
    // Media Resource
    private MediaResource mediaResource = null;

    /** Constructor */
    public PlayerRenderer( Context context ) {
        mContext = context;

        mListeners = new ArrayList<IPlayerEventsListener>();
        mAudioController.InitializeAudioInterface();
        // The native engine gets the user agent before any load is started.
        setUserAgent( getUserAgentString() );

        // Polling begins at construction, so stop and bitrate checks run even before any URL is
        // played.
        startEventsTimer();
        mThis = this;
    }

    /**
     * Listeners are called in insertion order; adding the same one twice makes it receive each
     * event twice.
     */
    public void addEventsListener( IPlayerEventsListener listener ) {
        mListeners.add( listener );
    }

    /**
     * Removes only the first occurrence of the listener.
     */
    public void removeEventsListener( IPlayerEventsListener listener ) {
        mListeners.remove( listener );
    }

    public void setMediaResource( MediaResource resource ) {
        mediaResource = resource;
    }

    /**
     * The UI Handler gets the event only while a progress view is set. The return value is true
     * when every listener accepts, and true with no listeners at all.
     */
    public boolean fireEvent( int event ) {
        if ( mProgressBar != null ) {
            mUIEventsHandler.sendEmptyMessage( event );
        }

        boolean result = true;
        for ( int i = 0; i < mListeners.size(); i++ ) {
            // Because of the short-circuit, once one listener returns false the remaining
            // listeners are not called for this event.
            if ( result && mListeners.get( i ).onPlayerEvent( event ) ) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Same veto rule as fireEvent, but nothing is sent to the progress view Handler.
     */
    private boolean fireExtendedEvent( int event, int param1, int param2 ) {
        boolean result = true;
        for ( int i = 0; i < mListeners.size(); i++ ) {
            if ( result && mListeners.get( i ).onPlayerExtendedEvent( event, param1, param2 ) ) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    public void setProgressBarControl( View control ) {
        mProgressBar = control;
    }

    public View getProgressBarControl() {
        return mProgressBar;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public void onDrawFrame( GL10 gl ) {
        // Every 15 frames the rate is recomputed from the time since the last reset: 15 frames in
        // 500 ms give 500 / 14 ≈ 35.7 ms per frame, so mFPS becomes 28, and that sample is added
        // to the running average.
        if ( mFrameCount % 15 == 0 ) {
            // On the first call the count is 0, so only the timer is started and no sample is
            // taken.
            if ( mFrameCount > 1 ) {
                float elapsedMilliseconds = System.currentTimeMillis() - mStartTime;
                // A zero interval would divide by zero; the previous mFPS is then added to the
                // average again.
                if ( elapsedMilliseconds > 0 ) {
                    mFPS = (long)( 1000 / ( elapsedMilliseconds / ( mFrameCount - 1 ) ) );
                }
                mAvgFPS += mFPS;
                mAvgFPSCount++;
            }
            mFrameCount = 0;
            mStartTime = System.currentTimeMillis();
        }

        renderFrame();

        mFrameCount++;
    }

    /**
     * Resets per-load state, including any pending seek, before asking listeners; if one vetoes,
     * the parameters stay stored for resume().
     */
    public void playUrl( String url, boolean audioOnly, int initialPosition  ) {
        mIsLoading = true;
        mUrl = url;
        mSeekingPending = false;
        mSeekingPosition = 0;
        mInitialPosition = initialPosition;
        mAudioOnlyRequested = audioOnly;
        mStopped = false;

        //
        // Fire play requested event. Any listener may interrupt the load request;
        // playback is then started later from resume().
        //
        mLoadWasInterruptedByPlugin = !fireEvent (14);

        if (!mLoadWasInterruptedByPlugin) {
            requestPlaybackStart ();
        }
    }

    // Check if the Plaback has to be started and start it
    private void requestPlaybackStart () {
        // Video needs the GL surface size, so without it the start waits for onSurfaceChanged; an
        // audio-only request starts even at zero size.
        if ( !mAudioOnlyRequested && (mWidth == 0 || mHeight == 0)) {
            mPendingPlay = true;
        } else {
            playInternal( mWidth, mHeight, mUrl, mInitialPosition );
        }
    }

    private  void playInternal( int width, int height, String url, int initialPosition ) {
        Log.d(TAG, "playInternal() " + url );

        // An empty URL, as left by stop(), starts nothing and leaves mError and mPlayingSent
        // unchanged.
        if ( url.length() > 0 ) {
            fireEvent( 9 );
            initPlayerEngine( width, height, url, initialPosition );
            // Clearing these lets the tick detect the new stream's playing or error state and fire
            // the matching event.
            mPlayingSent = false;
            mError = 0;
        }
    }

    @Override
    public void onSurfaceChanged( GL10 gl, int width, int height ) {
        Log.d(TAG, "Surface Change!" );
        if ( (mWidth != width) || (mHeight != height) ) {
            mWidth = width;
            mHeight = height;
        }

        // A deferred start replaces the native surface update, since initPlayerEngine already
        // receives the new size.
        if ( mPendingPlay ) {
            mPendingPlay = false;
            playInternal( mWidth, mHeight, mUrl, mInitialPosition );
        } else {
            Log.d(TAG, "Updating surface" );
            onSurfaceChanged( width, height );
        }
        // This runs on the GL thread, so listeners receive event 13 there while the UI Handler
        // gets it as a message.
        fireEvent( 13 );
    }

    public void pause() {
        // The native isPaused state guards both pause and resume, so repeated calls do not toggle
        // twice or repeat the event.
        if( !isPaused() ) {
            togglePauseCommand();
            fireEvent( 16 );
        }
    }
    public void resume() {
        // A vetoed load is started here instead, skipping the pause toggle and the resume event.
        if( mLoadWasInterruptedByPlugin ) {
            LogManager.log ("AkamaiPlayer", "Calling resume after plugin paused load request. Intializing playback...");
            mLoadWasInterruptedByPlugin = false;

            requestPlaybackStart ();

            return;
        }

        if( isPaused() ) {
            togglePauseCommand();
            fireEvent( 15 );
        }
    }
    public void stop() {
        // Clearing the URL turns a still-pending deferred start into a no-op; the finish event
        // comes later from the tick through mStopped.
        mUrl = "";
        Log.d(TAG, "stop - Url reset" );
        terminatePlayerEngine();
        mIsLoading = false;
        mStopped = true;

        fireEvent( 21 );
    }

    public Date getTimePositionAsDate() {
        if( mInitPlaybackDate == null ) {
            return null;
        } else {
            Date currentDate = new Date();
            // The position is truncated to whole seconds before scaling: at 12.7 s the result is
            // the start date plus 12000 ms.
            currentDate.setTime( mInitPlaybackDate.getTime() + (long) getTimePosition() * 1000 );
            return currentDate;
        }
    }

    public void seekInternal( int position, int method ) {
        // No completion event is fired here; the tick fires extended event 11 with this position
        // once isSeeking() turns false.
        fireEvent( 19 );
        seek( position, method );
        mSeekingPending = true;
        mSeekingPosition = position;
    }

    // Connection info
    public native String getServerIp();
    public native int getServerPort();
    public native String getProtocol();
    public native String getStreamsInfo();

    /** Bandwidth Control API. */
    public native int getCurrentBitrate();
    public native int getLastMeasuredBandwidth();

    // RebufferingControl
    public native void setRebufferingMode(int algorithm);
    public native void setRebufferingSize(int size);
    public native double  getRebufferingTime();
    public native int     getRebuffers();

    /** Fullscreen control. */
    public native boolean isFullScreen();
    public native void    toggleFullscreen();
    public native void    setUserAgent( String userAgent );

    /** Reproductor device feature support. */
    public native boolean isAudioOnly();
    public native boolean isLive();
    public native void    setMaxBitrate( long maxSupportedBitrate );

    // HLS Features
    public native void setBitrateToPlay( int index );
    public native int  getBitratesCount(); // Returns the whole available bitrates count for the current playing stream.
    public native int  getBitrateByIndex( int index );
    public native int  getIndexByBitrate( int bitrate );
    public native void switchBitrateUp();
    public native void switchBitrateDown();
    public native int  getBitratesSwitchesUp();
    public native int  getBitratesSwitchesDown();
    public native void setManualSwithing( boolean mode );
    public native void setAkamaiAlgorithmValue( int value );
    public native void setVideoQuality( int quality );


    // Load new movie
    protected native int initPlayerEngine( int width, int height, String resource, int initialPosition );
    // Surface changed
    public native void onSurfaceChanged( int width, int height );
    // Render frame request.
    protected native int renderFrame();
    public native void clearRenderBuffer();
    // Toggle pause/play
    public native void togglePauseCommand();
    // Stop playing and destroy player
    public native int terminatePlayerEngine();
    // Info properties
    public native boolean isPlaying ();
    public native boolean isPaused();
    public native boolean isError();
    public native boolean isFinished();
    public native boolean isRebuffering();
    public native String getNativeComponentVersion();

    // Data properties
    public native double getTimePosition();
    public native int getDuration();
    public native int getBytesLoaded();
    public native double getBufferingPercentage();

    @Override
    public void setVolume( float volume ) {
    }

    public native long getDVRLength();
    public native double getEncodedFPS();

    // Seek handling
    public native void setAdjustTimestamps( boolean adjust );
    public native boolean isSeeking();
    public native void seekToLive();
    public native void seek( int position, int method);
    /** Return the last loading error code. */
    public native int getLastErrorCode();
    public native int getLastHttpErrorCode();

    // Drop control
    public native void setDropWrongTimestampPacketsMode(int mode);
    public native void setDropFrames(boolean dropFrames);
    public native void setUseBufferingWhenStarting(boolean useBuffering);
    public native void setAvoidAudioOnlyStreams(boolean avoid);


    // Catch a frame
    public native void captureFrame(ShortBuffer buffer, int width, int height);
    //Initializating HLS Starting Algorithm
    public native void setHLSStartingAlgorithm(int algorithm);
    //setting the net session mode
    public native void setNetSessionMode(int mode);
    // Video dimensions
    public native int getVideoWidth();
    public native int getVideoHeight();
    /** Configure nativo del reproductor. */
    public native void setUseMultiThread( boolean enabled );
    public native void setDefaultAudioConfig( int channels, int defaultFrequency );
    public native void setDisableDynamicAudioFeature( boolean disableDynamicAudio );
    public native void setLogEnabled( boolean enabled );

    //
    // onSurfaceCreated
    //
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    private String getUserAgentString() {

        // The user agent reports the player version, OS release, device name and CPU ABI.
        return String.format("Android SDK SW (%s; %s; %s; %s)",
            "6.123.1",                 // Akamai Player Version
            Build.VERSION.RELEASE,     // Android OS Version
            Build.DEVICE,              // Android device model
            Build.CPU_ABI );           // Android CPU ABI
    }

    public long getFPS()
    {
        return mFPS;
    }

    public long getAvgFPS() {
        // Integer mean of the 15-frame samples from onDrawFrame; returns 0 before the first sample
        // to avoid dividing by zero.
        return mAvgFPSCount == 0 ? 0 : mAvgFPS / mAvgFPSCount;
    }

    // Shows or hides the progress bar according to the fired player events.
    private Handler mUIEventsHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "SPINNER handleMessage: " + msg.what );
            Log.i(TAG, "SPINNER isSeeking: " + isSeeking() );

            // Events 3, 4 and 6 hide the view and 5 shows it; 14 shows it only without a veto, and
            // 15 hides it only when visible and no seek is running. Other event numbers leave it
            // as it is.
            switch (msg.what) {

                case 3:

                    if( mProgressBar != null ) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    break;

                case 4:

                    if( mProgressBar != null ) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    break;

                case 5:

                    if( mProgressBar != null ) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    break;

                case 6:

                    if( mProgressBar != null ) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    break;

                case 14:

                    // When playUrl runs on this Handler's thread, this message is handled only
                    // after the veto result has been stored, so the flag belongs to this load.
                    if( mProgressBar != null && !mLoadWasInterruptedByPlugin) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    break;

                case 15:

                    if( mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE && !isSeeking() ) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    break;
            }

            Log.i(TAG, "SPINNER mProgressBar.getVisibility: " + mProgressBar.getVisibility() );

            super.handleMessage(msg);
        }
    };

    /**
     *  Handler para periodicamente refrescar los estados internos del reproductor y
     *  enviar los eventos adecuados.
     */
    private boolean mEventsTimerActived = false;
    private Handler mEventsHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Stop signal has been received
            if( mStopped && !mFinishSent ) {
                // mFinishSent starts true, so a stop before any playback has started fires
                // nothing.
                mPlayingSent = false;
                mFinishSent = true;
                fireEvent( 2 );
            }

            // Handle PlayProgress
            if( mPlayingSent && !isFinished() && !isPaused() ) {
                // Positions are compared in whole seconds, so event 0 fires only on ticks where
                // the second has changed.
                int currentReportedTime = (int)getTimePosition();
                if( mLastTimeReported != currentReportedTime ) {
                    // A jump back to 1 after a later position is a timestamp reset; it is not reported
                    if( ( mLastTimeReported > 1 ) && ( currentReportedTime == 1 ) ) {
                        // The skipped value is not stored: after 30 then 1, a following 2 still
                        // differs from 30 and is reported.
                        Log.d(TAG, "PTS disadjusment while switching" );
                    } else {
                        mLastTimeReported = currentReportedTime;
                        fireEvent(0);
                    }
                }
            }

            // Normal state handling
            if( isFinished() && !mFinishSent ) {
                mPlayingSent = false;
                mFinishSent = true;
                fireEvent(2);
            } else if( !mPlayingSent && mError == 0 ) {
                if ( isPlaying() ) {
                    // Delayed requests apply only here, once the current stream is playing and
                    // before its start event is fired.
                    if( mDelayedStop ) {
                        stop();
                        mDelayedStop = false;
                    } else if ( mDelayedUrl != null ) {
                        // mPlayingSent stays false, so the next tick that sees the new stream
                        // playing fires its start event.
                        playUrl( mDelayedUrl, mDelayedAudioOnly, mDelayedPosition );
                        mDelayedUrl = null;
                    } else {
                        mPlayingSent = true;
                        mIsLoading = false;
                        mFinishSent = false;
                        // The native engine is given the current surface size again as playback
                        // starts.
                        onSurfaceChanged( mWidth, mHeight );
                        fireEvent(3);
                        mInitPlaybackDate = new Date();
                        mLastTimeReported = -1;
                    }
                } else if ( isError() ) {
                    // Setting mError keeps later ticks from firing the error event again.
                    mError = 1;
                    mIsLoading = false;
                    mPlayingSent = false;
                    fireEvent(4);
                }
            }

            // Playing check
            if( isRebuffering() ) {
                // Event 5 fires when rebuffering begins and 6 when it ends, each once per
                // transition.
                if( !mBuffering ) {
                    mBuffering = true;
                    fireEvent( 5 );
                }
            } else {
                if( mBuffering ) {
                    mBuffering = false;
                    fireEvent( 6 );
                }
            }

            // Seeking Check
            if( mSeekingPending  && !isSeeking() ) {
                fireExtendedEvent( 11, mSeekingPosition, 0 );
                mSeekingPending = false;
                mSeekingPosition = 0;
            }

            // Bitrate Check
            long bitrate = getCurrentBitrate();
            if( mLastBitrate == -1 ) {
                mLastBitrate = bitrate;
            } else if( mLastBitrate != bitrate ) {
                mLastBitrate = bitrate;
                fireEvent( 8 );
            }

            // Update to next cycle if still active
            if ( mEventsTimerActived ) {
                // The loop reschedules itself, so clearing mEventsTimerActived stops it only after
                // the tick already queued has run once more.
                mEventsHandler.sendEmptyMessageDelayed( 0, EVENTS_TIMER_PERIOD );
            }
        }
    };

    private void startEventsTimer()
    {
        // Checking and setting the flag under the lock keeps a second call from queuing a second
        // loop.
        synchronized ( this ) {
            if(!mEventsTimerActived) {
                mEventsHandler.sendEmptyMessageDelayed(0, EVENTS_TIMER_PERIOD );
                mEventsTimerActived = true;
            }
        }
    }

    private void stopEventsTimer() {
        synchronized ( this ) {
            mEventsTimerActived = false;
        }
    }

    public void onDestroy() {
        // Only the polling loop stops here; the native engine is not terminated.
        stopEventsTimer();
    }

    //
    // Requesting playback
    //
    public boolean isLoading() {
        return mIsLoading;
    }

    /**
     * Only stores the request; nothing starts until the tick sees the current stream playing. A
     * later delayedStop cancels it.
     */
    public void delayedPlayback( String url, boolean audioOnly, int initialPosition ) {
        mDelayedUrl = url;
        mDelayedAudioOnly = audioOnly;
        mDelayedPosition = initialPosition;
        mDelayedStop = false;
    }

    public void delayedStop() {
        // Drops any queued URL so the tick performs the stop instead.
        mDelayedUrl = null;
        mDelayedStop = true;
    }

    /**
     * Audio configuration/control API
     */
    @Override
    /** Mute interface. */
    public void mute() {
        // Muting goes through MuteHelper with the audio controller initialised in the constructor.
        MuteHelper.mute( mAudioController );
    }

    @Override
    /** Unmute interface. */
    public void unmute() {
        MuteHelper.unmute( mAudioController );
    }

    // Load the native player library.
    static {
        // Runs at class initialization, ahead of the constructor's setUserAgent native call.
        NativeLibraryLoader.load("android_player", TAG);
    }
}
