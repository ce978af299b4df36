/*
 * Software-decoding player view that hands almost every request to one PlayerRenderer, which it
 * also installs as its GL renderer. Playback starts in play or playAudio, which store the media
 * resource and go through playUrlInternal. For Octoshape delivery without a resolved stream,
 * playUrlInternal first runs the extractor. Every path then reaches playContent, which holds mLock
 * as stop does, so a start and a stop never interleave. While the renderer reports it is loading,
 * both are queued on the renderer instead of running at once. Delivery mode 1 (Octoshape) also
 * changes how isLive, getStreamDuration and onDestroy get their answers.
 */
package com.akamai.amp.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;

import com.akamai.amp.media.elements.MediaResource;
import com.akamai.amp.media.elements.QualityLevel;
import com.akamai.amp.media.mute.MuteHelper;
import com.akamai.amp.media.octoshape.OctoSystemBuilder;
import com.akamai.amp.media.octoshape.OctoshapeAdapter;
import com.akamai.amp.utils.LicenseManager;
import com.akamai.exoplayer2.source.TrackGroupArray;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.Date;
import java.util.List;

public class VideoPlayerViewSoftware extends VideoPlayerView {
	/**
	 * Created in initialize and registered as the renderer there; most methods below dereference
	 * it, so initialize must have run before they are called.
	 */
	private PlayerRenderer mPlayerRenderer;
	//The object will be used as mutex so that play and stop requests run one at a time
	private Object mLock = new Object();
	
	public VideoPlayerViewSoftware(Context context) {
		super(context);
	}

