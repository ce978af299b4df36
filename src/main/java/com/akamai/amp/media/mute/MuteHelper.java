/*
 * Keeps one process-wide mute flag and applies it to several kinds of sound output. Each mute or
 * unmute overload first updates the flag and then, if the target is non-null, sets that target's
 * volume: an IMuteable gets its own mute or unmute call, while MediaPlayer and SimpleExoPlayer get
 * 0.0 or 1.0. setCurrentMuteState pushes the stored flag onto a new IMuteable without changing the
 * flag.
 */
package com.akamai.amp.media.mute;

import android.media.AudioTrack;
import android.media.MediaPlayer;

import com.akamai.amp.utils.LogManager;
import com.akamai.exoplayer2.SimpleExoPlayer;

public class MuteHelper {
	private static final String TAG = "MuteHelper";

	public static final float MIN_VOLUME = 0.0f;
	public static final float MAX_VOLUME = 1.0f;
	public static float DUCK_VOLUME = 0.1f;
	/**
	 * Shared by every caller in the process and false at start, so setCurrentMuteState unmutes
	 * until something calls a mute method.
	 */
	private static boolean isMuted = false;

	public static boolean isMuted() {
		return isMuted;
	}

	public static boolean isUnmuted() {
		return !isMuted;
	}

	public static void mute() {
		isMuted = true;
	}

	public static void unmute() {
		isMuted = false;
	}

	public static void setMuteState(boolean isMuted) {
		MuteHelper.isMuted = isMuted;
	}

	public static void mute(IMuteable iMuteable) {
		// The flag is set before the null check, so mute(null) still records the muted state for
		// later setCurrentMuteState calls.
		mute();
		if (iMuteable == null)
			return;

		LogManager.log(TAG, "mute() to " + getClassName(iMuteable));
		iMuteable.mute();
	}

	public static void unmute(IMuteable iMuteable) {
		unmute();

		if (iMuteable == null)
			return;

		LogManager.log(TAG, "unmute() to " + getClassName(iMuteable));
		iMuteable.unmute();
	}

	public static void setVolume(IMuteable iMuteable, float volume) {

		if (iMuteable == null)
			return;

		LogManager.log(TAG, "unmute() to " + getClassName(iMuteable));
		iMuteable.setVolume(volume);
	}

	/**
	 * Reads the flag without changing it; for example, after mute(), an IMuteable passed here gets
	 * mute().
	 */
	public static void setCurrentMuteState(IMuteable iMuteable) {
		if (iMuteable == null)
			return;

		if (isMuted) {
			iMuteable.mute();
		} else {
			iMuteable.unmute();
		}
	}

	public static void setMuteState(IMuteable iMuteable, boolean isMuted) {
		MuteHelper.isMuted = isMuted;
		setCurrentMuteState(iMuteable);
	}

	public static void mute(MediaPlayer mediaPlayer) {
		mute();
		trySetVolume(mediaPlayer, MIN_VOLUME);
	}

	public static void unmute(MediaPlayer mediaPlayer) {
		unmute();
		trySetVolume(mediaPlayer, MAX_VOLUME);
	}

	public static void mute(AudioTrack audioTrack) {
		mute();
		// AudioTrack uses the platform's own volume bounds for setStereoVolume rather than the 0.0
		// to 1.0 constants used for the other players.
		trySetVolume(audioTrack, AudioTrack.getMinVolume());
	}

	public static void unmute(AudioTrack audioTrack) {
		unmute();
		trySetVolume(audioTrack, AudioTrack.getMaxVolume());
	}

	public static void mute(SimpleExoPlayer exoPlayer) {
		mute();
		trySetVolume(exoPlayer, MIN_VOLUME);
	}

	public static void unmute(SimpleExoPlayer exoPlayer) {
		unmute();
		trySetVolume(exoPlayer, MAX_VOLUME);
	}

	private static void trySetVolume(MediaPlayer mediaPlayer, float volume) {
		if (mediaPlayer == null)
			return;
		// The same gain goes to the left and right channels, so the stereo balance stays even.
		mediaPlayer.setVolume(volume, volume);
	}

	private static void trySetVolume(AudioTrack audioTrack, float volume) {
		if (audioTrack == null)
			return;
		audioTrack.setStereoVolume(volume, volume);
	}

	public static void trySetVolume(SimpleExoPlayer exoPlayer, float volume) {
		if (exoPlayer == null)
			return;
		exoPlayer.setVolume(volume);
	}

	private static String getClassName(IMuteable iMuteable) {
		if (iMuteable == null)
			return "-NULL IMuteable-";

		// getCanonicalName can return null, for example for an anonymous class, and the log line
		// then shows "null".
		return iMuteable.getClass().getCanonicalName();
	}

	public static void logCurrentMuteState() {
		LogManager.log(TAG, "MuteHelper.isMuted() " + isMuted());
	}
}
