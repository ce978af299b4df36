/*
 * Adapts an ExoPlayer-based wrapper to the view's playback API and turns player, load and DRM
 * callbacks into numbered events sent through fireEvent. Calls such as play, seek and pause go to
 * the wrapper held in exo. The view also listens to the player, so state changes drive buffering,
 * seek, resume and first-ready events and the counting of bitrate switches. Caption, track, format
 * and offline-key settings are kept in fields so that iniVideoPlayerViewExo can reapply them when
 * preparePlayback rebuilds a wrapper that onDestroy cleared. The view sizes itself for three
 * full-screen modes, fitting the video by aspect ratio in mode 2, and runs a progress timer that
 * reschedules itself.
 */
package com.akamai.amp.media;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.akamai.amp.downloader.OfflineStreamKeyProvider;
import com.akamai.amp.media.elements.MediaResource;
import com.akamai.amp.media.elements.QualityLevel;
import com.akamai.amp.media.errors.ErrorType;
import com.akamai.amp.media.exowrapper2.ExoWrapper;
import com.akamai.amp.media.exowrapper2.SideloadedCaptionsData;
import com.akamai.amp.media.mute.IMuteable;
import com.akamai.amp.media.mute.MuteHelper;
import com.akamai.amp.media.octoshape.OctoSystemBuilder;
import com.akamai.amp.media.octoshape.OctoshapeAdapter;
import com.akamai.amp.utils.LogManager;
import com.akamai.exoplayer2.ExoPlaybackException;
import com.akamai.exoplayer2.PlaybackParameters;
import com.akamai.exoplayer2.Player;
import com.akamai.exoplayer2.Timeline;
import com.akamai.exoplayer2.drm.DefaultDrmSessionEventListener;
import com.akamai.exoplayer2.metadata.MetadataOutput;
import com.akamai.exoplayer2.source.MediaSource;
import com.akamai.exoplayer2.source.MediaSourceEventListener;
import com.akamai.exoplayer2.source.TrackGroupArray;
import com.akamai.exoplayer2.text.TextOutput;
import com.akamai.exoplayer2.trackselection.TrackSelectionArray;
import com.akamai.exoplayer2.upstream.HttpDataSource;
import com.akamai.exoplayer2.util.AMPPreSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoPlayerViewExo extends VideoPlayerView implements SurfaceHolder.Callback, Player.EventListener, IMuteable, MediaSourceEventListener, DefaultDrmSessionEventListener {

    private static final String TAG = VideoPlayerViewExo.class.getSimpleName();
    /**
     * Template for unsupported-operation messages: callers replace "(" with the method name plus
     * "(", so "getStreamsInfo" gives "getStreamsInfo() method not supported in MODE_EXO2".
     */
    private static final String METHOD_NOT_SUPPORTED = "() method not supported in MODE_EXO2";
    /**
     * Static pending track and format indexes shared by every instance; onTracksChanged applies
     * them on the next track change and then resets both to -1.
     */
    public static int nTrackIndex = -1;
    public static int nFormatIndex = -1;
    private boolean closeCaptionsEnabled = false;
    private TextOutput textRendererOutput;
    /**
     * Kept so a rebuilt wrapper gets the same track and format selection; -1 means none was
     * chosen, and then nothing is reapplied.
     */
    private int trackIndex = -1;
    private int formatIndex = -1;
    private SideloadedCaptionsData sideloadedCaptionsData;
    private OfflineStreamKeyProvider offlineStreamKeyProvider;
    private boolean mSeeking = false;
    private boolean mBuffering = false;    // fires event buffering started / finished
    private boolean isResuming = false;    // marks this cycle from pause to resume
    private boolean isPlaybackReady = false; // marks when first buffer and first play complete
    /**
     * Start offset from the last play call, reused when the alternate delivery path starts the
     * wrapper later.
     */
    private int mStartPositionInSeconds = 0;
    private long mCurrentBitrate = -1;
    /**
     * Baseline bitrate for validateBitrateChange; it stays -1 until the first reading is taken.
     */
    private long mBitrateBeforeSwitch = -1;
    private int mBitrateSwitchUpCount = 0;
    private int mBitrateSwitchDownCount = 0;
    private float mFps = -1;
    private long previousPositionSeconds = -1;
    /**
     * Set by enableDVRfeatures; when false, getStreamDuration reports 0 for live streams.
     */
    private boolean isDVREnabled = false;
    /**
     * Makes setRenderer run once per view, with the first wrapper's renderer; wrappers that
     * preparePlayback builds later don't replace it.
     */
    private boolean alreadySetRenderer = false;
    /**
     * Callbacks invoked by the wrapper and by this view's own load listeners; kept as a field so
     * the same instance can be handed to every new wrapper.
     */
    private VideoStatsEvents videoSizeEvents = new VideoStatsEvents() {
        //triggered from ExoWrapper
        @Override
        public void videoSizeChanged(int width, int height) {
            mVideoWidth = width;
            mVideoHeight = height;

            scaledWidth = width;
            scaledHeight = height;
            // A Handler built with no looper binds to the calling thread's looper, so the resize
            // runs later on that thread and not inside this callback.
            Handler handler = new Handler();
            handler.post(mVideoSize);

        }

        //from MediaSourceEventListener
        @Override
        public void onChunkLoadCompleted() {
            // Each finished chunk load fires event 20 and lets the wrapper adjust its playback
            // rate.
            fireEvent(20);
            exo.adjustPlaybackRate();
        }

        @Override
        public void onChunkLoadStarted() {
            // The first chunk load after a seek ends that seek: event 11 fires and the flag
            // clears, so a later READY state won't fire 11 again for the same seek.
            if (mSeeking) {
                fireEvent(11);
                mSeeking = false;
            }
        }
    };
    /**
     * Index chosen through setQualityLevel; -1 until one is chosen.
     */
    int selectedQualityLevel = -1;
    private ExoWrapper exo;
    /**
     * Applies the new video size to the surface, fires event 13 and checks whether the bitrate
     * changed, since a size change can come with a new rendition.
     */
    private Runnable mVideoSize = new Runnable() {
        @Override
        public void run() {
            if (exo != null) {
                exo.getSurfaceHolder().setFixedSize(mVideoWidth, mVideoHeight);
                fireEvent(13);
                validateBitrateChange();
            }
        }
    };
    /**
     * Body of the progress timer; updateProgress posts this runnable again while playback is
     * active.
     */
    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };
    /**
     * Caches a positive isLive answer; null means not yet known. play resets it so each new
     * resource is probed again.
     */
    Boolean isLiveCache = null;
    private SideloadedCaptionsData[] sideloadedCaptionsDataAll;
    private VideoPlayerContainer videoPlayerContainer;

    /**
     * Rebuilds the wrapper if onDestroy cleared it, then hands it the current media resource and
     * prepares it. Without a context no wrapper can be built, so the call only logs.
     */
    public void preparePlayback() {
        //recreate the wrapper if it was released
        if (exo == null) {
            if (getContext() == null) {
                LogManager.error(TAG, "Can't perform auto-recovery, view context is null");
                return;
            }
            iniVideoPlayerViewExo(getContext());
        }
        exo.setMediaResource(mMediaResource);
        exo.preparePlayback();
    }

    public VideoPlayerViewExo(VideoPlayerContainer videoPlayerContainer) {
        super(videoPlayerContainer.getContext());
        this.videoPlayerContainer = videoPlayerContainer;
        iniVideoPlayerViewExo(videoPlayerContainer.getContext());
    }

    /**
     * Creates a fresh wrapper and wires it to this view: error listener, surface holder, renderer,
     * container and size events. Each stored setting (captions flag, text output, single
     * sideloaded caption, track and format indexes, offline key provider) is pushed again only
     * when it was set, so settings chosen before a rebuild survive it.
     */
    protected void iniVideoPlayerViewExo(Context context) {
        exo = new ExoWrapper(context);
        exo.setVideoPlayerAsErrorListener(this);

        exo.setVideoSurfaceHolder(getHolder());

        if (!alreadySetRenderer) {
            alreadySetRenderer = true;
            setRenderer(exo.getRenderer());
        }

        if (closeCaptionsEnabled) {
            exo.enableCloseCaptions();
        }

        if (textRendererOutput != null) {
            exo.setTextRendererOutput(textRendererOutput);
        }

        if (sideloadedCaptionsData != null) {
            exo.loadExternalVTTResource(sideloadedCaptionsData);
        }

        if (trackIndex != -1) {
            exo.setTrackIndex(trackIndex);
        }

        if (formatIndex != -1) {
            exo.setFormatIndex(formatIndex);
        }

        if (offlineStreamKeyProvider != null) {
            exo.setOfflineStreamKeyProvider(offlineStreamKeyProvider);
        }

        exo.setVideoPlayerContainer(videoPlayerContainer);

        exo.setVideoSizeEvents(videoSizeEvents);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The new holder goes to the wrapper first; if a surface was already set on the view, it
        // is then sent again through setSurface.
        if (exo != null) {
            exo.setSurfaceHolder(holder);
        }
        if (getSurface() != null) {
            setSurface(getSurface());
        }
    }

    @Override
    public void setSurface(Surface surface) {
        super.setSurface(surface);
        if (exo != null) {
            exo.setSurface(surface);
        }
    }

    @Override
    public void play(MediaResource mediaResource) {
        // Passes -1 as the start offset; how a negative offset is treated is up to the wrapper.
        play(mediaResource, -1);
    }

    @Override
    public void playAudio(MediaResource mediaResource, int seconds) {
        play(mediaResource, seconds);
    }

    @Override
    public void play(MediaResource mediaResource, int startOffsetSeconds) {
        // Clears the cached live flag so the new resource is probed afresh.
        isLiveCache = null;
        if (abortPlayback) {
            abortPlayback();
        } else {
            // With an invalid license, play returns quietly and fires no events.
            if (!mLicenseManager.isLicenseValid(mLicense)) {
                return;
            }
            super.play(mediaResource, startOffsetSeconds);
            // Events 9, 22 and 14 fire in that order before playback starts.
            fireEvent(9);
            fireEvent(22);
            fireEvent(14);
            mStartPositionInSeconds = startOffsetSeconds;
            // In the alternate delivery mode the wrapper isn't started here; the extractor calls
            // playOctoURL once it is ready, and that starts the wrapper with the saved offset.
            if (mMediaResource.isOctoshapeDeliveryMode()) {
                octoAdapter.initExtractor(osb, this, createOctoActionsListener());
            } else {
                if (exo != null) {
                    exo.setPlayWhenReady(true);
                    exo.play(mediaResource, startOffsetSeconds);
                }
            }
        }
    }

    private OctoshapeAdapter.OctoshapeActions createOctoActionsListener() {
        return new OctoshapeAdapter.OctoshapeActions() {

            @Override
            public void playOctoURL() {
                //ensures that exo is called in the same thread as context (main)
                Handler handler = new Handler(VideoPlayerViewExo.this.getContext().getMainLooper());

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        VideoPlayerViewExo.this.exo.play(VideoPlayerViewExo.this.mMediaResource, VideoPlayerViewExo.this.mStartPositionInSeconds);
                    }
                });

            }
        };
    }

    @Override
    public void resume() {
        if (exo != null) {
            exo.resume();
        }
        fireEvent(15);
    }

    @Override
    public void stop() {
        if (exo != null) {
            exo.stop();
        }
        // Clearing the content type makes isLive fall back to the alternate stream or the wrapper
        // on its next query; delivery mode 1 also asks for its session to be aborted.
        if (mMediaResource != null) {
            mMediaResource.setVideoContentType(null);
            if (mMediaResource.getDeliveryMode() == 1) {
                OctoSystemBuilder.requestPlayAbort();
            }
        }
        isPlaybackReady = false; //need to reset after stop, for further buffer detection
        // Event 21 fires even when there is no wrapper.
        fireEvent(21);
    }

    @Override
    public void pause() {
        if (exo != null) {
            exo.pause();
        }
        fireEvent(16);
    }

    @Override
    public void signalLogicalPause() {
        fireEvent(27);
    }

    @Override
    public void signalLogicalResume() {
        fireEvent(26);
    }

    @Override
    public void seek(int seconds) {
        // A target below 0 or past getTimelineDuration() is rejected with a log and no event; for
        // a 120-second timeline, seek(121) is refused while seek(120) goes through.
        if ((seconds < 0) || (seconds > getTimelineDuration())) {
            LogManager.error(TAG, "Seek action cancelled: The new position is not within the content boundaries");
            return;
        }
        if (exo == null) {
            return;
        }
        exo.seekToSeconds(seconds);
        // mSeeking stays true until the next chunk load starts or the player reaches READY; either
        // one fires event 11 and clears it.
        mSeeking = true;
        fireEvent(19);

    }

    @Override
    public long toUTC(int relativeTimeSeconds) {
        // Adds the offset to the start of the DVR window: for a window starting at 1000 and an
        // offset of 30 it returns 1030, and fromUTC(1030) gives back 30. Without a wrapper the
        // start is a large negative sentinel.
        return getDVRWindowStartTime() + relativeTimeSeconds;
    }

    @Override
    public long fromUTC(int utcSeconds) {
        return utcSeconds - getDVRWindowStartTime();
    }


    @Override
    public void seekToLive() {
        // Jumps to the player's default position. Event 19 fires even without a wrapper, but
        // mSeeking is set only when a seek was actually issued.
        if (exo != null) {
            exo.seekToDefaultPosition();
            mSeeking = true;
        }
        fireEvent(19);
    }

    @Override
    public void onPause() {
        LogManager.log(TAG, "onPause()");
        if (exo != null) {
            // The player is released while the view is paused and is built again in onResume
            // through checkInitializePlayer.
            exo.releasePlayer();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the pause-to-resume cycle so the next READY state fires event 1 once.
        isResuming = true;
        LogManager.log(TAG, "onResume()");
        if (exo != null) {
            exo.setIsOnResume();
            // The error listener is set again here, before checkInitializePlayer builds the player
            // again.
            exo.setVideoPlayerAsErrorListener(this);
            exo.checkInitializePlayer();
        }
    }

    @Override
    public void onDestroy() {
        // The alternate delivery service shuts down before the wrapper does; then the wrapper's
        // error listeners are dropped and exo is set to null. Later calls see null, and
        // preparePlayback can rebuild the wrapper.
        if (null != mMediaResource && mMediaResource.getDeliveryMode() == 1) {
            octoAdapter.shutdownOctoshapeService();
        }
        if (exo != null) {
            exo.onDestroy();
            exo.nullifyErrorEventListeners();
            exo = null;
        }
        super.onDestroy();
    }

    @Override
    public void setMaxBitrate(int maxBitrate) {
        if (exo == null) {
            return;
        }
        // Callers pass kilobits per second, so 800 becomes 800000.
        exo.setMaxBitrate(maxBitrate * 1000); //exo2.x works in bits
    }

    @Override
    public void setBitrateToPlay(int bitrateIndex) throws Exception {
        // These bitrate calls use exo without a null check, so they need a live wrapper.
        exo.setBitrateIndexForPlay(bitrateIndex);
    }

    @Override
    public int getBitratesCount() {
        return exo.getBitratesCount();
    }

    @Override
    public int getBitrateByIndex(int bitrateIndex) {
        return exo.getBitrateByIndex(bitrateIndex);
    }

    @Override
    public int getIndexByBitrate(int bitrate) {
        return exo.getIndexByBitRate(bitrate);
    }

    @Override
    public boolean isPlaying() {
        // Reports the play-when-ready intent and not whether frames are moving, so a buffering
        // player with play-when-ready set still counts as playing. With no wrapper, both isPlaying
        // and isPaused return false.
        if (exo != null) {
            return exo.getPlayWhenReady();
        }
        return false;
    }

    @Override
    public boolean isPaused() {
        if (exo != null) {
            return !exo.getPlayWhenReady();
        }
        return false;
    }

    @Override
    public boolean isError() {
        return mLastErrorCode != 0;
    }

    @Override
    public boolean isFinished() {
        // With no wrapper the player counts as finished; otherwise only the ENDED state counts.
        if (exo == null) {
            return true;
        }
        return exo == null ? false : Player.STATE_ENDED == exo.getPlaybackState();
    }

    @Override
    public boolean isSeeking() {
        return mSeeking;
    }

    @Override
    public boolean isAudioOnly() {
        if (exo != null) {
            // Audio-only needs a non-null, empty video track array and a non-empty audio track
            // array; a null video array gives false.
            TrackGroupArray trackGroupArray = exo.getVideoTrackArray();

            if (trackGroupArray != null && trackGroupArray.length == 0) { //no video track
                trackGroupArray = exo.getAudioTrackArray();
                return trackGroupArray != null && trackGroupArray.length > 0; //audio track exists
            }
        }
        return false;
    }

    @Override
    public boolean isLive() {
        // Sources are checked in order: the cache, then the resource's content type ("LIVE" means
        // live), then the alternate stream's flag, then the wrapper. Only the wrapper's answer is
        // cached, and only when it is true, so a false answer is asked for again on the next call
        // while the stream is still loading.
        if (isLiveCache != null) {
            return isLiveCache;
        }
        //when loading, use videoContentType from VPC
        //once the resource is already loaded, use the value from exo
        boolean ret = false;
        if (mMediaResource != null) {
            if (mMediaResource.getVideoContentType() != null) {
                ret = "LIVE".equals(mMediaResource.getVideoContentType());
            } else if (mMediaResource.getOctoshapeStream() != null
                    && mMediaResource.isOctoshapeDeliveryMode()) {
                ret = mMediaResource.getOctoshapeStream().isLive;
            } else if (exo != null) {
                //when isLive is false make another call to exo with the information again comming.
                ret = exo.isLive();
                if (ret) { //only a live result is cached
                    isLiveCache = ret;
                }
            }
        }
        return ret;
    }

    private void logExoType(String source) {
        String message = "Using MODE_EXO v2.9.6 to play " + source;
        Log.i(TAG, message);
    }

    @Override
    public int getCurrentStreamPosition() {
        if (exo == null) {
            return -1;
        }
        return exo.getCurrentPositionSeconds();
    }

    @Override
    public long getCurrentStreamPositionMS() {
        if (exo == null) {
            return -1;
        }
        return exo.getCurrentPositionMillis();
    }

    @Override
    public Date getCurrentStreamPositionAsDate() {
        throw new UnsupportedOperationException(METHOD_NOT_SUPPORTED.replace("(", "getCurrentStreamPositionAsDate("));
    }

    @Override
    public int getPositionInDVR() {
        // Returns 0 unless the stream is live with a positive duration; with DVR off,
        // getStreamDuration gives 0 for live streams, so this also returns 0.
        if (exo == null || !isLive() || getStreamDuration() <= 0) {
            return 0;
        }

        return exo.getCurrentPositionSeconds();
    }

    @Override
    public long getDVRLength() {
        return getStreamDuration();
    }

    @Override
    public String getStreamsInfo() {
        throw new UnsupportedOperationException(METHOD_NOT_SUPPORTED.replace("(", "getStreamsInfo("));
    }

    @Override
    public int getStreamDuration() {
        // For delivery mode 1 the duration comes from the alternate stream, cast to int. Otherwise
        // a live stream without DVR reports 0, and every other case uses the wrapper's duration in
        // seconds.
        if (mMediaResource != null && mMediaResource.getDeliveryMode() == 1) {
            return (int) mMediaResource.getOctoshapeStream().getOsaDuration();
        } else {
            if (exo == null) {
                return 0;
            }

            if (exo != null && isLive() && !isDVREnabled) {
                return 0;
            }

            return exo.getDurationSeconds();
        }
    }

    @Override
    public void setFullScreenMode(int mode) {
        Log.i(TAG, "Calling setFullScreen: " + mode);
        mFullscreenMode = mode;

        // Mode 1 with a known video size sizes the layout to the video's pixels; every other case,
        // including mode 1 before the size is known, fills the parent.
        if (mode == 1 && mVideoWidth != 0 && mVideoHeight != 0) {
            ViewGroup.LayoutParams param = this.getLayoutParams();
            param.width = mVideoWidth;
            param.height = mVideoHeight;
            this.setLayoutParams(param);
        } else {
            ViewGroup.LayoutParams param = this.getLayoutParams();
            param.width = ViewGroup.LayoutParams.MATCH_PARENT;
            param.height = ViewGroup.LayoutParams.MATCH_PARENT;
            this.setLayoutParams(param);
        }

        // The scaled size starts again from the video's size, so measuring in mode 2 refits from
        // scratch.
        scaledHeight = mVideoHeight;
        scaledWidth = mVideoWidth;
        fireEvent(12);
    }

    @Override
    public void setFullScreen(boolean value) {
        // true maps to mode 3, which takes the full measured space, and false maps to mode 1.
        if (value) {
            setFullScreenMode(3);
        } else {
            setFullScreenMode(1);
        }
    }

    @Override
    public int getFullScreenMode() {
        return mFullscreenMode;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Mode 2 fits the video while keeping its aspect ratio, and shrinks to 1x1 while the size
        // is unknown so no ratio is computed from zero. Mode 1 uses the default measuring, and
        // mode 3 takes the full measured size.
        getRawDimensions(widthMeasureSpec, heightMeasureSpec);

        if (mFullscreenMode == 2) {
            if (scaledHeight == 0 || scaledWidth == 0) {
                setMeasuredDimension(1, 1);
            } else {
                doKeepAspectRatio(rawWidth, rawHeight); //will call method setMeasureddimension
            }
        } else if (mFullscreenMode == 1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (mFullscreenMode == 3) {
            setMeasuredDimension(rawWidth, rawHeight); //measure it self
        }
    }

    private void getRawDimensions(int widthMeasureSpec, int heightMeasureSpec) {
        int rawWidthAux = View.MeasureSpec.getSize(widthMeasureSpec);
        int rawHeightAux = View.MeasureSpec.getSize(heightMeasureSpec);

        // A zero size from the spec is ignored, so the last non-zero width or height is kept.
        if (rawWidthAux != 0) {
            rawWidth = rawWidthAux;
        }
        if (rawHeightAux != 0) {
            rawHeight = rawHeightAux;
        }
    }

    /**
     * Ends up modifying scaledWidth and scaledHeight to match to full screen dimensions
     * Algorithm will try to align width or height depending which is closer to expand;
     */
    private void doKeepAspectRatio(int rawWidth, int rawHeight) {

        // Each pass rescales once and then checks again. It stops when one side matches the raw
        // size and the other fits inside it, and then applies the result to the view and the
        // surface.
        if (isResizingCompleted(rawWidth, rawHeight)) {
            setScaledDimensions();
        }
        else {
            recalculateScaledWidthAndHeight(rawWidth, rawHeight);
            doKeepAspectRatio(rawWidth, rawHeight);
        }
    }

    /**
     * Resizing is done when both sides match, or when one side matches and the other is smaller.
     * With raw 1080x1920, a scaled size of 1080x607 is done, while 640x360 is not.
     */
    public boolean isResizingCompleted(int rawWidth, int rawHeight){

        boolean areEqualWidths = rawWidth == scaledWidth ;
        boolean areEqualHeights = rawHeight == scaledHeight;
        boolean isScaledWSmaller = scaledWidth < rawWidth;
        boolean isScaledHSmaller = scaledHeight < rawHeight;

        return (areEqualWidths && areEqualHeights) ||
                (areEqualWidths && isScaledHSmaller) ||
                (areEqualHeights && isScaledWSmaller);
    }

    private void setScaledDimensions() {
        // The surface holder gets the same size so the video buffer matches the measured view;
        // without a wrapper or a holder, only the measured size is set.
        setMeasuredDimension(scaledWidth, scaledHeight);
        if(exo == null){
            return;
        }
        SurfaceHolder holder = exo.getSurfaceHolder();
        if(holder == null){
            return;
        }
        holder.setFixedSize(scaledWidth, scaledHeight);
    }

    /**
     * The flags below are true when the scaled side is larger than the raw side. Example with
     * scaled 1920x1080 and raw 1080x1920: diffW is -840 and diffH is 840, so only the width
     * overflows, and the height is recomputed for width 1080, giving 1080x607.
     */
    private void recalculateScaledWidthAndHeight(int rawWidth, int rawHeight) {

        int diffW = rawWidth - scaledWidth;
        int diffH = rawHeight - scaledHeight;

        if(diffW == 0 && diffH == 0){
            return;
        }

        boolean isScaledWSmaller = diffW < 0;
        boolean isScaledHSmaller = diffH < 0;

        // Both sides overflow: with scaled 2000x1200 and raw 1000x900, |diffW| of 1000 beats
        // |diffH| of 300, so the height is recomputed for width 1000, giving 1000x600.
        if (isScaledWSmaller && isScaledHSmaller) { //both scaled dimensions exceed the raw ones
            //do the expand by closest dimension to touch
            expandVideoFrameSize(Math.abs(diffW) > Math.abs(diffH), rawWidth, rawHeight);
            return;
        }

        if(isScaledWSmaller) {
            calculateNewHeight(rawWidth); //must calculate new height
            return;
        }

        if(isScaledHSmaller) {
            calculateNewWidth(rawHeight);  //must calculate new width
            return;
        }

        //do the extend by closest dimension
        expandVideoFrameSize(Math.abs(diffW) < Math.abs(diffH), rawWidth, rawHeight);
    }

    public int getScaledWidth() {
        return scaledWidth;
    }

    public int getScaledHeight() {
        return scaledHeight;
    }

    /**
     * true sets the width to rawWidth and lets the height follow; false sets the height to
     * rawHeight and lets the width follow.
     */
    private void expandVideoFrameSize(boolean shouldExpandHeight, int rawWidth, int rawHeight) {
        //we start with lower width, must calculate new height
        if (shouldExpandHeight) {
            calculateNewHeight(rawWidth);
            return;
        }
        //we start with lower height, must calculate new width
        calculateNewWidth(rawHeight);
    }

    /**
     * Compare how much bigger width needs to expand when compared to video;
     * Apply that much to height, so that video keeps same aspect ratio;
     *
     * @param rawWidth the width calculated by onMeasured and touch.
     */
    private void calculateNewHeight(int rawWidth) {
        int oldHeight = scaledHeight;
        // Ratio of height to width before the change: 640x360 gives 0.5625, so a rawWidth of 1080
        // yields 607 after truncation.
        float scaleFactor = (float) (oldHeight + 0) / scaledWidth;
        scaledHeight = (int) (rawWidth * scaleFactor);
        scaledWidth = rawWidth;
    }

    /**
     * @param rawHeight the height calculated by onMeasured and touch.
     * @see #calculateNewHeight(int)
     */
    private void calculateNewWidth(int rawHeight) {
        int oldWidth = scaledWidth;
        // Ratio of width to height: 1920x1080 gives about 1.778, so a rawHeight of 540 makes the
        // width 960.
        float scaleFactor =  (float) (oldWidth + 0) / scaledHeight ;
        scaledWidth = (int) (rawHeight * scaleFactor);
        scaledHeight = rawHeight;
    }


    @Override
    public int getBufferingPercentage() {
        if (exo != null) {
            return exo.getBufferedPercentage();
        }

        return 0;
    }

    @Override
    public long getBytesLoaded() {
        return 0; //TODO fix getBytesLoaded
    }

    @Override
    public void setNetSessionMode(int mode) {
        throw new UnsupportedOperationException(METHOD_NOT_SUPPORTED.replace("(", "setNetSessionMode("));
    }

    @Override
    public void setVideoBufferSize(int size) {
        throw new UnsupportedOperationException(METHOD_NOT_SUPPORTED.replace("(", "setVideoBufferSize("));
    }

    @Override
    public double getRebufferingTime() {
        return 0;//TODO getRebufferingTime in later stage
    }

    @Override
    public int getRebuffers() {
        return 0; //TODO getRebuffers in later stage   
    }

    @Override
    public int getBitratesSwitchesDown() {
        return 0; //TODO getBitratesSwitchesDown in later stage
    }

    @Override
    public int getBitratesSwitchesUp() {
        return 0; //TODO getBitratesSwitchesUp in later stage
    }

    @Override
    public TrackGroupArray getAvailableAudioTracks() {
        if (exo == null) {
            return null;
        }

        return exo.getAudioTrackArray();
    }

    @Override
    public void switchAudioTrack(int trackId) {
        if (exo == null) {
            return;
        }

        exo.selectAudioTrack(trackId);
    }

    @Override
    public int getCurrentAudioTrackIndex() {
        if (exo == null) {
            return 0;
        }

        return exo.getCurrentAudioTrackIndex();
    }

    @Override
    public float getFPS() {
        if (exo == null) {
            return -1;
        }

        // The latest frame rate is also stored in mFps.
        mFps = exo.getFrameRate();//get active track and return format.frameRate

        return mFps;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

        LogManager.log(TAG, "onTimelineChanged");

        // A timeline change restarts the chain of progress timer ticks.
        updateProgress();
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        LogManager.log(TAG, "onTracksChanged");

        // Runs only when a pending index was set. If the other index is still -1 it is raised to 0
        // before being applied, and both are cleared so the selection applies only once.
        if (nTrackIndex != -1 || nFormatIndex != -1) {
            nTrackIndex = Math.max(nTrackIndex, 0);
            nFormatIndex = Math.max(nFormatIndex, 0);
            setTrackIndexes(nTrackIndex, nFormatIndex);
            nTrackIndex = -1;
            nFormatIndex = -1;
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        LogManager.log(TAG, "onLoadingChanged " + isLoading);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {


        String state = "state [" + playWhenReady + ", " + getStateString(playbackState) + "]";
        LogManager.log(TAG, state);


        switch (playbackState) {
            case Player.STATE_IDLE:
                // IDLE with no stored exception is a normal stop and is ignored. An IOException is
                // reported to the container as a source error; other exceptions are not.
                Exception ex = getLastException();
                if (ex == null) {
                    return;
                }

                if (ex instanceof IOException) {
                    videoPlayerContainer.onResourceError(ErrorType.TYPE_SOURCE, ex);
                }


                break;
            case Player.STATE_BUFFERING:
                // Event 5 marks the start of buffering; the flag lets READY fire the matching
                // event 6.
                mBuffering = true;
                fireEvent(5);
                break;
            case Player.STATE_READY:

                // READY handles these steps in order: recording the duration if the resource lacks
                // one, ending buffering, ending a seek, ending a resume, and, on the first READY
                // since a start or stop, firing event 3.
                checkMediaResourceDuration();
                if (mBuffering) {
                    mBuffering = false;
                    fireEvent(6);
                }
                if (mSeeking) {
                    fireEvent(11);
                    mSeeking = false;
                }
                if (isResuming) {
                    fireEvent(1);
                    isResuming = false;
                }
                if (!isPlaybackReady) {
                    isPlaybackReady = true;
                    fireEvent(3);
                    validateBitrateChange();//-- at this point the video has started to play - we can use this to know when the java layer loaded the new bitrate

                    // With the low-latency pre-setting on, a live stream jumps to the position
                    // closest to the live edge once, on the first READY.
                    if (AMPPreSettings.getPreSettingsInstance().getLowLatencySettings().isLowLatencyTurnedOn()) {
                        if (isLive()) {
                            exo.seekToClosestPositionToEdge();
                        }
                    }

                }

                break;
            case Player.STATE_ENDED:
                isPlaybackReady = false; //need to reset after stop, for further buffer detection
                fireEvent(2);
                // stop fires event 21 after event 2 and resets the ready flag again.
                stop();
                break;
        }
    }

    /**
     * Fills in the resource's duration from getStreamDuration the first time it isn't set; a live
     * stream without DVR stores 0.
     */
    private void checkMediaResourceDuration() {

        if (mMediaResource == null) {
            return;
        }
        if (mMediaResource.isDurationSet()) {
            return;
        }

         int videoDuration = getStreamDuration();
         mMediaResource.setDuration(videoDuration);

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        LogManager.error(TAG, "onRepeatModeChanged: " + repeatMode);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        LogManager.error(TAG, "onShuffleModeEnabledChanged: " + shuffleModeEnabled);
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        LogManager.error(TAG, "ExoPlaybackException on VideoPlayerViewExo", e);

        mLastException = getRealException(e);
        // Error codes are 7 plus the ExoPlaybackException type, so each type gets its own code
        // above 7.
        mLastErrorCode = 7 + e.type;
        // The HTTP status is taken from the cause only when the cause is an invalid-response-code
        // exception; otherwise it is -1.
        mLastHttpErrorCode = getLastHttpErrorCode(e.getCause());
        fireEvent(4);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        LogManager.error(TAG, "onPositionDiscontinuity: " + reason);
    }

    /**
     * Errors from the load or DRM listeners use code 7 and no HTTP status (-1), then fire event 4
     * like player errors.
     */
    private void doOnExoError(Exception exoError, String logMessage) {
        LogManager.error(TAG, logMessage, exoError);
        mLastException = exoError;
        mLastErrorCode = 7;
        mLastHttpErrorCode = getLastHttpErrorCode(null);
        fireEvent(4);
    }

    /**
     * Unwraps the player exception by its type into the source, renderer or unexpected cause, so
     * listeners see the underlying error.
     */
    private Exception getRealException(ExoPlaybackException e) {
        switch (e.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                return e.getSourceException();
            case ExoPlaybackException.TYPE_RENDERER:
                return e.getRendererException();
            case ExoPlaybackException.TYPE_UNEXPECTED:
                return e.getUnexpectedException();
            default:
                return e;
        }
    }

    private int getLastHttpErrorCode(Throwable t) {
        if (t != null && t instanceof HttpDataSource.InvalidResponseCodeException) {
            return ((HttpDataSource.InvalidResponseCodeException) t).responseCode;
        }
        return -1;
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        LogManager.log(TAG, "onPlaybackParametersChanged" + playbackParameters);
    }

    @Override
    public void onSeekProcessed() {
        LogManager.log(TAG, "onSeekProcessed");
    }

    @Override
    public long getCurrentBitrate() {
        // If there is an alternate stream, its bitrate wins and is cached. If there is only the
        // wrapper, the wrapper's value is cached and returned. With neither, -1 is returned and
        // the cache is left as it was.
        boolean isOctoshape = mMediaResource != null && mMediaResource.getOctoshapeStream() != null;
        if (isOctoshape) {
            mCurrentBitrate = mMediaResource.getOctoshapeStream().bitrate;
        } else if (exo != null) {
            mCurrentBitrate = exo.getCurrentBitrate();
            return mCurrentBitrate;
        } else {
            return -1;
        }
        return mCurrentBitrate;
    }

    /**
     * Fires event 0 on each tick once playback is ready, then reschedules itself while the player
     * is neither idle nor ended. Removing pending callbacks first keeps at most one tick queued,
     * even when onTimelineChanged calls this directly.
     */
    private void updateProgress() {
        // A pending abort ends the chain of timer ticks, since no tick is posted again.
        if (abortPlayback) {
            abortPlayback();
            return;
        }
        long position = exo == null ? 0 : exo.getCurrentPositionMillis();
        long bufferedPosition = exo == null ? 0 : exo.getCurrentPositionSeconds();
        if (isPlaybackReady) {
            fireEvent(0);
        }
        removeCallbacks(updateProgressAction);
        int playbackState = exo == null ? Player.STATE_IDLE : exo.getPlaybackState();
        if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
            long delayMs = getDelayMs(position, playbackState);
            postDelayed(updateProgressAction, delayMs);
        }
    }

    /**
     * While playing, the next tick lands just after the next whole second. At 3100 ms the delay is
     * 900; at 3850 ms it would be 150, which is under 200, so 1150 is used. A paused or buffering
     * player ticks every 1000 ms.
     */
    private long getDelayMs(long positionMs, int playbackState) {
        long delayMs;
        if (exo.getPlayWhenReady() && playbackState == Player.STATE_READY) {
            delayMs = 1000 - (positionMs % 1000);
            if (delayMs < 200) {
                delayMs += 1000;
            }
        } else {
            delayMs = 1000;
        }
        return delayMs;
    }

    /**
     * Setters like this one store the value first so a rebuilt wrapper gets it, and pass it on at
     * once when a wrapper exists.
     */
    public void enableCloseCaptions() {
        closeCaptionsEnabled = true;
        if (exo == null) {
            return;
        }
        exo.enableCloseCaptions();
    }

    public void setTextRendererOutput(TextOutput output) {
        textRendererOutput = output;
        if (exo == null) {
            return;
        }
        exo.setTextRendererOutput(output);
    }

    /**
     * Clears the stored output so a rebuilt wrapper gets none, and asks the current wrapper to
     * drop the given one.
     */
    public void clearTextOutput(TextOutput output) {
        textRendererOutput = null;
        if (exo == null) {
            return;
        }
        exo.clearTextOutput(output);
    }

    public void sideloadCaptions(SideloadedCaptionsData[] captionsDataList) {

        // The array is kept for getSideloadedCaptions, but iniVideoPlayerViewExo doesn't pass it
        // to a rebuilt wrapper.
        sideloadedCaptionsDataAll = captionsDataList;
        if (exo == null) {
            return;
        }
        exo.sideloadCaptions(captionsDataList);
    }

    public List<SideloadedCaptionsData> getSideloadedCaptions() {

        return Arrays.asList(sideloadedCaptionsDataAll);
    }

    @Override
    public void loadExternalVTTResources(SideloadedCaptionsData... params) {
        sideloadedCaptionsDataAll = params;
        if (exo == null) {
            return;
        }
        exo.loadExternalVTTResources(params);
    }

    public void loadExternalVTTResource(SideloadedCaptionsData sideloadedCaptionsData) {
        // This single caption is the one that iniVideoPlayerViewExo reapplies to a new wrapper.
        this.sideloadedCaptionsData = sideloadedCaptionsData;
        if (exo == null) {
            return;
        }
        exo.loadExternalVTTResource(sideloadedCaptionsData);
    }

    public void setID3MetadataListener(MetadataOutput metadataListener) {
        // The listener isn't stored, so iniVideoPlayerViewExo doesn't pass it to a rebuilt
        // wrapper.
        if (exo != null) {
            exo.setMetadataListener(metadataListener);
        }
    }

    @Override
    public void mute() {
        MuteHelper.mute(exo);
    }

    @Override
    public void unmute() {
        MuteHelper.unmute(exo);
    }

    @Override
    public void setVolume(float volume) {
        if (exo == null) {
            return;
        }
        exo.setVolume(volume);
    }

    private long getDVRWindowStartTime() {
        if (exo == null) {
            // The same large negative sentinel that getCurrentPositionPeriod returns when no
            // wrapper exists.
            return -9223372036854775807L;
        }
        return exo.getWindowStartTime();
    }

    @Override
    public long getCurrentPositionPeriod() {
        if (exo == null) {
            return -9223372036854775807L;
        }
        return exo.getCurrentPositionPeriod();
    }

    /**
     * The first call stores the current bitrate as the baseline. Later calls compare against that
     * baseline, count an up or down switch and fire event 8 whenever the current bitrate differs:
     * with a baseline of 800000, a reading of 1200000 counts as up and 500000 counts as down.
     */
    private void validateBitrateChange() {
        if (mBitrateBeforeSwitch != -1 && (mBitrateBeforeSwitch != getCurrentBitrate())) {
            if (getCurrentBitrate() > mBitrateBeforeSwitch) {
                mBitrateSwitchUpCount++;
            } else {
                mBitrateSwitchDownCount++;
            }
            fireEvent(8);
        } else {
            if (mBitrateBeforeSwitch == -1) { //we are setting the initial value
                mBitrateBeforeSwitch = getCurrentBitrate();
            }
        }

    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (exo == null) {
            return;
        }
        exo.setPlayWhenReady(playWhenReady);
    }

    @Override
    public void enableDVRfeatures(boolean isDVREnabled) {
        super.enableDVRfeatures(isDVREnabled);
        // Kept here because getStreamDuration checks it for live streams.
        this.isDVREnabled = isDVREnabled;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
        if (exo != null) {
            exo.setTrackIndex(trackIndex);
        }
    }

    public void setFormatIndex(int formatIndex) {
        this.formatIndex = formatIndex;
        if (exo != null) {
            exo.setFormatIndex(formatIndex);
        }
    }

    /**
     * Sets both indexes in a single wrapper call; onTracksChanged uses this method for the pending
     * static indexes.
     */
    public void setTrackIndexes(int trackIndex, int formatIndex) {
        this.trackIndex = trackIndex;
        this.formatIndex = formatIndex;
        if (exo == null) {
            return;
        }
        exo.setTrackIndexes(trackIndex, formatIndex);
    }

    public Map<Pair<Integer, Integer>, String> getDataTracks() {
        if (exo == null) {
            // Without a wrapper, a new empty map is returned instead of null.
            return new HashMap<>();
        }
        return exo.getDataTracks();
    }

    @Override
    public HashMap<Integer, Integer> getAvalialeBitrtaes() {
        // Needs a live wrapper, since exo is used without a null check.
        return exo.getAvalialeBitrtaes();
    }

    /**
     * Manual switching and the starting index are accepted and ignored here; quality is chosen
     * through setQualityLevel.
     */
    @Override
    public void setManualSwitching(boolean manualSwitiching) {
        //do nothing
    }

    @Override
    public void setStartingBitrateIndex(int startingBitrateIndex){
        //do nothing
    }

    @Override
    public void switchBitrateUp() throws Exception {
        //do nothing
    }

    @Override
    public void switchBitrateDown() throws Exception {
        //do nothing
    }

    @Override
    public List<QualityLevel> getQualityLevels() {
        if (exo == null) {
            return new ArrayList<>();
        }
        return exo.getQualityLevels();
    }

    @Override
    public void setQualityLevel(int qualityLevel) {
        // The index is stored even without a wrapper so getSelectedQualityLevel can use it.
        this.selectedQualityLevel = qualityLevel;
        if (exo == null) {
            return;
        }
        exo.setQualityLevel(qualityLevel);
    }

    @Override
    public int getSelectionOverride() {
        if (exo == null) {
            return -1;
        }
        return exo.getSelectionOverride();
    }

    public int getSelectedQualityLevelIndex() {
        return selectedQualityLevel;
    }

    /**
     * Returns null when no level was chosen (-1) or when the index is outside the wrapper's
     * current list, which is empty without a wrapper.
     */
    public QualityLevel getSelectedQualityLevel() {
        List<QualityLevel> qualityLevels = getQualityLevels();

        if (selectedQualityLevel >= 0 && selectedQualityLevel < qualityLevels.size()) {
            return qualityLevels.get(selectedQualityLevel);
        }

        return null;
    }

    public int getPlaybackState() {
        if (exo == null) {
            // With no wrapper, the state is reported as ENDED.
            return Player.STATE_ENDED;
        }
        return exo.getPlaybackState();
    }

    @Override
    public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        // Load callbacks go through the shared VideoStatsEvents instance, so seek-end and chunk
        // handling work the same way as when the wrapper triggers them.
        videoSizeEvents.onChunkLoadStarted();
    }

    @Override
    public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        videoSizeEvents.onChunkLoadCompleted();
    }

    @Override
    public void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
    }

    @Override
    public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCancelled) {
        // Every load error becomes a player error event, whether the load was cancelled or not.
        doOnExoError(error, "onLoadError AdaptiveMediaSourceEventListener");
    }

    @Override
    public void onMediaPeriodCreated(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
    }

    @Override
    public void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
    }

    @Override
    public void onReadingStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
    }

    @Override
    public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
    }

    @Override
    public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
    }

    @Override
    public void onDrmKeysLoaded() {
    }

    @Override
    public void onDrmSessionManagerError(Exception error) {
        // DRM session failures are reported as errors with code 7.
        doOnExoError(error, "onDrmSessionManagerError");
    }

    @Override
    public void onDrmKeysRestored() {
    }

    @Override
    public void onDrmKeysRemoved() {
    }

    @Override
    public void setOfflineStreamKeyProvider(OfflineStreamKeyProvider offlineStreamKeyProvider) {
        this.offlineStreamKeyProvider = offlineStreamKeyProvider;
        if (exo != null) {
            exo.setOfflineStreamKeyProvider(this.offlineStreamKeyProvider);
        }
    }

    /**
     * Gives readable state names for the state-change log; unknown values print "?".
     */
    private String getStateString(int state) {
        switch (state) {
            case Player.STATE_BUFFERING:
                return "STATE_BUFFERING";
            case Player.STATE_ENDED:
                return "STATE_ENDED";
            case Player.STATE_IDLE:
                return "STATE_IDLE";
            case Player.STATE_READY:
                return "STATE_READY";
            default:
                return "?";
        }
    }

    /**
     * Callbacks the wrapper receives through setVideoSizeEvents: size changes and the start and
     * finish of chunk loads.
     */
    public interface VideoStatsEvents {
        void videoSizeChanged(int width, int height);

        void onChunkLoadCompleted();

        void onChunkLoadStarted();
    }

}
