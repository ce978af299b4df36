/*
 * Runs a background loop that keeps a playlist fresh for a SegmentsDownloader. Each pass waits
 * until the scheduled reload time. It then downloads the playlist text through a
 * StringHttpDownloader, retrying up to 40 times, and hands the text to the SegmentsDownloader to
 * parse. The next reload is scheduled from the last segment duration and from whether the playlist
 * changed. Once the playlist is reported complete, the loop waits until no media segment is left
 * and then ends. Other threads can stop the loop with stopThread, bring the next reload forward
 * with forcePlaylistUpdate, or request a primary/backup switch that is applied before the next
 * download attempt.
 */
package com.akamai.amp.media.hls;

import android.text.format.Time;
import android.util.Log;

import com.akamai.amp.media.hls.httpdownloaders.StringHttpDownloader;
import com.akamai.amp.utils.LogManager;

public class SegmentsDownloaderThread extends Thread {
    private static final String TAG = "Android SDK HW - SegmentsDownloaderThread";
    private SegmentsDownloader mSegmentsDownloader = null;
    /**
     * Written by stopThread from another thread and read by the loops in run and getPlaylistData,
     * hence volatile.
     */
    private volatile boolean mStop = false;
    /**
     * Caps the download attempts for one reload; after half of them (20) fail with 404, a
     * primary/backup switch is requested.
     */
    private final int MAX_DOWNLOAD_RETRIES = 40;
    private StringHttpDownloader mHttpLoader = null;
    /**
     * Set by forcePrimaryBackupSwitch and consumed and cleared by checkParams before the next
     * download attempt.
     */
    private boolean mForcePlaylistSwitch = false;
    /**
     * The earliest time the next reload may start. The Time constructor sets it to the epoch, so
     * the first pass of run reloads at once.
     */
    private Time mReloadTime = null;
    private Time mLastFailoverTime = null;
    /**
     * Counts reloads in a row that returned an unchanged playlist; it drives the growing reload
     * interval in setDurationAndTimeout.
     */
    private int mUnchangedCount = 0;
    private int mStreamDuration = 0;
    private int mLastSegmentDuration = 0;
    /**
     * Summed from playlist string lengths, so it counts characters of playlist text.
     */
    private long mNumberOfBytesDownloaded = 0;

    public SegmentsDownloaderThread(SegmentsDownloader segmentsDownloader) {
        this.mSegmentsDownloader = segmentsDownloader;
        this.mStop = false;
        mReloadTime = new Time();
        this.mHttpLoader = new StringHttpDownloader();
    }

