/*
 * Drives HLS downloading. loadMainPlaylist fetches and parses the main playlist and returns its
 * variants, and start then picks the variant whose bandwidth matches exactly and hands it to a new
 * SegmentsDownloader. start only succeeds after a load has left the parser valid. Each later start
 * replaces the downloader but seeds the new one with the old one's offsets, playlist and seek
 * index. The remaining methods delegate to the current downloader, return neutral defaults when
 * there is none, and report failures to the MemoryBufferProcessor through setLastErrorCode.
 */
package com.akamai.amp.media.hls;

import android.util.Log;

import com.akamai.amp.media.hls.httpdownloaders.StringHttpDownloader;
import com.akamai.amp.utils.LogManager;
import com.akamai.amp.utils.Utils;

import java.util.ArrayList;
import java.util.Hashtable;

public class HlsClient {
	private static final String TAG = "Android SDK - HlsClient";
	private PlayListParser mParser = null;
	private SegmentsDownloader mSegmentsDownloader = null;
	private Hashtable <String, String> mCookies = null;
	
	public static int MAX_MEDIABUFFERS_IN_QUEUE = 4;
	
	private MemoryBufferProcessor mProcessor;
	
	public HlsClient(MemoryBufferProcessor processor)
	{
		mProcessor = processor;
		mParser = new PlayListParser();
	}
	
	public VariantItem []loadMainPlaylist(String url)
	{
		LogManager.log(TAG, "loadMainPlaylist. URL: " + url);
		StringHttpDownloader downloader = new StringHttpDownloader();
		String playListMainContent = downloader.loadFile(url, null, true);
		
		if (playListMainContent == null)
		{
			Log.e(TAG, "Failed to load " + url);
			// A download failure reports 0 together with the HTTP status, while a parse failure
			// further down reports -1 together with the parser's code.
			mProcessor.setLastErrorCode(0, downloader.getLastHttpResponseCode());
			return null;
		}
		
		LogManager.log(TAG, "Main play list downloaded, String of length " + playListMainContent.length());
		// Cookies from the main playlist are kept for the parser and passed on to every
		// SegmentsDownloader built in start.
		mCookies = downloader.getCookies();
		String realUrl = downloader.getProcessedURL();
		if (realUrl != null) {
			// If the processed URL differs from the requested one in whether it is HTTPS, the
			// whole load restarts from the processed URL, so its content and cookies replace
			// these. Otherwise parsing goes on with the processed URL in place of the requested
			// one.
			if ((Utils.isHTTPS(realUrl) && !Utils.isHTTPS(url)) || (!Utils.isHTTPS(realUrl) && Utils.isHTTPS(url))) {
				return loadMainPlaylist(realUrl);
			}
			url = realUrl;
		}
		mParser.load(url, playListMainContent, mCookies);
		if (mParser.isValid())
		{
			// A playlist without variants is treated as a master with a single variant, its own
			// URL at bandwidth 1, so start(1, ...) can select it.
			if (!mParser.isMasterPlaylist())
			{
				mParser.clearItems();
				mParser.addVariant(url, 1);
			}

			// Reaching here with no items returns null without setting any error code.
			ArrayList<MediaSegmentsInfo> streams = mParser.items();
			if (streams != null)
			{
				VariantItem [] items = new VariantItem[streams.size()];
				for (int i = 0; i < streams.size(); i++)
				{
					// The items come out in the parser's order, so callers can pass an item's
					// bandwidth back to start.
					items[i] = new VariantItem(
							streams.get(i).getBandwidth(),
							streams.get(i).getVideoResolutionWidth(),
							streams.get(i).getVideoResolutionHeight(),
							streams.get(i).getVideoCodec(),
							streams.get(i).getVideoCodecProfile(),
							streams.get(i).getAudioCodec());
					streams.get(i).printInfo();
				}
				return items;			
			}
		}
		else
		{
			mProcessor.setLastErrorCode(-1, mParser.getLastHTTPErrorCode());
		}
		
		return null;		
	}
	
