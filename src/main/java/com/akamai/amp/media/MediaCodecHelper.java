/*
 * Implements the player codec interface in Java by routing calls to a MediaEngine that it creates
 * lazily, passing itself and the stored surface. The expected order is setSurface, then
 * createStreamingMediaPlayer, then enqueueBuffer and the state calls. releasePlayer drops the
 * engine so the next create builds a fresh one. While no engine exists, queries return fixed
 * fallbacks and enqueued buffers are dropped. The on* callbacks log and forward to the listener
 * set through setOnStreamPropertiesChange, which close clears.
 */
package com.akamai.amp.media;

import android.util.Log;
import android.view.Surface;

import com.akamai.amp.media.decoder.MediaBuffer;
import com.akamai.amp.media.decoder.MediaEngine;
import com.akamai.amp.media.hls.PlayingSegmentInfo;
import com.akamai.amp.media.mute.MuteHelper;

@SuppressWarnings("unused")
public class MediaCodecHelper implements IPlayerCodecHelper {

	/**
	 * Created by createStreamingMediaPlayer and set back to null by releasePlayer. Every use
	 * checks it for null first, except mute and unmute, which hand it to MuteHelper as is.
	 */
	private MediaEngine _mediaEngine;
	/**
	 * Written by onVideoPropertiesChange and returned by getBitrateOfLastSegmentPushed; it stays 0
	 * until the first video properties change.
	 */
	private int _lastQualityIndex = 0;
	/**
	 * Passed to the engine only at construction, so setSurface must come before
	 * createStreamingMediaPlayer for the engine to receive it; null here makes isAudioOnly true.
	 */
	private Surface _surface;
	private IStreamPropertiesChange mEventsListener;

	private final String TAG = "MediaCodecHelper";

	@Override
	public void initEventCallbacks() {
		Log.d(TAG, "initEventCallbacks");
	}

	@Override
	public boolean initNativeEngine() {
		Log.d(TAG, "initNativeEngine");

		return true;
	}

	@Override
	public void setOnStreamPropertiesChange(IStreamPropertiesChange event) {
		Log.d(TAG, "setOnStreamPropertiesChange");
		this.mEventsListener = event;
	}

	@Override
	public void setSurface(Surface surface) {
		Log.d(TAG, "setSurface");
		_surface = surface;
	}

	@Override
	public boolean createStreamingMediaPlayer() {
		Log.d(TAG, "createStreamingMediaPlayer");
		// The guard makes repeated calls harmless: a second call keeps the existing engine and
		// still returns true.
		if (_mediaEngine == null) {
			_mediaEngine = new MediaEngine(this, _surface);
			_mediaEngine.start();
		}
		return true;
	}

	@Override
	public int getBufferInQueue() {
		if (_mediaEngine != null) {
			return _mediaEngine.getBufferCount();
		}

		// With no engine the queue count is reported as Integer.MAX_VALUE, not 0.
		return Integer.MAX_VALUE;
	}

	@Override
	public void setPlayingPauseState(boolean bPlaying) {
		Log.d(TAG, "setPlayingPauseState: " + bPlaying);
		if (_mediaEngine != null) {
			_mediaEngine.setMediaState(bPlaying ? MediaEngine.MEDIA_STATE_PLAYING : MediaEngine.MEDIA_STATE_PAUSED);
		}
	}

	@Override
	public boolean enqueueBuffer(String path, byte[] frame, boolean isReset, boolean bStart, int qualityIndex,
								 boolean bTrick, int playbackRate, int itemsToSkip) {
		Log.d(TAG, "enqueueBuffer: " + path);

		// Without an engine the frame is discarded, yet the method still returns true.
		if (_mediaEngine != null) {
			MediaBuffer mediaBuffer = new MediaBuffer(frame, path, isReset, bStart, bTrick,
					MediaBuffer.MEDIA_BUFFER_TYPE_AUDIO_VIDEO, playbackRate, qualityIndex, itemsToSkip);

			_mediaEngine.enqueueBuffer(mediaBuffer);
		}

		return true;
	}

	@Override
	public long getTimePosition() {
		if (_mediaEngine != null) {
			return _mediaEngine.masterSampleTime;
		}

		return 0;
	}