	public VideoPlayerViewSoftware(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void initialize(Context context) {
		super.initialize(context);
		// Initialize the created GLSurfaceView
		this.setEGLConfigChooser(5, 6, 5, 0, 0, 0);
		// Setting this to 1 or bigger will enable debugging
		this.setDebugFlags(0);
		mPlayerRenderer = new PlayerRenderer(context);
		this.setRenderer(mPlayerRenderer);
		mLicenseManager = new LicenseManager(context);
		MuteHelper.setCurrentMuteState(this);
	}
	
	@Override
	public void play(MediaResource mediaResource, int startPosition) {
		super.play(mediaResource, startPosition);
		// Stored before playUrlInternal because playUrlInternal, playContent, isLive,
		// getStreamDuration and onDestroy all read mMediaResource.
		mMediaResource = mediaResource;
		playUrlInternal(false, startPosition);
	}

	@Override
	public void playAudio(MediaResource mediaResource, int startPosition) {
		super.playAudio(mediaResource, startPosition);
		mMediaResource = mediaResource;
		playUrlInternal(true, startPosition);
	}
	
	
	@Override
	public void stop() {
		synchronized(mLock) {
			// Checked under the same lock as playContent, so a stop cannot slip between a play's
			// loading check and its renderer call.
			if (mPlayerRenderer.isLoading()) {
				Log.d("Android SDK SW", "Media is loading: delaying stop");
				mPlayerRenderer.delayedStop();
			} else {
				mPlayerRenderer.stop();
			}

			if (mDebuggingActive) {
				postDebugData();
			}
			// Requested on every stop, whatever the delivery mode of the current resource.
			OctoSystemBuilder.requestPlayAbort();
		}
	}
	
	@Override
	public void pause() {
		mPlayerRenderer.pause();
	}
	
	@Override
	public void resume() {
		mPlayerRenderer.resume();
	}

	@Override
	public void seek(int startPositionInSeconds) {
		Log.d("playUrl", "seek:  " + startPositionInSeconds);
		// On live, a request beyond the DVR window is dropped, and the rest are negated: with a
		// 300 s window, 120 goes to the renderer as -120, while 400 returns without seeking.
		if (isLive()) {
			//Ignoring the request on live if the requested position is out of the dvr window
			if (startPositionInSeconds > getDVRLength()) return;
			//Live positions are passed to the renderer as negative values
			startPositionInSeconds = -startPositionInSeconds;
		} else {
			//Ignoring the request on VOD if the requested position is out of the stream bounds
			int duration = getStreamDuration();
			int currentPlayingPosition = getCurrentStreamPosition();
			// On VOD, the seek is refused when either the target or the current position lies past
			// the duration: with 600 s, a request for 700 is logged and dropped.
			if (startPositionInSeconds > duration || currentPlayingPosition > duration) {
				Log.d("playUrl", "Seeking error (" + startPositionInSeconds + "): Duration: " + duration + ", position: " +currentPlayingPosition);
				return;
			}
		}
		mPlayerRenderer.seekInternal(startPositionInSeconds, 0);
	}

	/**
	 * Seeks to live point on the DVR
	 */
	@Override
	public void seekToLive() {
		Log.d("playUrl", "seek to live!!!");
		mPlayerRenderer.seekToLive();
	}
	
	@Override
	public void switchBitrateUp() throws Exception {
		mPlayerRenderer.switchBitrateUp();
		// Event code 7 fires only after the renderer call returns, so if the switch throws, no
		// event is fired.
		mPlayerRenderer.fireEvent(7);
	}

	@Override
	public void switchBitrateDown() throws Exception {
		mPlayerRenderer.switchBitrateDown();
		mPlayerRenderer.fireEvent(7);
	}

	@Override
	public void setMaxBitrate(int maxBitrate) {
		mPlayerRenderer.setMaxBitrate(maxBitrate);
	}
	

	@Override
	public void setBitrateToPlay(int newBitrate) throws Exception {
		mPlayerRenderer.setBitrateToPlay(newBitrate);
	}
	
	@Override
	public int getBitratesCount() {
		return mPlayerRenderer.getBitratesCount();
	}
	
	@Override
	public int getBitrateByIndex(int index) {
		return mPlayerRenderer.getBitrateByIndex(index);
	}
	
	@Override
	public int getIndexByBitrate(int bitrate) {
		return mPlayerRenderer.getIndexByBitrate(bitrate);
	}

	@Override
	public boolean isPlaying() {
		return mPlayerRenderer.isPlaying();
	}

	@Override
	public boolean isPaused() {
		return mPlayerRenderer.isPaused();
	}

	@Override
	public boolean isError() {
		return mPlayerRenderer.isError();
	}

	@Override
	public boolean isFinished() {
		return mPlayerRenderer.isFinished();
	}

	@Override
	public boolean isSeeking() {
		return mPlayerRenderer.isSeeking();
	}

	@Override
	public boolean isAudioOnly() {
		return mPlayerRenderer.isAudioOnly();
	}

	@Override
	public boolean isFullScreen() {
		return mPlayerRenderer.isFullScreen();
	}

	@Override
	public boolean isLive() {
		// Octoshape resources take the live flag from their stream object rather than from the
		// renderer.
		if(mMediaResource.getDeliveryMode() == 1) {
			return mMediaResource.getOctoshapeStream().isLive;
		} else {
			return mPlayerRenderer.isLive();
		}
	}

	@Override
	public int getCurrentStreamPosition() {
		return (int) mPlayerRenderer.getTimePosition();
	}

	@Override
	public long getCurrentStreamPositionMS() {
		// Fractional seconds from the renderer become milliseconds, e.g. 12.345 gives 12345, while
		// getCurrentStreamPosition truncates the same value to 12.
		return (long) (mPlayerRenderer.getTimePosition()*1000.0);
	}
	
	@Override
	public Date getCurrentStreamPositionAsDate() {
		return mPlayerRenderer.getTimePositionAsDate();
	}

	@Override
	public int getPositionInDVR() {
		// VOD, or a renderer with no date for the current position, reports 0.
		if (!isLive()) return 0;
		Date seekPosition = getCurrentStreamPositionAsDate();
		if (seekPosition == null) return 0;
		Date now = new Date();
		// Difference in milliseconds between now and the playing position's wall-clock date.
		long timeStamp = now.getTime() - seekPosition.getTime();
		// Filter the diff (secs) to decades to avoid too frequent updates 
		return (int)((getDVRLength() - (timeStamp/1000))/10) * 10;
	}

	@Override
	public long getDVRLength() {
		return mPlayerRenderer.getDVRLength();
	}

	@Override
	public void setAdjustTimestamps(boolean setAdjustTimestamps) {
		mPlayerRenderer.setAdjustTimestamps(setAdjustTimestamps);
	}
	
	@Override
	public void setDisableDynamicAudioFeature(boolean disableDynamicAudioMeta) {
		mPlayerRenderer.setDisableDynamicAudioFeature(disableDynamicAudioMeta);
	}

	@Override
	public void setDropWrongTimestampPacketsMode(int dropWrongPacketsMode) {
		mPlayerRenderer.setDropWrongTimestampPacketsMode(dropWrongPacketsMode);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//If Octoshape clean ServerThread
		if(mMediaResource.getDeliveryMode() == 1) {
			// The Octoshape service is shut down before the renderer is destroyed.
			octoAdapter.shutdownOctoshapeService();
		}
		mPlayerRenderer.onDestroy();
	}

	@Override
	public String getStreamsInfo() {
		return mPlayerRenderer.getStreamsInfo();
	}

	@Override
	public int getVideoWidth() {
		return mPlayerRenderer.getVideoWidth();
	}

	@Override
	public int getVideoHeight() {
		return mPlayerRenderer.getVideoHeight();
	}
	
	@Override
	public int getStreamDuration() {
		//If Octoshape return the duration given in the stream object
		if(mMediaResource.getDeliveryMode() == 1) {
			// The Octoshape duration is a double and is truncated, so 59.9 becomes 59.
			double duration = mMediaResource.getOctoshapeStream().getOsaDuration();
			return (int) duration;
	  	 
		} else {
			return mPlayerRenderer.getDuration();
		}
	}

	@Override
	public long getCurrentBitrate() {
		return mPlayerRenderer.getCurrentBitrate();
	}
	
	@Override
	public void setFullScreenMode(int newMode) {
		// Mode 1 means windowed; any other value means fullscreen.
		if (newMode == 1) {
			setFullScreen(false);
		} else {
			setFullScreen(true);
		}
	}

	@Override
	public void setFullScreen(boolean fullscreen) {
		// The renderer only toggles, so it is called when the requested state differs from the
		// current one; asking for fullscreen while already fullscreen does nothing.
		if (fullscreen == !isFullScreen())
			mPlayerRenderer.toggleFullscreen();
		else if(!fullscreen == isFullScreen())
			mPlayerRenderer.toggleFullscreen();
	}
	
	@Override
	public int getBufferingPercentage() { 
		//Cast to int for the API compatibility
		return (int) mPlayerRenderer.getBufferingPercentage();
	}
	
	@Override
	public void setRebufferingMode(int newMode) { 
		mPlayerRenderer.setRebufferingMode(newMode);
	}
	
	@Override
	public void setRebufferingSize(int newSize) { 
		mPlayerRenderer.setRebufferingSize(newSize);
	}
	
	@Override
	public void addEventsListener(IPlayerEventsListener listener) { 
		// A null listener is logged and never reaches the renderer.
		if (listener != null)
		{		
			mPlayerRenderer.addEventsListener(listener);
		} else {
			Log.e("VideoPlayerViewSoftware", "IPlayerEventsListener Error: Listener cannot be null");
		}
	}
	
	@Override
	public void removeEventsListener(IPlayerEventsListener listener) { 
		mPlayerRenderer.removeEventsListener(listener);
	}
	
	@Override
	public int getBitratesSwitchesUp() { 
		return mPlayerRenderer.getBitratesSwitchesUp();
	}
	
	@Override
	public int getBitratesSwitchesDown() { 
		return mPlayerRenderer.getBitratesSwitchesDown();
	}


	@Override
	public int getRebuffers() { 
		return mPlayerRenderer.getRebuffers();
	}


	@Override
	public double getRebufferingTime() { 
		return mPlayerRenderer.getRebufferingTime();
	}


	@Override
	public float getFPS() { 
		return mPlayerRenderer.getFPS();
	}


	@Override
	public float getAvgFPS() { 
		return mPlayerRenderer.getAvgFPS();
	}


	@Override
	public float getEncodedFPS() { 
		return (float) mPlayerRenderer.getEncodedFPS();
	}


	@Override
	public int getLastMeasuredBandwidth() { 
		return mPlayerRenderer.getLastMeasuredBandwidth();
	}


	@Override
	public void setDropFrames(boolean dropFrames) { 
		mPlayerRenderer.setDropFrames(dropFrames);
	}
	
	@Override
	public void setVideoQuality(int videoQuality) { 
		mPlayerRenderer.setVideoQuality(videoQuality);
	}
	
	@Override
	public void setAvoidAudioOnlyStreams(boolean avoidAudioOnly) { 
		mPlayerRenderer.setAvoidAudioOnlyStreams(avoidAudioOnly);
	}
	
	@Override
	public void setUseBufferingWhenStarting(boolean useBufferingWhenStarting) {
		mPlayerRenderer.setUseBufferingWhenStarting(useBufferingWhenStarting);
	}
	
	@Override
	public void setHLSStartingAlgorithm(int hlsStartingAlgorithm) {
		mPlayerRenderer.setHLSStartingAlgorithm(hlsStartingAlgorithm);	
	}
	
	@Override
	public void setUseMultiThread(boolean useMultiThread) {
		mPlayerRenderer.setUseMultiThread(useMultiThread);	
	}
	
	@Override
	public void setManualSwitching(boolean value) {
		mPlayerRenderer.setManualSwithing(value);		
	}
	
	
	@Override
	public long getBytesLoaded() {
		return mPlayerRenderer.getBytesLoaded();
	}
	
	//No exposed methods
	@Override
	public TrackGroupArray getAvailableAudioTracks() { return null; }
	/**
	 * Audio track selection is not supported in this mode: the list is null, the index is always
	 * 0, and switching does nothing.
	 */
	@Override
	public int getCurrentAudioTrackIndex() { return 0; }
	@Override
	public void switchAudioTrack(int trackIndex) { }

	@Override
	public String getVersionDescription() {
		return "Java Lib Version: 6.123.1 - Native Library Version: " + mPlayerRenderer.getNativeComponentVersion();
	}
	
	@Override
	public void setDefaultAudioConfig(int sampleRate, int channels) {
		mPlayerRenderer.setDefaultAudioConfig(sampleRate, channels);
	}

	public Bitmap captureFrame(int width, int height) {
		int origWidth  = mPlayerRenderer.getVideoWidth();
		int origHeight = mPlayerRenderer.getVideoHeight();
		
		// No frame can be captured until the renderer reports a positive video size.
		if(origWidth <= 0 || origHeight <= 0){
			return null;
		}
		
		Bitmap origImg = Bitmap.createBitmap(origWidth, origHeight, Bitmap.Config.RGB_565);
		// RGB_565 takes 2 bytes per pixel, so 640x360 needs 460800 bytes, seen as 230400 shorts.
		ShortBuffer bytesBuffer = ByteBuffer.allocateDirect(origWidth*origHeight*2).asShortBuffer();
	
		if(origImg == null || bytesBuffer == null){
			return null;
		}
		
		mPlayerRenderer.captureFrame(bytesBuffer, origWidth, origHeight);
		origImg.copyPixelsFromBuffer(bytesBuffer);
		
		// The frame is captured at the video's own size and only then scaled to the requested
		// size.
		return getResizedBitmap(origImg, width, height);
		
	}
	
	private void playUrlInternal(boolean audioOnly, int startPosition) {
		//Octoshape delivery without a resolved stream has to go through the extractor first
		boolean isForOctoshape = (mMediaResource.getDeliveryMode() == 1);
		// The extractor is only needed when the Octoshape stream has not been resolved yet; a
		// resource that already has one plays directly.
		if(isForOctoshape && mMediaResource.getOctoshapeStream() == null) {
			octoAdapter.initExtractor(osb, this, new OctoshapeAdapter.OctoshapeActions() {
				@Override
				public void playOctoURL() {
					// Runs only when the adapter calls playOctoURL back, so playback waits for the
					// extractor; the captured arguments keep the original request.
					playContent(audioOnly, startPosition);
				}
			});
		} else {
			playContent(audioOnly, startPosition);
		}
	}
	
	// All play calls will end in playContent in order to manage the locks in a single place
	private void playContent(boolean audioOnly, int startPosition) {
		synchronized(mLock) {
			Log.d("AkamaiPlayer", "Android SDK 6.123.1. Url: " + mMediaResource.getResourceUrl());
			Log.d("AkamaiPlayer", "Using Software Decoding Module");
			// While a previous load is still running, the URL is handed to the renderer's delayed
			// playback instead of starting now, and the license check is skipped on this path.
			if (mPlayerRenderer.isLoading()) {
				Log.d("Android SDK SW", "Media is loading: delaying playback");
				mPlayerRenderer.delayedPlayback(mMediaResource.getResourceUrl(), audioOnly, startPosition);
			} else {
				// An invalid license returns quietly, with no playback and no error raised here.
				if (!mLicenseManager.isLicenseValid(mLicense)) return;
				// Reset just before a fresh start; a delayed playback leaves both fields
				// untouched.
				mLastPlayingPosition = -1;
				mPlayerRenderer.playUrl(mMediaResource.getResourceUrl(), audioOnly, startPosition);
				mResumingAfterActivityResume = false;
			}
		}
	}
	
	private Bitmap getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight) {
	    int oldWidth = bitmap.getWidth();
	    int oldHeight = bitmap.getHeight();
	    // calculate the scale
	    float scaleWidth = ((float) newWidth) / oldWidth;
	    float scaleHeight = ((float) newHeight) / oldHeight;
	    // create a matrix for the manipulation
	    Matrix matrix = new Matrix();
	    matrix.postScale(scaleWidth, scaleHeight);
	    // recreate the new Bitmap
	    Bitmap resizedBitmap = Bitmap.createBitmap(
	        bitmap, 0, 0, oldWidth, oldHeight, matrix, false);
	    return resizedBitmap;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void setHardwareSeekingProtection(boolean hardwareSeekingProtection) { }

	@Override
	public String about() {
		return "This software uses source code of FFmpeg licensed under the LGPLv3 and its source code can be downloaded from the following url: ";
	}

	@Override
	public void setForceFormatChange(boolean forceFormatChange) {
		//Do nothing
	}
	
	@Override
	public Boolean isBitrateSupported(int bitrate) {
		return true;
	}

	@Override
	public void setStartingBitrateIndex(int index) {
		//Not implemented
	}
	
	@Override
	public void clearRenderBuffer() {
		mPlayerRenderer.clearRenderBuffer();
	}

	@Override
	public void setAkamaiAlgorithmValue(int value) {
		// Negative values are ignored, and the renderer keeps its previous setting.
		if(value >= 0)
			mPlayerRenderer.setAkamaiAlgorithmValue(value);
	}
	
	@Override
	public void setNetSessionMode(int netSessionMode) {
		mPlayerRenderer.setNetSessionMode(netSessionMode);		
	}

	@Override
	public void mute() {
		MuteHelper.mute(mPlayerRenderer);
	}

	@Override
	public void unmute() {
		MuteHelper.unmute(mPlayerRenderer);
	}
	
	@Override
	public void setVideoBufferSize(int bufferSize) {
		// Only logs an error; the requested size is not applied.
		Log.e("Android SDK SW","The Buffer size is not modifiable for Software mode");
	}
	
	@Override
	public List<QualityLevel> getQualityLevels() {
		// Callers must not use quality levels in this mode, because this call throws instead of
		// returning a list.
		throw new UnsupportedOperationException("Not implemented in " + VideoPlayerViewSoftware.class.getSimpleName() + " mode");
	}

	@Override
	public void setQualityLevel(int qualityLevel) {
		//Not exposed
		throw new UnsupportedOperationException("Not implemented in " + VideoPlayerViewSoftware.class.getSimpleName() + " mode");
	}
	
	@Override
	public long getLastPTS() {
		// Timestamp queries and conversions are stubs here: each returns 0 whatever its input.
		return 0;
	}

	@Override
	public long toUTC(int pts) {
		return 0;
	}

	@Override
	public long fromUTC(int utc) {
		return 0;
	}

	@Override
	public long getCurrentPositionPeriod() {
		return 0;
	}

}