    /**
     * The cancel runs on its own short-lived thread, so the caller returns without waiting for the
     * loader to close its stream or disconnect.
     */
    public void stopThread() {
        mStop = true;

        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        mHttpLoader.cancelDownload();
                    }
                }
        ).start();
    }

    /**
     * Moving the reload time to now lets the time check in run pass on its next poll, within about
     * 200 ms.
     */
    public void forcePlaylistUpdate() {
        if (mReloadTime != null) {
            mReloadTime.setToNow();
        }
    }

    public long getNumberOfBytesDownloaded() {
        return mNumberOfBytesDownloaded;
    }

    @Override
    public void run() {
        super.run();

        Log.i(TAG, "Running Segment Downloader Thread: " + mStop);
        // Reset on each run, so the counter covers only this thread's current run.
        mNumberOfBytesDownloaded = 0;

        try {
            while (!mStop) {

                if (mReloadTime != null) {
                    Time curTime = new Time();
                    curTime.setToNow();

                    // A negative compare means now is still before the reload time, so the loop
                    // polls again every 200 ms.
                    if (Time.compare(curTime, mReloadTime) < 0)  {
                        sleep(200);
                        continue;
                    }
                }

                if (mSegmentsDownloader.isPlaylistComplete()) {

                    // We have reached the end of the Playlist; wait until all its segments are consumed.
                    while ((true == mSegmentsDownloader.hasNextMediaSegment()) && (mStop==false)) {
                        sleep(200);
                        continue;
                    }
                    // Setting the flag here separates a natural end from a stop request in the
                    // logs; both paths then leave the thread.
                    if (mStop==false) {
                        LogManager.log(TAG, "Playlist is completed");
                        mStop=true;
                    }
                    else {
                        LogManager.log(TAG, "Thread 1: returning *");
                    }
                    return;
                }

                // A failure ends the thread for good; that covers every retry failing, a stop
                // during download, or the playlist failing to parse.
                if (!reloadPlaylist()) {
                    LogManager.error(TAG, "Failed to reload a playlist");
                    return;
                }
            }

            LogManager.log(TAG, "Thread 1: returning");
        } catch (Exception e) {
            LogManager.error(TAG, "Error in thread: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public synchronized void forcePrimaryBackupSwitch() {
        Time currentTime = new Time();
        currentTime.setToNow();

        // Allow a forced primary/backup switch at most once every 8 seconds
        if (mLastFailoverTime == null || (currentTime.toMillis(true) - mLastFailoverTime.toMillis(true) > 8000))
        {
            mForcePlaylistSwitch = true;
            mLastFailoverTime = currentTime;
        }
    }

    private boolean reloadPlaylist() {
        // Cookies are copied from the segments downloader before every reload, so the request
        // carries its current cookies.
        mHttpLoader.setCookies(mSegmentsDownloader.getCookies());
        String playlistPath = mSegmentsDownloader.getPlaylistPath();
        String playlistData = getPlaylistData(playlistPath);
        // Read again because checkParams may have switched primary/backup during the download, so
        // the parser gets the path that was actually fetched.
        playlistPath = mSegmentsDownloader.getPlaylistPath();

        if (playlistData == null) {
            // A null result caused by a stop request is not reported as an error.
            if (!mStop) {
                mSegmentsDownloader.getBufferProcessor().setLastErrorCode(0, mHttpLoader.getLastHttpResponseCode());
            }
            return false;
        }

        mNumberOfBytesDownloaded += playlistData.length();

        if (mSegmentsDownloader.reloadPlaylist(playlistPath, playlistData)) {
            long tsReloadPlaylistTimeout = setDurationAndTimeout();

            mReloadTime.setToNow();
            // The next reload is due at now plus the timeout in milliseconds.
            mReloadTime.set(mReloadTime.toMillis(false) + tsReloadPlaylistTimeout);
        } else {
            LogManager.error(TAG, "ReloadPlaylist: Failed to parse variant playlist");
            return false;
        }

        return true;
    }

    /**
     * Example with 6 s segments: a changed playlist gives 6000 ms. Unchanged reloads then give
     * 6000*2/3 = 4000 ms, then 9000*2/3 = 6000 ms, and then 18000*2/3 = 12000 ms from the third
     * on. A duration of 0 is treated as 10 s.
     */
    private long setDurationAndTimeout() {
        mLastSegmentDuration = mSegmentsDownloader.getLastSegmentDuration();
        if (mLastSegmentDuration == 0) {
            mLastSegmentDuration = 10;
        }

        long tsReloadPlaylistTimeout;

        if (mSegmentsDownloader.isPlaylistChanged()) {
            this.mUnchangedCount = 0; // playlist changed, reload often
            tsReloadPlaylistTimeout = mLastSegmentDuration * 1000;
        } else {
            if (this.mUnchangedCount == 0) {
                tsReloadPlaylistTimeout = mLastSegmentDuration * 1000;
            } else if (this.mUnchangedCount == 1) {
                tsReloadPlaylistTimeout = mLastSegmentDuration * 1500;
            } else {
                tsReloadPlaylistTimeout = mLastSegmentDuration * 3000;
            }

            tsReloadPlaylistTimeout *= 2;
            tsReloadPlaylistTimeout /= 3;

            this.mUnchangedCount++;
        }

        return tsReloadPlaylistTimeout;
    }

    /**
     * Returns the first non-empty body. If the thread is already stopped, it returns null without
     * a request. After 40 failures, or a stop mid-way, it returns whatever the last attempt gave.
     */
    private String getPlaylistData(String playlistPath) {
        int errorCount = 0;
        String playlistData = null;
        boolean playlistIsInvalid = false;

        while (errorCount < MAX_DOWNLOAD_RETRIES && !mStop) {
            // Pending switches are applied before each attempt; the path is read after them so the
            // request goes to the switched stream.
            checkParams(errorCount);
            playlistPath = mSegmentsDownloader.getPlaylistPath();

            playlistData = mHttpLoader.loadFile(playlistPath, null, false);

            playlistIsInvalid = playlistData == null || playlistData.length() == 0;

            if (playlistIsInvalid) {
                errorCount++;

                sleepOnBadPlaylist(errorCount);
            } else {
                break;
            }
        }

        return playlistData;
    }

    /**
     * The switch requested here can still be dropped by the 8-second window in
     * forcePrimaryBackupSwitch.
     */
    private void checkParams(int errorCount) {
        int lastHttpCode = mHttpLoader.getLastHttpResponseCode();

        // Switch Primary/Backup stream after half of retries failed
        if ((lastHttpCode == 404) && (errorCount == (MAX_DOWNLOAD_RETRIES / 2))) {
            LogManager.log(TAG, "Primary/backup switch requested by playlist thread");
            forcePrimaryBackupSwitch();
        }

        if (mForcePlaylistSwitch) {
            LogManager.log(TAG, "Primary/backup switch executed by playlist thread and ordered by segment thread");
            mSegmentsDownloader.switchPrimaryBackupStreams();
            mForcePlaylistSwitch = false;
        }

    }

    private void sleepOnBadPlaylist(int errorCount) {
        LogManager.error(
                TAG,
                "Failed to load variant playlist: " + mSegmentsDownloader.getPlaylistPath() +
                        ". Number of retries: " + errorCount +
                        ". Last HTTP code: " + mHttpLoader.getLastHttpResponseCode()
        );

        // An interrupt is caught here, so the retry loop keeps going.
        try {
            sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public int getStreamDuration() {
        return mStreamDuration;
    }
}