	@Override
	public void clearBuffer() {
		Log.d(TAG, "clearBuffer");

		if (_mediaEngine != null) {
			_mediaEngine.setMediaState(MediaEngine.MEDIA_STATE_PAUSED);
			_mediaEngine.clearBuffers();
		}
	}

	@Override
	public int getBitrateOfLastSegmentPushed() {
		return _lastQualityIndex;
	}

	@Override
	public boolean isRebuffering() {
		Log.d(TAG, "isRebuffering");
		if (_mediaEngine != null)
			return _mediaEngine.isRebuffering();
		return false;
	}

	@Override
	public int getCurrentPosition(PlayingSegmentInfo playingSegmentInfo) {
		// With no engine, path keeps whatever the caller put there: a fresh object with a null
		// path yields -1, while a reused one holding an earlier path yields 0.
		if (_mediaEngine != null) {
			playingSegmentInfo.path = _mediaEngine.getCurrentSegmentURL();
		}
		playingSegmentInfo.offset = 0;

		return (playingSegmentInfo.path != null) ? 0 : -1;
	}

	@Override
	public boolean isAudioOnly() {
		Log.d(TAG, "isAudioOnly");
		return _surface == null;
	}

	@Override
	public boolean isSurfaceAvailable() {
		Log.d(TAG, "isSurfaceAvailable");
		return _surface != null;
	}

	@Override
	public void releasePlayer() {
		Log.d(TAG, "releasePlayer");
		if (_mediaEngine != null) {
			// Nulling the field after terminate lets a later createStreamingMediaPlayer build a
			// new engine instead of keeping the terminated one.
			_mediaEngine.terminate();
			_mediaEngine = null;
		}
	}

	@Override
	public void shutdownNativeMediaEngine() {
		Log.d(TAG, "shutdownNativeMediaEngine");
	}

	@Override
	public void close() {
		Log.d(TAG, "close");
		this.mEventsListener = null;
	}

	@Override
	public int onVideoPropertiesChange(int bitrate, int width, int height, int qualityIndex) {
		Log.d(TAG, "onVideoPropertiesChange");
		if (this.mEventsListener != null)
			this.mEventsListener.onVideoPropertiesChange(bitrate, width, height, qualityIndex);
		// Recorded after the listener is notified, so a listener that calls
		// getBitrateOfLastSegmentPushed during the callback still sees the previous value.
		_lastQualityIndex = qualityIndex;

		return 0;
	}

	@Override
	public int onAudioPropertiesChange(int bitrate, int channels, int sampleRate) {
		Log.d(TAG, "onAudioPropertiesChange");
		if (this.mEventsListener != null)
			this.mEventsListener.onAudioPropertiesChange(bitrate, channels, sampleRate);

		return 0;
	}

	@Override
	public int onStartBuffering() {
		Log.d(TAG, "onStartBuffering");
		if (this.mEventsListener != null)
			this.mEventsListener.onStartBuffering();

		return 0;
	}

	@Override
	public int onEndBuffering() {
		Log.d(TAG, "onEndBuffering");
		if (this.mEventsListener != null)
			this.mEventsListener.onEndBuffering();

		return 0;
	}

	@Override
	public int onPlaybackFinished() {
		Log.d(TAG, "onPlaybackFinished");
		if (this.mEventsListener != null)
			this.mEventsListener.onPlaybackFinished();

		return 0;
	}

	public int onError() {
		Log.d(TAG, "onError");
		if (this.mEventsListener != null)
			this.mEventsListener.onError();

		// clearBuffer must run before releasePlayer, because releasePlayer nulls the engine and
		// clearBuffer would then do nothing.
		clearBuffer();
		releasePlayer();

		return 0;
	}

	@Override
	public boolean isResettingTimestamps() {
		// Fixed at true here, while NativeMediaPlayerHelper reports false.
		return true;
	}

	@Override
	public boolean isLibraryLoaded() {
		return true;
	}

	@Override
	public void mute() {
		// MuteHelper receives the engine even when it is null, for example before
		// createStreamingMediaPlayer or after releasePlayer.
		MuteHelper.mute(_mediaEngine);
	}

	@Override
	public void unmute() {
		MuteHelper.unmute(_mediaEngine);
	}

	@Override
	public void setVolume(float level) {

	}
}
