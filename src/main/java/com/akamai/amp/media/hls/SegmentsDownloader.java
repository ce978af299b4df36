/*
 * Tracks an HLS media playlist and a cursor into its segment list, and decides which segment is
 * downloaded next and which of the primary or backup playlist URLs is used. The constructor
 * creates two worker threads and passes them this object, and start() launches them.
 * reloadPlaylist() replaces the playlist and sets the cursor, getNextMediaSegment() hands out the
 * segment at the cursor and moves it forward, and the seek methods move the cursor to a time
 * position. Most reads and writes of the playlist, cursor and seek state go through the shared
 * ReentrantLock, because the worker threads and the seek callers touch them concurrently.
 */
package com.akamai.amp.media.hls;

import android.util.Log;

import com.akamai.amp.utils.LogManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SegmentsDownloader {
	
	private static final String TAG = "AMP SegmentsDownloader";
	/**
	 * Read only by the constructor, which logs each track's name and URI.
	 */
	private ArrayList<AudioGroupInfo> mAudioTracks = null;
	/**
	 * Selects the URL returned by getPlaylistPath(). It is toggled only by
	 * switchPrimaryBackupStreams(), and only when a backup URL exists.
	 */
	private boolean mWorkingWithPrimary = true;
    private String mPrimaryPlaylistUrl;
    private String mBackupPlaylistUrl;
	
    private Hashtable<String, String> mCookies;
	private PlayListParser mPlaylist = null;
	/**
	 * Set to false only when reloadPlaylist() receives content equal, ignoring case, to the
	 * current playlist text.
	 */
	private boolean mPlaylistChanged = true;
	private MemoryBufferProcessor mProcessor;
	/**
	 * Stays true until the first reload whose playlist is valid and non-empty. It selects between
	 * the initial start-position logic and resuming after the last downloaded segment.
	 */
	private boolean mFirstlyLoaded = true;
	
	/**
	 * Set by a primary/backup switch, so that the next segment handed out is flagged to force a
	 * discontinuity.
	 */
	private boolean mNextSegmentIsFromSwitch = false;
	/**
	 * Saved by getNextMediaSegment() so that a later reload can find where to resume. URL matching
	 * is used for zero media-sequence playlists, and the sequence number is used otherwise.
	 */
	private String mLastDownloadedSegmentUrl = null;
	private long mLastDownloadedSegmentMediaSequence = 0;
	
	// Index of the next segment in the playlist to hand out for download
	private int mCurrentSegmentIndex = -1;
	
	private SegmentsDownloaderThread mSegmentsDownloaderThread;
	public SegmentProcessingThread mSegmentProcessingThread;
	
	/**
	 * Running sum, in seconds, of the rounded durations of the segments before the one chosen by
	 * getSeekingSegmentIndex(). It is reported as SeekResult.Offset.
	 */
	private int mSegmentOffset;
	
	/**
	 * -1 means no seek is pending. Any other value is applied to the cursor by the next
	 * getNextMediaSegment() call.
	 */
	private int mSeekingSegmentIndex = -1;

    /**
     * When true, start() records its arguments but leaves both threads unstarted.
     */
    private boolean mCreateForUnitTesting = false;

    /**
     * Seconds into the chosen segment, set by getSeekingSegmentIndex() and copied onto that
     * segment's item by the seek and start-position paths.
     */
    private int mSeekOffset;
    /**
     * Media sequence to resume after on the first load. A value of -1 means none.
     */
    private int mLastPlayedSegmentSequence = -1;
    /**
     * Pending start time in seconds. It is consumed, and reset to -1, on the first playlist load.
     */
    private int mStartPosition = -1;
    
	private int mStartPositionOffset = 0;
	private int mTempStartPositionOffset = 0;
	/**
	 * Last DVR position reported by getPosition(). A value of -1 makes the next report take the
	 * segment's own position without smoothing.
	 */
	private int mLastDVRPositionReturned = -1;
	
	final private Lock mLock = new ReentrantLock(); 
	
	/**
	 * Get the total duration of the stream
	 * 
	 * @return : the duration in seconds
	 */
	public int getStreamDuration() {
		return mPlaylist.getDuration();
	}
	
	/**
	 * Get the client's bandwidth 
	 * 
	 * @return the client download bandwidth
	 */
	public int getClientBandwidth() {
		return mSegmentProcessingThread.getClientBandwidth();
	}

    /**
     * Get number of bytes downloaded
     * @return the number of bytes
     *
     */
    public long getNumberOfBytesDownloaded() {
        // Sums the byte counters of the two worker threads.
        return mSegmentProcessingThread.getNumberOfBytesDownloaded() + mSegmentsDownloaderThread.getNumberOfBytesDownloaded();
    }
	
	/**
	 * Get the playback type 
	 * 
	 * @return true if playing primary stream, else playing backup
	 */
	public boolean isPlayingPrimary() {
		return mWorkingWithPrimary ;
	}
	
	/**
	 * Check if there is a failover url 
	 * 
	 * @return true if there is a failover, otherwise false.
	 */
	public boolean isFailoverAvailable() {
		return mBackupPlaylistUrl != null;
	}
	
	/**
	 * Get the seeking segment index
	 * 
	 * @return the seeking segment index
	 */
	public int getSeekingSegmentIndex()
	{
		return mSeekingSegmentIndex;
	}
	
	public SegmentsDownloader(MemoryBufferProcessor processor, String primaryPlaylistUrl, String backupPlaylistUrl, Hashtable<String, String> cookies, PlayListParser playlist, int tempStartPositionOffset, int startPositionOffset, ArrayList<AudioGroupInfo> audioTracks, int seekingSegmentIndex){
		mAudioTracks = audioTracks;
		if ( mAudioTracks != null ) {
			for ( int i = 0; i < mAudioTracks.size(); i++ ) {
				Log.d(TAG, "Audio track: " + mAudioTracks.get(i).getName() + ", url: " + mAudioTracks.get(i).getUri());
			}
		}
		if (playlist != null ) {
			// Builds a new parser from the given playlist rather than keeping the caller's
			// reference.
			mPlaylist = new PlayListParser(playlist);
		}
		else {
			mPlaylist = new PlayListParser();
		}
		
		mPrimaryPlaylistUrl = primaryPlaylistUrl;
		mBackupPlaylistUrl = backupPlaylistUrl;
		mCookies = cookies;
		mProcessor = processor;
		mTempStartPositionOffset = tempStartPositionOffset;
		mStartPositionOffset = startPositionOffset;
		mSeekingSegmentIndex = seekingSegmentIndex;
		LogManager.log(TAG, "Segments Downloader started. Primary: "+mPrimaryPlaylistUrl+", Backup: "+mBackupPlaylistUrl);
	    // Both threads are created here but run only after start().
	    mSegmentsDownloaderThread = new SegmentsDownloaderThread(this);
	    mSegmentProcessingThread = new SegmentProcessingThread(this);


	}

	/**
	 * Start the segments downloader and processing threads
     *
     * @param lastPlayedSegmentSequence - the last played segment sequence number
     * @param startPosition - the start position
     * @param workWithPrimary - should work with primary, or backup
	 */
	public void start(int lastPlayedSegmentSequence,int lastDVRPositionreturned, int startPosition, boolean workWithPrimary)
	{			
		// A negative start position is ignored, which leaves any earlier value in place.
		if(startPosition >= 0)
		{
            mStartPosition = startPosition;
		}
        mWorkingWithPrimary = workWithPrimary;
		mLastPlayedSegmentSequence = lastPlayedSegmentSequence;
		mLastDVRPositionReturned = lastDVRPositionreturned;
        // Threads can be started only once, so start() must not be called a second time on the
        // same instance.
        if (!mCreateForUnitTesting) {
            mSegmentsDownloaderThread.start();
            mSegmentProcessingThread.start();
        }


	}
	
	void stop()
	{
		// Each thread is told to stop and then waited on for at most 250 ms, so stop() may return
		// while a thread is still finishing. An interrupt during the first join skips stopping the
		// second thread.
		try {
			if ( mSegmentsDownloaderThread !=null ) {
				LogManager.log(TAG, "Stopping mSegmentsDownloaderThread");
				mSegmentsDownloaderThread.stopThread();
				mSegmentsDownloaderThread.join(250);
				LogManager.log(TAG, "The mSegmentsDownloaderThread is stopped");
			}
			if ( mSegmentProcessingThread != null ) {
				LogManager.log(TAG, "Stopping mSegmentProcessingThread");
				mSegmentProcessingThread.stopThread();
				mSegmentProcessingThread.join(250);
				LogManager.log(TAG, "The mSegmentProcessingThread is stopped");
			}
		} catch (InterruptedException e) {
			Log.e(TAG, "stopDownloader: "+e.getMessage());
		} 
	}
	
	/**
	 * Get the total number of segments in the queue, which are waiting for download or decoding 
	 * 
	 * @return the total number of segments 
	 */
	public int getNumberOfSegmentsInQueue() {		
		// Counts the items from the cursor to the end of the list. Before the first load, or after
		// a reload reset, the cursor is -1 and the count is 0.
		if (mCurrentSegmentIndex != -1) {
			return mPlaylist.items().size() - mCurrentSegmentIndex; 
		}
		return 0;
	}
	
	/**
	 * Seek to the specified position in the stream
	 * 
	 * @param timeOffset - the specified position 
	 * @return the seek result
	 */
	public SeekResult octoSeekTo(int timeOffset, boolean isLive, int octoDuration) {
		
		// For VOD the upper bound is the caller-supplied duration. For live it is the playable
		// span that excludes the last three segments.
		if(!isLive) {
			if(timeOffset < 0 || timeOffset > octoDuration) {
				Log.e(TAG, "Invalid position: " + timeOffset + ". Stream Duration: " + octoDuration);
				return null;
			}
		}
		else {
			int segmentsBeforeLiveDuration = getSegmentsBeforeLiveDuration();
			if(timeOffset < 0 || timeOffset > segmentsBeforeLiveDuration) {
				Log.e(TAG, "Invalid position: " + timeOffset + ". Segments before live duration: " + segmentsBeforeLiveDuration);
				return null;
			}
		}
        return executeSeekAction(timeOffset);
	}
	
	/**
	 * Seek to the specified position in the stream
	 * 
	 * @param timeOffset - the specified position 
	 * @return the seek result
	 */
	public SeekResult seekTo(int timeOffset) {
        if (isInvalidPosition(timeOffset)) {
            return null;
        }
        return executeSeekAction(timeOffset);
	}

	private boolean isInvalidPosition(int timeOffset) {
        boolean isInvalid = false;
        int duration = getDuration();
        // Rejects positions below 0 or past the duration. A position exactly equal to the duration
        // is accepted.
        if (timeOffset < 0 || duration < timeOffset) {
            isInvalid = true;
        }
        if (isInvalid) {
            Log.e(TAG, "Invalid position: " + timeOffset + ". Duration: " + duration);
        }
        return isInvalid;
    }

    private int getDuration() {
        // Live streams measure up to the live-edge window, while VOD and event playlists use the
        // whole playlist duration.
        return isLive() ? getSegmentsBeforeLiveDuration() : getStreamDuration();
    }

    public SeekResult executeSeekAction(int timeOffset) {
        SeekResult res;
        try {

            mLock.lock();

            // Besides the index, this sets mSeekOffset and mSegmentOffset, which are read below.
            // The lock is reentrant, so the nested lock inside it does not deadlock.
            int seekIndex = getSeekingSegmentIndex(timeOffset);

            if (seekIndex < 0) {
                Log.e(TAG, "seekTo failed");
                return null;
            }

            // The pending index is picked up by getNextMediaSegment(), which also clears the
            // cancel flag raised on the next line.
            mSeekingSegmentIndex = seekIndex;

            mSegmentProcessingThread.cancelCurrentDownload();

            mCurrentSegmentIndex = mSeekingSegmentIndex;
            Log.d(TAG, "Seeking - CurrentSegment: " + mCurrentSegmentIndex);

            res = new SeekResult();
            MediaSegmentsInfo mmi = mPlaylist.items().get(mCurrentSegmentIndex);
            // The in-segment offset and the after-seek flag are stored on the playlist item
            // itself, so whoever processes that segment can use them.
            mmi.setOffset(mSeekOffset);
            mmi.setSegmentAfterSeek(true);
            res.SegmentUrl = mmi.getUrlKey();

            res.Offset = mSegmentOffset;
            // Clears DVR smoothing so that the next getPosition() reports the new segment's
            // position directly instead of the pre-seek value.
            mLastDVRPositionReturned = -1;

            mTempStartPositionOffset = 0;


            LogManager.log(TAG, "Seeking position: " + timeOffset +
                    " mCurrentSegmentIndex: " + mCurrentSegmentIndex + "  mSeekOffset " + mSeekOffset + " " + res.SegmentUrl);
        } finally {
            mLock.unlock();
        }

        return res;
    }
	
	public boolean isLive() {
		// Only a playlist that is neither complete nor an event counts as live.
		return !mPlaylist.isComplete() && !mPlaylist.isEvent();
	}	

    public MediaSegmentsInfo getNextMediaSegment() {

        // Checked once without holding the lock and checked again after any pending seek is
        // applied, because the seek can move the cursor.
        if (hasNextMediaSegment() == false) {
            return null;
        }

        MediaSegmentsInfo res;

        mLock.lock();

        try {

            if (mSeekingSegmentIndex != -1) {
                if (mCurrentSegmentIndex != mSeekingSegmentIndex) {
                    mCurrentSegmentIndex = mSeekingSegmentIndex;
                }
                // Lifts the download cancellation that the seek raised, now that the cursor is on
                // the seek target.
                mSegmentProcessingThread.resetCancelDownload();
                mSeekingSegmentIndex = -1;
            }

            if (hasNextMediaSegment() == false) {
                return null;
            }

            res = mPlaylist.items().get(mCurrentSegmentIndex);

            // Advances after reading, so the cursor always points at the next segment to hand out.
            mCurrentSegmentIndex++;

            mLastDownloadedSegmentMediaSequence = res.getMediaSequence();
            mLastDownloadedSegmentUrl = res.getUrlKey();
			if ( mNextSegmentIsFromSwitch ) {
				LogManager.log(TAG, "Next segment is from switch: forcing discontinuity");
				res.setForceDiscontinuity(true);
				mNextSegmentIsFromSwitch = false;
			}
        }
        finally {
            mLock.unlock();
        }

        return res;
    }
	
	/**
	 * Switch between primary and backup streams
	 */
	public synchronized void switchPrimaryBackupStreams() {
		// Without a backup URL the downloader is pinned to the primary stream. With one, it flips
		// streams and requests a fresh playlist from the new source.
		if (mBackupPlaylistUrl != null){
			mWorkingWithPrimary = !mWorkingWithPrimary;
			if ( mSegmentsDownloaderThread != null ) {
				mSegmentsDownloaderThread.forcePlaylistUpdate();
			}
			mNextSegmentIsFromSwitch = true;
			LogManager.log(TAG, "switchPrimaryBackup. Working with primary: " + mWorkingWithPrimary);
		} else {
			mWorkingWithPrimary = true;
		}
	}	
	
	/**
	 * Report segment download issues 
	 */
	public void reportSegmentDownloadIssues() {
		if ( mSegmentsDownloaderThread != null ) {
			mSegmentsDownloaderThread.forcePrimaryBackupSwitch();
			mSegmentsDownloaderThread.forcePlaylistUpdate();
		}
	}
	
	public boolean hasNextMediaSegment() {
		boolean hasSegment;
		
		mLock.lock();
		try {
			// An index of -1 means no playable position is set, so nothing is available even when
			// the list has items.
			hasSegment = 
				mPlaylist != null && 
				mPlaylist.items() != null &&
				mPlaylist.items().size() != 0 && 
				mCurrentSegmentIndex != -1 && 
				mCurrentSegmentIndex < mPlaylist.items().size();
		} finally {
			mLock.unlock();
		}
		return hasSegment;
	}
	

	
	/**
	 * Check if the playlist is complete (VOD)
	 * 
	 * @return true if the playlist is complete, else false 
	 */
	public boolean isPlaylistComplete() {
		return mPlaylist != null && mPlaylist.isValid() && mPlaylist.isComplete();
	}
	
	/**
	 * Reload a playlist
	 * 
	 * @param url - the playlist URL 
	 * @param playlist - the new playlist
	 * @return - true if success, other wise false
	 */
	public boolean reloadPlaylist(String url, String playlist) {
		// Unchanged content returns success without touching the cursor and marks the playlist as
		// unchanged for isPlaylistChanged().
		if (mPlaylist != null && mPlaylist.getContentData() != null && mPlaylist.getContentData().equalsIgnoreCase(playlist)) {
			mPlaylistChanged = false;
			return true;
		}
		
		mLock.lock();
		mPlaylistChanged = true;
		// The cursor is reset before loading, so a failed or empty load leaves it at -1 and no
		// segment is handed out.
		mCurrentSegmentIndex = -1;
		try {
			mPlaylist.load(url, playlist, mCookies);
			if (!mPlaylist.isValid() || mPlaylist.items().size() == 0) {
				return false;
			}
			int numOfItem = mPlaylist.items().size();
			boolean beginPlayback = true;			
			if (!mFirstlyLoaded){
				int i = 0;
				for (i = 0; i < numOfItem; i++){
					MediaSegmentsInfo item = mPlaylist.items().get(i);
					// A media sequence of 0 is treated as chunked content. Items are matched by
					// URL, and playback resumes after the matched item. Otherwise playback resumes
					// at the first item newer than the last download, for example last 105 with
					// sequences 104 to 109 gives index 2, the item with sequence 106.
					boolean isChunk = mPlaylist.getMediaSequence() == 0; //we have chunks if mSequence == 0
					if (isChunk){
						if (item.getUrlKey().equalsIgnoreCase(mLastDownloadedSegmentUrl)){
							mCurrentSegmentIndex = i+1;
							break;
						}
					} else {
						if (item.getMediaSequence() > mLastDownloadedSegmentMediaSequence){
							mCurrentSegmentIndex = i;
							break;
						}
					}
				}
				// If no resume point is found, live playback restarts three segments from the end,
				// for example index 7 of 10 items, and VOD restarts from 0.
				if (mCurrentSegmentIndex == -1) {
					if (isLive()) {
						if(numOfItem > 3)
						{
							mCurrentSegmentIndex = numOfItem - 3;
						}
						else 
						{
							mCurrentSegmentIndex = 0;
						}
					} else {
						mCurrentSegmentIndex = 0;
					}
				}
				
			} else {
				if (mLastPlayedSegmentSequence != -1){
					for (int i = 0; i < numOfItem; i++) {
						MediaSegmentsInfo item = mPlaylist.items().get(i);
						// This resumes after the last played sequence. A live match on the final
						// item is skipped, so beginPlayback stays true and playback falls back to
						// the live edge.
						if (item.getMediaSequence() == mLastPlayedSegmentSequence) {
							if (i < (numOfItem -1)) {
								mCurrentSegmentIndex = i + 1;
							} else if (isLive()) {
								continue;
							} else {
								mCurrentSegmentIndex = i + 1;
							}
							beginPlayback = false;
						}	
					}
				}
				
				if (mStartPosition != -1) {
					// A start position at or past the playlist duration is dropped. Otherwise the
					// seek offset is computed and the segment's position is recorded as both start
					// offsets.
					if (mStartPosition < mPlaylist.getDuration()) {
						mCurrentSegmentIndex = getSeekingSegmentIndex(mStartPosition);
						if (mCurrentSegmentIndex < 0) {
							mCurrentSegmentIndex = 0;
						}
                        mStartPositionOffset = mTempStartPositionOffset = mPlaylist.items().get(mCurrentSegmentIndex).getPosition();
                        mPlaylist.items().get(mCurrentSegmentIndex).setOffset(mSeekOffset);
						beginPlayback = false;
					}
					
					mStartPosition = -1;
				}
				LogManager.log(TAG, "Switch to begin...");
				
				// With no resume point and no start position, playback begins at the live edge for
				// live streams or at the first segment for VOD, and that segment is flagged as
				// after-seek.
				if(beginPlayback)
				{
					if (isLive()) {
						if(numOfItem > 3)
						{
							mCurrentSegmentIndex = numOfItem - 3;
						}
						else 
						{
							mCurrentSegmentIndex = 0;
						}
					} else {
						mCurrentSegmentIndex = 0;	
					}
					mPlaylist.items().get(mCurrentSegmentIndex).setSegmentAfterSeek(true);
				}
				
				mFirstlyLoaded = false;
			}
			
			if ( mCurrentSegmentIndex != -1 ) {
				return true;
			}
			LogManager.log(TAG, "Invalid playback");	
		} finally {
			mLock.unlock();
		}
		
		return false;
	}
	
	/**
	 * Check if a playlist is changed
	 * @return true if the playlist has been changed, else false.
	 */
	public boolean isPlaylistChanged() {
		return mPlaylistChanged;
	}

	/**
	 * Get cookies 
	 * 
	 * @return the HTTP cookies 
	 */
	public Hashtable<String, String> getCookies() {
		return mCookies;
	}

	/**
	 * Get playlist path
	 * 
	 * @return the playlist URL	
	 */
	public String getPlaylistPath() {
		return mWorkingWithPrimary ? mPrimaryPlaylistUrl : mBackupPlaylistUrl;
	}
	
	/**
	 * Get last segment duration
	 * @return - the duration in seconds
	 */
	public int getLastSegmentDuration() {
		// Rounds the duration of the final item in the current list.
		MediaSegmentsInfo segmentInfo = mPlaylist.items().get(mPlaylist.items().size()-1);
		return Math.round(segmentInfo.getDuration());
	}
	
	/**
	 * Get the buffer processor 
	 * @return the buffer processor 
	 */
	public MemoryBufferProcessor getBufferProcessor() {
		return mProcessor;
	}
	
	/**
	 * Get the player sequence information
	 * @param url - the segment URL
	 * @param timeOffset - the begin timestamp
	 * @return the sequence information
	 */
	public PositionResult getPosition(String url, int timeOffset) { 
		
		mLock.lock();
		PositionResult res = new PositionResult();
		try {
			// Looks up the URL in the current playlist and then in up to two earlier playlists
			// through the getLastPlaylist() chain, so segments that have already rolled out can
			// still be found.
			MediaSegmentsInfo tmpSegmentInfo = mPlaylist.getItemByUrl(url);
			
			PlayListParser pl = null;
			
			if ( tmpSegmentInfo == null ) {
				pl = mPlaylist.getLastPlaylist();
				if ( pl  != null ) {
					tmpSegmentInfo = pl.getItemByUrl(url);
				}
			}
			if ( pl != null && tmpSegmentInfo == null ) {
				PlayListParser lastPlaylist = pl.getLastPlaylist();
				if ( lastPlaylist != null ) {
					tmpSegmentInfo = lastPlaylist.getItemByUrl(url);
				}
			}
			
			int position = 0;
			int segmentDuration  = 0;
			boolean isSegmentExist = false;
			if ( tmpSegmentInfo != null ) {
				isSegmentExist = true;
				segmentDuration = Math.round(tmpSegmentInfo.getDuration());
				position = tmpSegmentInfo.getPosition();
			}
			Date timeNow = new Date();
			if ( isSegmentExist) {
				if ( mLastDVRPositionReturned == -1 ) {
					mLastDVRPositionReturned = position;
				}
				
				// Smooths jitter by keeping the previously reported position when the new one is
				// within one segment duration. For example, with a last value of 40, a new value
				// of 44 and a duration of 6, 40 is reported. A new value of 50 is reported and
				// stored.
				if ( Math.abs((mLastDVRPositionReturned - position)) <= segmentDuration) {
					position = mLastDVRPositionReturned;
				} else {
					mLastDVRPositionReturned = position;
				}
				
				res.setPositionInDVR(position);
				
				if (isLive()) {
					// The wall-clock time lags now by the seconds between this position and the
					// live-edge window start, and is clamped so it never lies in the future.
					int offsetMillis = 1000 * (int)(getSegmentsBeforeLiveDuration() - position);
					if (offsetMillis < 0) {
						offsetMillis = 0;
					}
					res.setPositionAsDate(new Date(timeNow.getTime() - offsetMillis));
				} else {
					res.setPositionAsDate(timeNow);
				}
			} else {
				// For an unknown segment, live streams report the live-edge window start and VOD
				// reports the current time.
				if (isLive()) {
					res.setPositionAsDate(new Date(timeNow.getTime() - 
							1000 * getSegmentsBeforeLiveDuration()));
				} else {
					res.setPositionAsDate(timeNow);
				}				
			}
		} finally {
			mLock.unlock();
		}
		return res;
	}
	
	/**
	 * Methods for unit testing
	 */
	public void setCreateForUnitTesting() {
        mCreateForUnitTesting = true;
    }
	
	/**
	 * Get the segment index for the passed position
	 * @param position the position to seek
	 * @return the segment index, or -1 if not found
	 */
	
	private int getSeekingSegmentIndex(int position)
	{
		if(mPlaylist == null
		   || mPlaylist.items() == null
		   || mPlaylist.items().size() == 0)
		{
			return -1; 
		}
		
		// Accumulates rounded durations until it reaches the segment containing the position. For
		// example, with durations 6, 6, 6 and position 8, this returns index 1 with mSeekOffset 2
		// and mSegmentOffset 6.
		mSegmentOffset = 0;
		
		try {
			mLock.lock();
			int numOfSegments = mPlaylist.items().size();
		
			// A position equal to the total duration never satisfies the loop test, so it maps
			// directly to the last segment, or to three from the end for live streams.
			if(position == getStreamDuration())
			{
				if (isLive()) {
					return numOfSegments - 3;
				} else {
					return numOfSegments - 1;
				}
				
			}
			
			
			for(int i  = 0; i < numOfSegments; ++i) {
				int duration = Math.round(mPlaylist.items().get(i).getDuration());
				if(mSegmentOffset + duration > position) {
					
					mSeekOffset = 0;
					
					if (isLive()) {					
						// Live seeks into the last three segments are clamped to the window start
						// with a zero in-segment offset.
						if (i > numOfSegments - 3) {
							i = numOfSegments - 3;
						} else {
							mSeekOffset = position - mSegmentOffset; 
						}
					} else {
						mSeekOffset = position - mSegmentOffset;
					}
					
					Log.d(TAG, "seekTo segment: " + i + ", offset(s): " + mSeekOffset);
					return i;
				}
				mSegmentOffset += duration;
			}
		} finally {
			mLock.unlock();
		}
		
		// A position beyond the sum of the rounded durations matches no segment.
		return -1;
	}
	
	public int getMediaSequenceForSegment(String key) {
		mLock.lock();
		
		try {
			MediaSegmentsInfo segmentInfo = mPlaylist.getItemByUrl(key);
			
			if(segmentInfo == null) {
				// An unknown segment URL yields -1.
				return -1;
			}
			
			return segmentInfo.getMediaSequence();
		} finally {
			mLock.unlock();
		}
	}
	
	/**
	 * Returns the playlist duration minus the durations of its last three items, which gives the
	 * latest safe live position. For example, a total of 60 with last items of 6 each gives 42.
	 * With two or fewer items, all of them are subtracted.
	 */
	public int getSegmentsBeforeLiveDuration() {
		
		int totalDur = 0;
		int i = 0;
		int retVal = 0;
		
		mLock.lock();
		try {		
			PlayListParser tmpPlaylist = mPlaylist;
					
			// If the current parser has no items, up to two earlier playlists are tried, and 0 is
			// returned if none has items.
			if(tmpPlaylist.items() == null) {
				tmpPlaylist = tmpPlaylist.getLastPlaylist();
                if(tmpPlaylist == null)
                {
                    return retVal;
                }
                else if(tmpPlaylist.items() == null) {
                    tmpPlaylist = tmpPlaylist.getLastPlaylist();
                    if(tmpPlaylist == null || tmpPlaylist.items() == null)
                    {
                        return retVal;
                    }
                }
			}
			
			int numOfSegments = tmpPlaylist.items().size();
			if(numOfSegments > 2) {
				i = numOfSegments - 3;
			}
			
			while(i < numOfSegments) {
				totalDur += tmpPlaylist.items().get(i).getDuration();
				++i;
			}
			
			retVal = tmpPlaylist.getDuration() - totalDur;
			
		} finally {
			mLock.unlock();
		}
		
		return retVal;
		
	}
	
	public int getStartPositionOffset() {
		return mStartPositionOffset;
	}
	
	/**
	 * Seeks reset this value to 0 while keeping getStartPositionOffset() unchanged.
	 */
	public int getTempStartPositionOffset() {
		return mTempStartPositionOffset;
	}
	
	public PlayListParser getPlaylist() {
		return this.mPlaylist;
	}
	
	
	
}