	/**
	 * Returns false when the parser is not valid or when no stream has exactly the requested
	 * bandwidth; in both cases the running downloader is left untouched.
	 */
	public boolean start(int bandwidth, int mediaSequenceStartPointInPlaylist, int offset, int MAX_SEGMENTS_START_FROM_THIS_POINT, boolean isDVRSeekEnabledFromStart)
	{
		LogManager.log(TAG, "start. Bandwidth: " + bandwidth);
		if (mParser.isValid())
		{
			ArrayList<MediaSegmentsInfo> streams = mParser.items();
			String audioPlaylistUrl = null;
			if (streams != null)
			{
				String variantPlaylistUrl = null;
				// The first stream with the requested bandwidth is the variant, a second one is its audio playlist
				for (int i = 0; i < streams.size(); i++)
				{
					MediaSegmentsInfo info = streams.get(i);
					if (streams.get(i).getBandwidth() == bandwidth)
					{
						if (variantPlaylistUrl != null)
						{
							audioPlaylistUrl = info.getUrl();
							break;
						}
						else
							variantPlaylistUrl = info.getUrl();
					}
				}
				
				if (variantPlaylistUrl != null)
				{
					// The old downloader is stopped but kept, so its offsets, playlist and seeking
					// segment index can seed the replacement; with no previous downloader the
					// offsets stay 0 and the index stays -1.
					stopDownloader();					
					PlayListParser previousPlaylist = null;
					int tempOffset = 0;
					int skipDataOffset = 0;
					int prevPositionInPlaylist = -1;
					if (mSegmentsDownloader != null)
					{
						tempOffset = mSegmentsDownloader.getTempStartPositionOffset();
						skipDataOffset = mSegmentsDownloader.getStartPositionOffset();
						previousPlaylist = mSegmentsDownloader.getPlaylist();
						prevPositionInPlaylist = mSegmentsDownloader.getSeekingSegmentIndex();
					}
					
					mSegmentsDownloader = new SegmentsDownloader(
							mProcessor, 
							variantPlaylistUrl, 
							audioPlaylistUrl, 
							mCookies,
							previousPlaylist, 
							tempOffset, 
							skipDataOffset, 
							mParser.audioItems(),
							prevPositionInPlaylist);
					mSegmentsDownloader.start(mediaSequenceStartPointInPlaylist, offset, MAX_SEGMENTS_START_FROM_THIS_POINT, isDVRSeekEnabledFromStart);
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * stop(false) keeps the stopped downloader so that the next start carries its state over.
	 * stop(true) drops it and the cookies, so the next start begins fresh.
	 */
	public void stop(boolean full)
	{
		LogManager.log(TAG, "stop");
		stopDownloader();
		if (full)
		{
			mSegmentsDownloader = null;
			mCookies = null;
		}
	}
	
	/**
	 * Returns null when start has never built a downloader or stop(true) has dropped it.
	 */
	public SeekResult seekTo(int position_ms)
	{
		if (mSegmentsDownloader != null)
		{
			LogManager.log(TAG, "seekTo:" + position_ms);
			return mSegmentsDownloader.seekTo(position_ms);
		}
		else
			return null;
	}
	
	public SeekResult octoshapeSeekTo(int position_ms, boolean dvrSeek, int segmentIdInPlaylist)
	{
		if (mSegmentsDownloader != null)
		{
			LogManager.log(TAG, "seekTo:" + position_ms);
			return mSegmentsDownloader.octoSeekTo(position_ms, dvrSeek, segmentIdInPlaylist);
		}
		else
			return null;
	}
	
	private synchronized void stopDownloader()
	{
		LogManager.log(TAG, "stopDownloaderThread");
		
		if (mSegmentsDownloader != null)
			mSegmentsDownloader.stop();
	}
	
	/**
	 * This getter and the ones below return 0 when there is no downloader; isPlayingPrimary,
	 * isLive, getPosition and getMediaSequenceForSegment return true, false, null and -1 instead.
	 */
	public int getDuration()
	{
		if (mSegmentsDownloader != null)
			return mSegmentsDownloader.getStreamDuration();
		else
			return 0;
	}
	
	public int getDVRLength()
	{
		if (mSegmentsDownloader != null)
			return mSegmentsDownloader.getSegmentsBeforeLiveDuration();
		else
			return 0;
	}
	
	public int getNumberOfSegmentsInQueue()
	{
		if (mSegmentsDownloader != null)
			return mSegmentsDownloader.getNumberOfSegmentsInQueue();
		else
			return 0;
	}	
	
	public long getNumberOfBytesDownloaded()
	{
		if (mSegmentsDownloader != null)
			return mSegmentsDownloader.getNumberOfBytesDownloaded();
		else
			return 0;
	}

	public boolean isPlayingPrimary()
	{
		if (mSegmentsDownloader != null)
			return mSegmentsDownloader.isPlayingPrimary();
		else
			return true;
	}
	
	public boolean isLive()
	{
		if (mSegmentsDownloader != null)
			return mSegmentsDownloader.isLive();
		else
			return false;
	}
	
	public int getClientBandwidth()
	{
		if (mSegmentsDownloader != null)
			return mSegmentsDownloader.getClientBandwidth();
		else
			return 0;
	}
	
	public PositionResult getPosition(String sourceSegmentId, int positionInMilliseconds)
	{
		if (mSegmentsDownloader != null)
			return mSegmentsDownloader.getPosition(sourceSegmentId, positionInMilliseconds);
		else
			return null;
	}
	
	public int getMediaSequenceForSegment(String sourceSegmentId)
	{
		if (mSegmentsDownloader != null)
			return mSegmentsDownloader.getMediaSequenceForSegment(sourceSegmentId);
		else
			return -1;
	}
	
	public int getTempStartPositionOffset()
	{
		if (mSegmentsDownloader != null)
			return mSegmentsDownloader.getTempStartPositionOffset();
		else
			return 0;
	}
	
	public int getStartPositionOffset()
	{
		if (mSegmentsDownloader != null)
			return mSegmentsDownloader.getStartPositionOffset();
		else
			return 0;
	}
}
