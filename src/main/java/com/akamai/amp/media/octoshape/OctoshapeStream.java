/*
 * Holds the state of one Octoshape stream. setupStream creates a StreamPlayer for octoUrl and
 * attaches listeners that fill the public fields as reports arrive. gotUrl stores the HLS URL and
 * seek offset, then hands this object to the OctoshapeListener. The seek callbacks set isLive and
 * at most one of osaSeek or nativeSeek before calling onSeekResolved.
 */
package com.akamai.amp.media.octoshape;

import com.akamai.amp.utils.LogManager;

import octoshape.osa2.android.OctoshapeSystem;
import octoshape.osa2.android.StreamPlayer;
import octoshape.osa2.android.listeners.MediaPlayerListener;
import octoshape.osa2.android.listeners.StreamPlayerListener;
import octoshape.osa2.listeners.MultiStreamInfoListener;
import octoshape.osa2.listeners.ProblemListener;
import octoshape.osa2.listeners.StreamInfoListener;

public class OctoshapeStream {
	public String HLSUrl;
	public String octoUrl;
	public long maxDVR;
	public int offsetDVR;
	public boolean osaSeek;
	public boolean nativeSeek;
	public boolean isLive;
	public String[] sources;
	public int[] bitrates;
	public String source;
	/**
	 * Stays -1 until gotBaseStreamInfo reports a non-null source.
	 */
	public int bitrate = -1;
	public MediaPlayerListener mediaPlayerListener; /* holds the listener of each stream. */
	/**
	 * Assumed true until stream info arrives.
	 */
	public boolean isUnicast = true;
	public long osaSeekOffset;
	public StreamPlayer sp;
	
	private long osaDuration;
	public String name;
	
	private static final String TAG = "OctoStreamInfo";
	
	/**
	 * octoUrl must be set first. The returned player is also kept in sp, and the caller still has
	 * to call requestPlay on it.
	 */
	public StreamPlayer setupStream(OctoshapeSystem os, ProblemListener pl, OctoshapeExtractor.OctoshapeListener octoListener) {
			
	    sp = os.createStreamPlayer(octoUrl);
	    sp.setProblemListener(pl);
	    sp.setListener(getStreamPlayerListener(octoListener));
	    sp.setMultiStreamInfoListener(getMultiStreamInfoListener());
	    sp.setStreamInfoListener(getStreamInfoListener());
	    return sp;
	}
	
	private StreamInfoListener getStreamInfoListener() {
	    return new StreamInfoListener() {
	        public void gotStreamInfo(String info, String multicastFailureReason) {
	            // A null failure reason means unicast whatever info says. For example, "multicast"
	            // with a null reason gives true, and "multicast" with a non-null reason gives
	            // false.
	            isUnicast = multicastFailureReason == null || "unicast".equals(info);

	            LogManager.log(TAG, "Current playing stream is downloaded via: " + info + " with multicast status " + multicastFailureReason + " isUnicast " + isUnicast);
	        }
	    };
	}

	private MultiStreamInfoListener getMultiStreamInfoListener() {
	    return new MultiStreamInfoListener() {

	        public void gotMultiStreamInfo(String[] theSources, int[] theBitrates) {
	            sources = theSources;
	            bitrates = theBitrates;

	            int count = sources.length;
	            LogManager.log(TAG, count + " multi streams found");

	            // Indexes bitrates by the position in sources, so both arrays must be at least
	            // count long.
	            for (int i = 0; i < count; i++) {
	            	LogManager.log(TAG, "source: " + sources[i] + "\t bitrate: " + bitrates[i]);
	            }
	        }

	        public void gotBaseStreamInfo(String thisSource, int currentBitrate) {
	            // A null source leaves the previous source and bitrate in place.
	            if (thisSource == null) {
	                return;
	            }
	            source = thisSource;
	            bitrate = currentBitrate;

	            LogManager.log(TAG, "Current playing stream: " + source + " with bitrate: " + bitrate);
	        }
	    };
	}
	private StreamPlayerListener getStreamPlayerListener(final OctoshapeExtractor.OctoshapeListener octoListener) {
		return new StreamPlayerListener() {
			
			public void gotUrl(String url, long osaSeekOffset, MediaPlayerListener mediaPlayerListener) {
				OctoshapeStream.this.mediaPlayerListener = mediaPlayerListener;
				
				HLSUrl = url;
				OctoshapeStream.this.osaSeekOffset = osaSeekOffset;
				
				octoListener.urlFromOctoStream(OctoshapeStream.this, OctoshapeStream.this.mediaPlayerListener);
			}

			@Override
			public void resolvedNativeSeek(boolean live, String url) {
				isLive = live;
				osaSeek = false;
				nativeSeek = true;
				octoListener.onSeekResolved(osaSeek, nativeSeek, live);
			}

			@Override
			public void resolvedOsaSeek(boolean live, long dvr, String url) {
				isLive = live;
				// An OSA seek replaces a native one; resolvedNoSeek clears both flags
				// again.
				nativeSeek = false;
				osaSeek = true;
				// The same dvr value is stored as the on-demand duration or as the live DVR
				// window, depending on isLive.
				if (!isLive) {
					osaDuration = dvr;
				} else {
					maxDVR = dvr;
				}
				octoListener.onSeekResolved(osaSeek, nativeSeek, live);
			}

			@Override
			public void resolvedNoSeek(boolean live, String url) {
				isLive = live;
				osaSeek = false;
				nativeSeek = false;
				octoListener.onSeekResolved(osaSeek, nativeSeek, live);
			}

			@Override
			public void gotNewOnDemandStreamDuration(long duration) {
				/* Latest on-demand duration reported by Octoshape. */
				osaDuration = duration;
			}
		};
	}

	public long getOsaDuration() {
		// Live streams report maxDVR and on-demand streams report osaDuration, each divided by
		// 1000 with truncation; for example, 125500 gives 125.
		if (isLive) {
			return maxDVR / 1000;
		} else {
			return osaDuration / 1000;
		}
	}
	public boolean isOctoMultiStream() {
		// True once gotMultiStreamInfo has supplied a non-null sources array.
		return !(sources == null);
	}
}
