package com.akamai.amp.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.akamai.amp.media.elements.MediaResource;
import com.akamai.amp.media.elements.QualityLevel;
import com.akamai.amp.media.mute.MuteHelper;
import com.akamai.amp.utils.LogManager;
import com.akamai.exoplayer2.source.TrackGroupArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Plays a progressive file (one url, no adaptive bitrate) with the platform's MediaPlayer.
 */
public class VideoPlayerViewNativeBasic extends VideoPlayerView implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener {

    private static final String TAG = "ViewNativeBasic";

    private MediaPlayer mMediaPlayer;
    private SurfaceHolder mSurfaceHolder;
    private boolean mAudioOnly;
    private boolean mPrepared;
    private boolean mPaused;
    private boolean mFinished;
    private boolean mError;
    private boolean mSeeking;
    private int mStartPosition;
    private int mBufferingPercentage;

    public VideoPlayerViewNativeBasic(Context context) {
        super(context);
    }

    @Override
    protected void initialize(Context context) {
        super.initialize(context);
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
    }

    @Override
    public void play(MediaResource mediaResource, int startPosition) {
        super.play(mediaResource, startPosition);
        playInternal(mediaResource, false, startPosition);
    }

    @Override
    public void playAudio(MediaResource mediaResource, int startPosition) {
        super.playAudio(mediaResource, startPosition);
        playInternal(mediaResource, true, startPosition);
    }

    private void playInternal(MediaResource mediaResource, boolean audioOnly, int startPosition) {
        if (!mLicenseManager.isLicenseValid(mLicense)) {
            return;
        }
        releasePlayer();
        mMediaResource = mediaResource;
        mAudioOnly = audioOnly;
        mStartPosition = startPosition;
        mPaused = false;
        mFinished = false;
        mError = false;
        mLastErrorCode = ERROR_SUCCESS;
        // Event 14 lets a listener veto the load; resume() starts it later.
        mLoadWasInterruptedByPlugin = !fireEvent(14);
        if (!mLoadWasInterruptedByPlugin) {
            startLoading();
        }
    }

    private void startLoading() {
        fireEvent(9);
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        MuteHelper.setCurrentMuteState(this);
        try {
            mMediaPlayer.setDataSource(mMediaResource.getResourceUrl());
            if (!mAudioOnly && mSurfaceHolder.getSurface() != null && mSurfaceHolder.getSurface().isValid()) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            mMediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            LogManager.error(TAG, "Cannot play " + mMediaResource.getResourceUrl(), e);
            onPlayerError(ERROR_FORMAT_UNKNOWN, e);
        }
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        mSeeking = false;
        mBufferingPercentage = 0;
    }

    private void onPlayerError(int errorCode, Exception exception) {
        mError = true;
        mLastErrorCode = errorCode;
        mLastException = exception;
        releasePlayer();
        fireEvent(4);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        if (mStartPosition > 0) {
            mp.seekTo(mStartPosition * 1000);
        }
        if (!mPaused) {
            mp.start();
        }
        fireEvent(3);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mFinished = true;
        fireEvent(2);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        onPlayerError(what == MediaPlayer.MEDIA_ERROR_IO ? ERROR_NETWORK_UNAVAILABLE : ERROR_FORMAT_UNKNOWN,
                new IOException("MediaPlayer error " + what + "/" + extra));
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            fireEvent(5);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            fireEvent(6);
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        mBufferingPercentage = percent;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        mSeeking = false;
        fireEvent(11);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        fireEvent(13);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mMediaPlayer != null && !mAudioOnly) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }

    @Override
    public void pause() {
        mPaused = true;
        if (mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        fireEvent(16);
    }

    @Override
    public void resume() {
        if (mLoadWasInterruptedByPlugin) {
            mLoadWasInterruptedByPlugin = false;
            startLoading();
            return;
        }
        mPaused = false;
        if (mPrepared) {
            mMediaPlayer.start();
        }
        fireEvent(15);
    }

    @Override
    public void stop() {
        boolean active = mMediaPlayer != null;
        releasePlayer();
        super.stop();
        if (active) {
            mFinished = true;
            fireEvent(2);
        }
    }

    @Override
    public void seek(int seconds) {
        if (mPrepared) {
            mSeeking = true;
            fireEvent(19);
            mMediaPlayer.seekTo(seconds * 1000);
        }
    }

    @Override
    public void seekToLive() {
    }

    @Override
    public boolean isError() {
        return mError;
    }

    @Override
    public boolean isPaused() {
        return mPaused;
    }

    @Override
    public boolean isPlaying() {
        return mPrepared && mMediaPlayer.isPlaying();
    }

    @Override
    public boolean isFinished() {
        return mFinished;
    }

    @Override
    public boolean isSeeking() {
        return mSeeking;
    }

    @Override
    public boolean isLive() {
        return false;
    }

    @Override
    public boolean isAudioOnly() {
        return mAudioOnly;
    }

    @Override
    public int getStreamDuration() {
        return mPrepared ? mMediaPlayer.getDuration() / 1000 : 0;
    }

    @Override
    public int getCurrentStreamPosition() {
        return (int) (getCurrentStreamPositionMS() / 1000);
    }

    @Override
    public long getCurrentStreamPositionMS() {
        return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public Date getCurrentStreamPositionAsDate() {
        return new Date();
    }

    @Override
    public long getCurrentPositionPeriod() {
        return getCurrentStreamPosition();
    }

    @Override
    public long fromUTC(int playheadPosition) {
        return 0;
    }

    @Override
    public long toUTC(int currentStreamPositionInMS) {
        return 0;
    }

    @Override
    public long getDVRLength() {
        return 0;
    }

    @Override
    public int getPositionInDVR() {
        return 0;
    }

    @Override
    public int getBufferingPercentage() {
        return mBufferingPercentage;
    }

    @Override
    public long getBytesLoaded() {
        return 0;
    }

    // A progressive file has one bitrate, no quality levels and one audio track.

    @Override
    public void setBitrateToPlay(int bitrateIndex) {
    }

    @Override
    public void setQualityLevel(int levelIndex) {
    }

    @Override
    public void setStartingBitrateIndex(int index) {
    }

    @Override
    public void setManualSwitching(boolean manualSwitching) {
    }

    @Override
    public void setMaxBitrate(int maxBitrate) {
    }

    @Override
    public void setVideoBufferSize(int bufferSize) {
    }

    @Override
    public void setNetSessionMode(int mode) {
    }

    @Override
    public void switchBitrateUp() {
    }

    @Override
    public void switchBitrateDown() {
    }

    @Override
    public void switchAudioTrack(int trackIndex) {
    }

    @Override
    public int getCurrentAudioTrackIndex() {
        return 0;
    }

    @Override
    public TrackGroupArray getAvailableAudioTracks() {
        return null;
    }

    @Override
    public List<QualityLevel> getQualityLevels() {
        return new ArrayList<QualityLevel>();
    }

    @Override
    public int getRebuffers() {
        return 0;
    }

    @Override
    public double getRebufferingTime() {
        return 0;
    }

    @Override
    public String getStreamsInfo() {
        return "";
    }

    @Override
    public int getBitratesCount() {
        return 0;
    }

    @Override
    public int getBitratesSwitchesUp() {
        return 0;
    }

    @Override
    public int getBitratesSwitchesDown() {
        return 0;
    }

    @Override
    public int getIndexByBitrate(int bitrate) {
        return 0;
    }

    @Override
    public int getBitrateByIndex(int level) {
        return 0;
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        setFullScreenMode(fullScreen ? FULLSCREEN_MODE_TOTAL : FULLSCREEN_MODE_NONE);
    }

    @Override
    public void setFullScreenMode(int mode) {
        mFullscreenMode = mode;
        fireEvent(12);
    }

    @Override
    public void mute() {
        MuteHelper.mute();
        setPlayerVolume(MuteHelper.MIN_VOLUME);
    }

    @Override
    public void unmute() {
        MuteHelper.unmute();
        setPlayerVolume(MuteHelper.MAX_VOLUME);
    }

    @Override
    public void setVolume(float volume) {
        setPlayerVolume(volume);
    }

    private void setPlayerVolume(float volume) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(volume, volume);
        }
    }
}
