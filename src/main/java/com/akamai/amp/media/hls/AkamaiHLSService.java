package com.akamai.amp.media.hls;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.format.Time;

import com.akamai.amp.utils.LogManager;
import com.akamai.amp.utils.Utils;

import java.util.Date;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Service to handle communication between the player and the HLS Server. The service is also responsible
 * to handle messages from the client.
 */
public class AkamaiHLSService extends Service implements MemoryBufferProcessor {

    /**
     * Used for communication with the client
     */
    final Messenger mMessenger;

    /**
     * Register client to the Service message code.
     */
    public static final int MSG_REGISTER_CLIENT = 1;

    /**
     * Unregister client from the Service message code.
     */
    public static final int MSG_UNREGISTER_CLIENT = 2;

    /**
     * Loading master playlist message code.
     */
    public static final int MSG_LOAD_MAIN_PLAYLIST = 3;
    
    /**
     * Main playlist is loaded. Result is sent to the client.
     */
    public static final int MSG_MAIN_PLAYLIST_IS_LOADED = 4;
    
    /**
     * Start the playback with certain bandwidth. Index passed.
     */
    public static final int MSG_START_PLAY = 5;
    
    /**
     * The result of starting to play HSL content (i.e. if the buffering is
     * started successfully)
     */
    public static final int MSG_PLAY_IS_STARTED = 6;
    
    /**
     * Stop the server. Close all the connections, release all resources;
     */
    public static final int MSG_STOP_SERVER = 7;

    /**
     * Sent from Service to client with the number of queued and processed buffers
     */
    public static final int MSG_QUEUED_SEGMENTS = 8;
    
    /**
     * Periodic message used by the Service to send the playback information
     * (queued buffers, last PTS and bandwidth) to the client.
     */
    public static final int MSG_UPDATE_PLAYBACK_INFO = 9;
    
    /**
     * Sent from client to Service to ask to seek
     */
    public static final int MSG_PLAYER_SEEK = 10;

    /**
     * Sent from Service to client
     */
    public static final int MSG_SEEK_SUCCEEDED = 11;
    
    /**
     * Sent from client to Service when it is asked to pause
     */
    public static final int MSG_PLAYER_PAUSED = 12;
    
    /**
     * Sent from client to Service when it is asked to resume
     */
    public static final int MSG_PLAYER_RESUMED = 13;

    /**
     * Sent from Service to client
     * Contains current client bandwidth as arg1 and
     * number of downloaded bytes as a long under BYTES_LEN_POSITION_KEY
     */
    public static final int MSG_BANDWIDTH_INFO = 14;

    /**
     * Used for sending message from client to request bitrate switch
     * Arg1 contains bps value
     */
    public static final int MSG_SWITCH_BITRATE = 15;

    /**
     * Used for sending message from client to request position 
     */
    public static final int MSG_GET_POSITION_REQUEST = 16;

    /**
     * Used for sending message from service to client after getting the last position.
     */
    public static final int MSG_GET_POSITION_RESULT = 17;
    
    /**
     * Sent from Service to client
     * Contains value of 'bitrate' switch command in arg1
     * Contains -1 for live streams or the current position for VOD in arg2
     */
    public static final int MSG_SWITCH_BITRATE_SUCCEEDED = 18;
    
    /**
     * Sent from Service to client when playback finished (either VOD or LIVE)
     * Contains the last HTTP error code as arg1
     */
    public static final int MSG_PLAYBACK_FINISHED = 19;
    
    /**
     * Sent from Service to Client when it resumed successfully
     */
    public static final int MSG_RESUME_SUCCEEDED = 20;
    
    /**
     * Sent from client to change the 'net session' mode
     */
    public static final int MSG_NETSESSION_MODE = 21;

    /**
     * Sent from Service to Client when it has an error
     * Arg1 the actual HTTP error code
     * Arg2 holds error type
     */
    public static final int MSG_PLAYBACK_ERROR = 22;
    
    /**
     * Sent from Service to client when a segment of media data is downloaded
     * This message is sent before the data is processed
     */
    public static final int MSG_SEGMENT_DOWNLOADED = 23;    
    
    /**
     * The number of segments cached before starting the server.
     */
    public static final int CACHE_SIZE = 1;

    /**
     * the RTSP port used for communication.
     */
    public static final int RTSP_PORT = 7655;

    /**
     * The error code of no error.
     */
    public static final int NO_ERROR = 0;

    /**
     * The error code of main play list load error.
     */
    public static final int MAIN_PLAYLIST_LOAD_ERROR = 1;

    /**
     * The error code of invalid server state.
     */
    public static final int INVALID_SERVER_STATE_ERROR = 2;
    
    /**
     * The error code occur when the processing of the buffer fail.
     */
    public static final int PROCESSING_BUFFER_ERROR = 3;

    /**
     * The main service Tag.
     */
    private static final String TAG = "Android SDK HW - Service";

    /**
     * A load is continuous stream.
     */
    public  static final int STREAM_RESULT_IS_LIVE_STREAM = 0;
    
    /**
     * A load is a VOD stream.
     */
    public static final int STREAM_RESULT_IS_VOD_STREAM = 1;
    
    /**
     * An error occur during load of stream.
     */
    public static final int STREAM_RESULT_IS_ERROR = -1;

    /**
     * The Key to pass the master playlist to 
     * load to the service.
     */
    public static final String HSL_SERVER_URL_KEY = "HlsServerUrl";
    
    /**
     * The Key to pass the start position of the playback.
     */
    public static final String START_POSITION_KEY = "StartPositionKey";
    
    /**
     * The Keys used to send data to client via Bundle
     */
    public static final String DVR_POSITION_KEY = "DVRPositionKey";
    public static final String DATE_POSITION_KEY = "DatePositionKey";
    public static final String LAST_PTS_POSITION_KEY = "LastPtsPositionKey";
    public static final String STARTOFFSET_POSITION_KEY = "StartOffsetPositionKey";
    public static final String BUFFERS_TO_DOWNLOAD_POSITION_KEY = "BuffersToDownloadPositionKey";
    public static final String CURRENT_SEGMENT_URL_KEY = "CurrentSegmentUrlKey";
    public static final String BYTES_LEN_POSITION_KEY = "BytesLenPositionKey";
    public static final String SEGMENT_DOWNLODED_URL_KEY = "SegmentDownloadedUrlKey";
    public static final String SEGMENT_DOWNLODED_DATA_KEY = "SegmentDownloadedDataKey";
    
    /**
     * The default 'net session' mode.
     */
    private static final int NETSESSION_MODE_SEAMLESS = 0;
    
    /**
     * The native helper running the media server.
     */
    private NativeHelper mNativeHelper;

    /**
     * The hls client to be used to deliver data to the HLS server.
     */
    private HlsClient mHlsClient;

    /**
     * The start position passed by the client when loading the main playlist.
     */
    private int mStartPosition;
    
    /**
     * The number of samples in cache.
     */
    private int mSamplesInCache;
    
    /**
     * The number of buffers processed by the server.
     */
    private int mBuffersProcessed;

    /**
     * The last http code.
     */
    private int mLastHTTPErrorCode;

    /**
     * States associated with HLS server support.
     */
    private enum ServerState {
        IS_STOPPED,
        IS_MAIN_PLAY_LIST_OBTAINED,
        IS_WAITING_FOR_START,
        IS_PLAYING,
        IS_STOPPING
    }; 

    /**
     * The State of the server.
     */
    private ServerState mServerState = ServerState.IS_STOPPED;

    /**
     * The class holding seeking information.
     */
    private SeekResult mSeekResult = null;
    
    /**
     * Flag indicating a pending seek operation.
     */
    private boolean mSeekingPending = false;
    
    /**
     * The class holding the time of pausing.
     */
    private Time mPauseTime = new Time();
    
    /**
     * The stream duration
     */
    private int mStreamDuration = 0;
    
    /**
     * The number od samples processed after seeking.
     */
    private int mSamplesAfterSeeking = -1;

    /**
     * Flag indication whether the playback finished event was already sent to client
     */
    private boolean mFinishedEventSent = false;
    
    /**
     * The interface used to send data to player.
     */
    private  Messenger mClient;

    /**
     * Lock guarding segment processing and seeking.
     */
    private final Lock mProcessingLog;

    /**
     * Last reported client bandwidth
     */
    private int mLastClientBandwidthReported;
    
    /**
     * The type of network session current running.
     */
    private int mNetSessionMode;

    /**
     * The default constructor.
     */
    public AkamaiHLSService() {
        // The lock is built before the handler, and the handler before the messenger, because the
        // messenger wraps the handler.
        mProcessingLog = new ReentrantLock();
        mIncomingHandler = new IncomingHandler();
        mMessenger = new Messenger(mIncomingHandler);
        mNativeHelper = new NativeHelper();
        mHlsClient = new HlsClient(this);
        mClient = null;
        mStartPosition = -1;
        mSamplesInCache = 0;
        mBuffersProcessed = 0;
        mServerState = ServerState.IS_STOPPED;
        mSeekResult = null;
        mSeekingPending = false;
        mPauseTime = new Time();
        mStreamDuration = 0;
        mSamplesAfterSeeking = -1;
        mFinishedEventSent = false;
        // -1 is never reported as a bandwidth, so the first nonzero reading is always sent.
        mLastClientBandwidthReported = -1;
        mNetSessionMode = NETSESSION_MODE_SEAMLESS;
    }

    /**
     * Sets the last error occur during the stream processing
     */
    @Override
    public void setLastErrorCode(int arg1, int arg2) {
        // The second argument is stored as the last HTTP code and sent in arg1, and the first
        // argument goes in arg2 as the error type, matching MSG_PLAYBACK_ERROR.
        mLastHTTPErrorCode = arg2;
        sendMessageToClient(MSG_PLAYBACK_ERROR, arg2, arg1);
    }

    /**
     * Returns the buffers in queue.
     * @return the buffers in queue.
     */
    @Override
    public int getBuffersInQueue() {
        return mNativeHelper.getBuffersInQueue();
    }
    
    /**
     * Returns the number of buffers processed. 
     * @return the number of buffers processed.
     */
    public int getBuffersProcessed() {
        return mBuffersProcessed;
    }
    
    /**
     * True if buffered data is processed right away.
     */
    @Override
    public boolean forceBufferProcessing() {
        // Any seek that has not yet been confirmed to the client asks for buffered data to be
        // processed at once.
        return mSeekResult != null;
    }
    
    /**
     * returns client bandwidth initially calculated
     */
    public int getClientBandwidth() {
        return mHlsClient.getClientBandwidth();
    }

    /**
     * Handler of incoming messages from clients.
     */
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            String url;
            switch (msg.what) {
                case MSG_REGISTER_CLIENT:
                    LogManager.log(TAG, "New client connected" + mClient);
                    mClient = msg.replyTo;
                    break;
                case MSG_UNREGISTER_CLIENT:
                    LogManager.log(TAG, "MSG_UNREGISTER_CLIENT");
                    mClient = null;
                    stop(true);
                    break;
                case MSG_PLAYER_SEEK:
                    int position = msg.arg1;
                    LogManager.log(TAG, "MSG_PLAYER_SEEK: " + position);
                    seek(position);
                    break;
                case MSG_PLAYER_RESUMED:
                    LogManager.log(TAG, "MSG_PLAYER_RESUMED");
                    Time resumeTime = new Time();
                    resumeTime.setToNow();
                    long millis = resumeTime.toMillis(true);
                    // Pause length in seconds, for example resumed 90000 ms after pausing gives
                    // 90. It is only logged, and playback always continues from the last position.
                    LogManager.log(TAG, "Paused during " + (((millis - mPauseTime.toMillis(true)) / 1000)) 
                                 + " second, less then " + mStreamDuration + ". Continue from last position");
                    sendMessageToClient(MSG_RESUME_SUCCEEDED, 0, 0);
                    
                    // Pause and resume are forced in the native helper only for live streams below
                    // the version checked by Utils.isAndroid30_orAbove.
                    if (mHlsClient.isLive() && !Utils.isAndroid30_orAbove()) {
                        LogManager.log(TAG, "Forcing resuming");
                        mNativeHelper.forceResume();
                    }
                    
                    break;                    
                case MSG_PLAYER_PAUSED:
                    LogManager.log(TAG, "MSG_PLAYER_PAUSED");
                    // The pause time and duration are recorded only while playing. A pause in any
                    // other state leaves the previous values.
                    if (mServerState == ServerState.IS_PLAYING) {
                        mPauseTime.setToNow();
                        mStreamDuration = mHlsClient.getDuration();
    
                        if (mHlsClient.isLive() && !Utils.isAndroid30_orAbove()) {
                            LogManager.log(TAG, "Forcing pause");
                            mNativeHelper.forcePause();
                        }                        
                    }
                    break;
                case MSG_SWITCH_BITRATE:
                {
                    LogManager.log(TAG, "MSG_SWITCH_BITRATE");
                    PlayingSegmentInfo segmentInfo = new PlayingSegmentInfo();
                    String currentSegment = null;
                    if (mNativeHelper.getCurrentPosition(segmentInfo) == 0) {
                        currentSegment = segmentInfo.path;
                    }
                    LogManager.log(TAG, "Current playing path: " + currentSegment);
                    int maxBandwidth = msg.arg1;
                    
                    int mediaSequence = -1;
                    if (currentSegment != null) {
                        mediaSequence = mHlsClient.getMediaSequenceForSegment(currentSegment);
                    }
                    
                    PositionResult positionResult = getPosition();
                    int offset = -1;
                    
                    if (mHlsClient.isLive() ) {
                        if( positionResult != null ) {
                            offset = positionResult.getPositionInDVR();
                        }
                        // For live streams the client always gets -1 in arg2. The DVR position is
                        // used only as the restart offset.
                        int windowSize = -1;                        
                        notifyBitrateChangeSucceeded(maxBandwidth, windowSize);
                    }
                    else {
                        // For VOD the position comes back to the client in arg2, falling back to 0
                        // when no position is available, and the restart offset stays -1.
                        int windowSize = 0;
                        if( positionResult != null ) {
                            windowSize = positionResult.getPositionInDVR();
                        }
                        notifyBitrateChangeSucceeded(maxBandwidth, windowSize);
                    }                        

                    // A bitrate switch stops the server while keeping the cache, then restarts at
                    // the variant limited to arg1. Restarting one before the current media
                    // sequence replays the playing segment. With no current segment this is -2.
                    stop(false);
                    mServerState = ServerState.IS_WAITING_FOR_START;
                    // The cache counters are not reset here, so the server restarts after the
                    // first successful segment rather than caching again.
                    mHlsClient.start(maxBandwidth, mediaSequence - 1, offset, -1, mHlsClient.isPlayingPrimary());
                    LogManager.log(TAG, "Switch command managed properly");
                }
                    break;
                case MSG_NETSESSION_MODE:
                    LogManager.log(TAG, "Changing netsession mode to: " + msg.arg1);
                    mNetSessionMode = msg.arg1;
                    break;
                case MSG_GET_POSITION_REQUEST:
                    Message positionMsg = Message.obtain(null, MSG_GET_POSITION_RESULT);
                    Bundle bundle = new Bundle();
                    PlayingSegmentInfo segmentInfo = new PlayingSegmentInfo();
                    String currentStreamSegment = null;
                    if (mNativeHelper.getCurrentPosition(segmentInfo) == 0) {
                        currentStreamSegment = segmentInfo.path;
                    }

                    if (mHlsClient.isLive()) {
                        PositionResult result = getPosition();
                        Date date = null;
                        // With no live position available (not playing or native lookup failed),
                        // the duration recorded at the last pause and the current time are
                        // reported instead.
                        if (result == null) {
                            date = new Date();
                            bundle.putInt(DVR_POSITION_KEY, mStreamDuration);
                            bundle.putLong(DATE_POSITION_KEY, date.getTime());
                        } else {
                            date = result.getPositionAsDate();
                            if (date == null) {
                                date = new Date();
                            }
                            bundle.putInt(DVR_POSITION_KEY, result.getPositionInDVR());
                            bundle.putLong(DATE_POSITION_KEY, date.getTime());
                        }

                    } else {
                        // VOD reports only the start offset of the current segment, without DVR or
                        // date keys.
                        int offset = getTempStartPositionOffset();
                        bundle.putInt(STARTOFFSET_POSITION_KEY, offset);
                    }

                    bundle.putString(CURRENT_SEGMENT_URL_KEY, currentStreamSegment);
                    positionMsg.setData(bundle);
                    try {
                        if (mClient != null) {
                            mClient.send(positionMsg);
                        }
                    } catch (RemoteException e) {
                        LogManager.error(TAG, "Failed to send MSG_GET_POSITION_RESULT message to the client");
                    }
                    break;
                case MSG_START_PLAY:
                    // MSG_START_PLAY is accepted only once the main playlist is loaded. Otherwise
                    // the client gets -1 and nothing starts.
                    if (mServerState != ServerState.IS_MAIN_PLAY_LIST_OBTAINED) {
                        sendMessageToClient(MSG_PLAY_IS_STARTED, -1, 0);
                        return;
                    }
                    
                    int bandwidth = msg.arg1;
                    mServerState = ServerState.IS_WAITING_FOR_START;
                    mHlsClient.start(bandwidth, -1, -1, mStartPosition, true);

                    mSamplesAfterSeeking = -1;
                    mFinishedEventSent = false;
                    mLastHTTPErrorCode = 0;
                    mSamplesInCache = 0;
                    mBuffersProcessed = 0;
                    break;
                case MSG_LOAD_MAIN_PLAYLIST:
                    // A load request in any state other than stopped first stops everything and
                    // clears the cache, then loads anyway.
                    if (mServerState != ServerState.IS_STOPPED) {
                        LogManager.log(TAG, "MSG_LOAD_MAIN_PLAYLIST: Invalid service state: "
                                + String.valueOf(mServerState));                                    
                        stop(true);
                    }
                    
                    url = msg.getData().getString(HSL_SERVER_URL_KEY);
                    mStartPosition = msg.getData().getInt(START_POSITION_KEY);
                    new MainPlaylistLoader(AkamaiHLSService.this).execute(url);
                    break;
                case MSG_STOP_SERVER:
                    stop(true);
                    break;
                case MSG_UPDATE_PLAYBACK_INFO:
                    // The update loop ends once no client is registered, because the next tick is
                    // not scheduled. A new loop starts only with the next server start.
                    if (mClient == null) break;
                    Message message = obtainMessage(MSG_UPDATE_PLAYBACK_INFO);
                    int clientBandwidth = getClientBandwidth();
                    // schedule the next periodic update
                    sendMessageDelayed(message, 1000);    
                    notifyNumberOfPendingBuffers(getBuffersInQueue(), getBuffersProcessed(),
                            mHlsClient.getNumberOfSegmentsInQueue());                    
                    notifyClientBandwidth(clientBandwidth);
                    
                    // Finish is reported only when native playback is done and no segments wait
                    // for download. notifyPlaybackFinished sends it once per start or seek.
                    if (mNativeHelper.isPlaybackFinished() && mHlsClient.getNumberOfSegmentsInQueue() == 0) {
                        notifyPlaybackFinished();
                    }
                    break;       
                default:
                    super.handleMessage(msg);
                }
            }

            private void notifyBitrateChangeSucceeded(int newBandwidth, int remainingSeconds) {
                sendMessageToClient(MSG_SWITCH_BITRATE_SUCCEEDED, newBandwidth, remainingSeconds);                
            }
    }

    /**
     *  The incoming handler instance.
     */
    final IncomingHandler mIncomingHandler;

    /**
     * Processes the segment buffer.
     * @param data the buffer to process
     */
    @Override
    public boolean processBuffer(String url, byte[] data, int length, boolean discontinuity, boolean encrypted, int mediaSequence,
                                int duration, boolean ignore) {
        // The client gets a copy of every downloaded segment before the state check, so it is
        // notified even when the server is stopped and the data is then rejected.
        sendMessageToClient(MSG_SEGMENT_DOWNLOADED, url, data);        
        if (mServerState != ServerState.IS_PLAYING &&
                mServerState != ServerState.IS_WAITING_FOR_START) {
            return false;
        }
       
        // Segment processing and seek() share this lock, so a seek can't swap mSeekResult while a
        // segment is fed to the native helper. Every return after this point unlocks first, so any
        // new early return must do the same or later seeks and segments block forever.
        mProcessingLog.lock();
        if (mSeekResult != null) {
            LogManager.log(TAG, "Seeking pending: " + mSeekingPending + ".  SegmentUrl: "+ mSeekResult.SegmentUrl + " . url: " + url);
        }
        // While a seek is pending, only the segment the seek resolved to is fed to the native
        // helper. Other segments are dropped but true is returned, so the caller treats them as
        // handled and moves on.
        if (mSeekingPending && mSeekResult != null && !mSeekResult.SegmentUrl.equalsIgnoreCase(url)) {
            LogManager.log(TAG, "Seeking pending. No processing segment: " + url);
            mProcessingLog.unlock();
            return true;            
        }
        
        LogManager.log(TAG, "Samples in cache: " + mSamplesInCache + " Next Url: " + url + " - State: " + mServerState);
        LogManager.log(TAG, "Process buffer. Size: " + data.length);
        
        int retryCount = 0;
        boolean pass = false;
        int err = 0;
        // The native call gets at most 3 tries, 200 ms apart, so a failing segment blocks this
        // thread and holds the lock for about 600 ms in sleeps before it is reported. err keeps
        // the last result and becomes the return value.
        while (retryCount < 3) {
            err = mNativeHelper.processSegment(url, data, mSeekingPending);
            if (err != 0) {
                LogManager.log(TAG, "Error processing the segment! Retries: " + retryCount);    
                retryCount++;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;                    
            }
            
            if (retryCount > 0) {
                LogManager.log(TAG, "Recovered from error!");
            }
            
            pass = true;
            break;
        }
        
        if (pass) {
            mBuffersProcessed++;
            // The first CACHE_SIZE segments (one, with the current value) are only cached. The
            // server is started on the next successful segment, so the start needs CACHE_SIZE + 1
            // processed segments.
            if (mSamplesInCache < CACHE_SIZE){
                mSamplesInCache++;
                mProcessingLog.unlock();
                return true;
            }

            if (mServerState == ServerState.IS_WAITING_FOR_START) {
                int segmentsDuration = mHlsClient.getDuration();
                LogManager.log(TAG, String.format("Starting Server. Port: %d, Duration: %d seconds", RTSP_PORT, segmentsDuration));
                // A live stream is started with duration 0, while VOD passes the total duration in
                // seconds. If the start fails, arg1 stays -1, the client gets MSG_PLAY_IS_STARTED
                // with -1, and the state remains IS_WAITING_FOR_START.
                err = mNativeHelper.startServer(RTSP_PORT, 
                        mHlsClient.isLive() ? 0 : mHlsClient.getDuration());
        
                int arg1 = -1;
                int arg2 = 0;
                
                if (err == 0) {
                    mServerState = ServerState.IS_PLAYING;
                    if (mHlsClient.isLive()) {
                        arg2 = mHlsClient.getDVRLength();
                        arg1 = STREAM_RESULT_IS_LIVE_STREAM;
                    }
                    else {
                        arg1 = STREAM_RESULT_IS_VOD_STREAM;
                        arg2 = mHlsClient.getDuration();        
                    }
                }
        
                LogManager.log(TAG, "Sending start command to the media client. Result: " + arg1);
                sendMessageToClient(MSG_PLAY_IS_STARTED, arg1, arg2);
        
                // This first MSG_UPDATE_PLAYBACK_INFO starts the one-second update loop, and the
                // handler reschedules each tick itself. It is posted even when the server start
                // failed, and it replaces the loop of an earlier start.
                mIncomingHandler.removeMessages(MSG_UPDATE_PLAYBACK_INFO);
                Message message = mIncomingHandler.obtainMessage(MSG_UPDATE_PLAYBACK_INFO);                
                mIncomingHandler.sendMessageDelayed(message, 1000);
            }
            else {
                // On the first segment processed after a seek, the countdown is set to 3. It is
                // decremented right away, so MSG_SEEK_SUCCEEDED is sent after that segment plus
                // two more, or earlier once the download queue is empty.
                if (mSeekingPending) {
                    LogManager.log(TAG, "Seeking pending. Setting cache size: " + CACHE_SIZE);
                    mSamplesAfterSeeking = 3;           
                    mSeekingPending = false;
                }
                
                if (mSamplesAfterSeeking > 0) {
                    mSamplesAfterSeeking--;
                }
                 if (mSeekResult != null && ((mSamplesAfterSeeking == 0) 
                             || mHlsClient.getNumberOfSegmentsInQueue() == 0)) {
                     mSamplesAfterSeeking = -1;
                     LogManager.log(TAG, "Restarting playback after a seeking operation");
                     // mSeekResult is cleared only if the send succeeds, so a failed send is
                     // retried on the next segment. With no client registered, the send counts as
                     // successful.
                     boolean sent = sendMessageToClient(MSG_SEEK_SUCCEEDED, mSeekResult.Offset, 0);
                     if (sent) {
                         mSeekResult = null;                     
                         mFinishedEventSent = false;
                     }
                }                 
            }
        } else {
            LogManager.error(TAG, "Failed to process the media segment");
            // Error type 6 goes out with the last HTTP code. setLastErrorCode swaps its arguments,
            // so the client gets the HTTP code in arg1 and 6 in arg2.
            setLastErrorCode(6, mLastHTTPErrorCode);
        }
        
        mProcessingLog.unlock();
        return err == 0;
    }

    /**
     * send message
     * @param what    the opertion code to sent
     * @param arg1    the arg1 to pass to the client.
     * @param arg2    the arg2 to pass to the client.
     * @return true if successful
     */
    private boolean sendMessageToClient(int what, int arg1, int arg2) {
        // With no registered client nothing is sent and true is returned. Only a RemoteException
        // gives false.
        if (mClient != null) {
            Message msg = Message.obtain(null, what);
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            try {
                mClient.send(msg);
            } catch (RemoteException e) {
                LogManager.error(TAG, "Failed to send message to the client");
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Send message to client with url/Bytearray.
     */
    private boolean sendMessageToClient(int what, String url, byte[] data) {
        if (mClient != null) {
            Message msg = Message.obtain(null, what);
            Bundle bundle = new Bundle();
            bundle.putString(SEGMENT_DOWNLODED_URL_KEY, url);
            bundle.putByteArray(SEGMENT_DOWNLODED_DATA_KEY, data);
            msg.setData(bundle);            
            try {
                mClient.send(msg);
            } catch (RemoteException e) {
                LogManager.error(TAG, "Failed to send message to the client");
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }
    
    /**
     * seek in the current stream.
     * @param pos the position to seek to.
     */
    private void seek(int pos) {
        // The lock is reentrant, so the recursive seek(0) below can take it again on the same
        // thread.
        mProcessingLog.lock();
        mSeekResult = mHlsClient.seekTo(pos);
        LogManager.log(TAG, "Seek result is null: " + (mSeekResult == null));
        if (mSeekResult != null) {
            mSeekingPending = true;
        } else {
            LogManager.log(TAG, "Error while seeking. Going to the start of the playback");
            // A seek that fails falls back to position 0 once. If seeking to 0 also fails,
            // mSeekResult stays null and no seek is pending.
            if (pos != 0){
            	seek(0);
            }
        }
        
        mProcessingLog.unlock();
    }

    /**
     * Called by the framework when a client binds to this service
     * @param intent the intended content.
     * @return the binder of the messenger.
     */
    @Override public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    /**
     * Called by the framework when a client unbinds the service.
     * @param intent the intended content.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding stops the server and the service. Returning false means onRebind will not be
        // called.
        stop(true);
        stopSelf();
        return false;
    }

    /**
     * Notify the number of pending segments.
     */
    public void notifyNumberOfPendingBuffers(int segmentuploaded, int completed, int buffersQueued) {
        if (mClient == null) return;

        Bundle bundle = new Bundle();
        Message message = Message.obtain(null, MSG_QUEUED_SEGMENTS, segmentuploaded, completed);
        bundle.putInt(BUFFERS_TO_DOWNLOAD_POSITION_KEY, buffersQueued);        

        long lastPts = mNativeHelper.getLastPTS();
        bundle.putLong(LAST_PTS_POSITION_KEY, lastPts);
        message.setData(bundle);
        
        try {
            mClient.send(message);
        } catch (Exception e) {
            LogManager.error(TAG, "Error sending messsage. sendNumberOfQueuedSegments");
            e.printStackTrace();
        }
    }

    /**
     * Notifies client about bandwidth client
     */
    private void notifyClientBandwidth(int bandwidth) {        
        // Bandwidth is sent only when it changes and is nonzero, so a steady bandwidth produces
        // one message instead of one per second.
        if (mClient == null || bandwidth == mLastClientBandwidthReported || bandwidth == 0) return;
     
        Bundle bundle = new Bundle();
        Message message = Message.obtain(null, MSG_BANDWIDTH_INFO, bandwidth, 0);
        final long bytesLen = (mHlsClient != null ? mHlsClient.getNumberOfBytesDownloaded() : 0);
        bundle.putLong(BYTES_LEN_POSITION_KEY, bytesLen);
        message.setData(bundle);

        try {
            mClient.send(message);
        } catch (Exception e) {
            LogManager.error(TAG, "Error sending messsage. notifyClientBandwidth");
            e.printStackTrace();
        }    

        // The value is recorded even if sending failed, so a failed report is not retried until
        // the bandwidth changes.
        mLastClientBandwidthReported = bandwidth;        
    }

    /**
     * Sends message to client indicating
     * that playback finished
     */
    private void notifyPlaybackFinished() {
        // Without a client the flag stays unset, so a client that registers later still gets the
        // event.
        if (mClient == null || mFinishedEventSent) return;            
    
        mFinishedEventSent = true;
        sendMessageToClient(MSG_PLAYBACK_FINISHED, mLastHTTPErrorCode, 0);
    }
    
    /**
     * Main playlist loader.
     */
    private class MainPlaylistLoader extends AsyncTask<String,
        Void, VariantItem []> {

        private AkamaiHLSService mService;
        
        /**
         * The default constructor.
         * @param service the service to report to.
         */
        public MainPlaylistLoader(AkamaiHLSService service) {
            mService = service;
        }
        
        /**
         * Loads the master playlist.
         * @return the list of available bandwidths
         */
        @Override
        protected VariantItem[] doInBackground(String... url) {
            // Runs off the main thread. Only the first URL is used.
            return mService.loadMainPlaylist(url[0]);
        }
        
        /**
         * Called by the system when the data is loaded.
         */
        @Override
        protected void onPostExecute(VariantItem [] result) {
            LogManager.log(TAG, "onPostExecute");
            // Runs on the main thread, so the state change in sendMainPlaylistLoadedResult happens
            // on the same thread as the handler.
            mService.sendMainPlaylistLoadedResult(result);
            super.onPostExecute(result);
        }
        
    }

    /**
     * Sends the main playlist loaded result to the client.
     * @param result the list of available bandwidth.
     */
    public void sendMainPlaylistLoadedResult(VariantItem [] result) {
        Message msg = Message.obtain(null, MSG_MAIN_PLAYLIST_IS_LOADED);
        if (result != null) {
            msg.arg1 = NO_ERROR;
            Bundle b = new Bundle();
            b.putParcelableArray("Bandwidths", result);
            msg.setData(b);
            // The state moves to IS_MAIN_PLAY_LIST_OBTAINED only on success, and a failed send
            // rolls it back to stopped. A failed load leaves the state unchanged.
            mServerState = ServerState.IS_MAIN_PLAY_LIST_OBTAINED;
        } else {
            msg.arg1 = MAIN_PLAYLIST_LOAD_ERROR;
            // On failure the HTTP code recorded during the load is sent in arg2.
            msg.arg2 = mLastHTTPErrorCode;
        }
        
        if (mClient != null) {
            try {
                mClient.send(msg);
            } catch (RemoteException e) {
                LogManager.error(TAG, "Failed to send MSG_MAIN_PLAYLIST_IS_LOADED message to the client");
                mServerState = ServerState.IS_STOPPED;
            }
        }
    }
    
    
    /**
     * load master playlist helper method.
     * @see AkamaiHLSService#MSG_LOAD_MAIN_PLAYLIST 
     * @param url the address to load the playlist from.
     * @return the list of available bandwidth
     */
    public VariantItem[] loadMainPlaylist(String url) {
        return mHlsClient.loadMainPlaylist(url);
    }

    /**
     * Called by the system when the service is being destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stops the service.
     * @param clearCache remove the cache.
     */
    private void stop(boolean clearCache) {
        // Taking IS_STOPPING first makes processBuffer reject segments that arrive during
        // shutdown.
        mServerState = ServerState.IS_STOPPING;
        if (mHlsClient != null) {
            mHlsClient.stop(clearCache);
        }
        mNativeHelper.stopServer();
        // The counters are reset, so the next start caches CACHE_SIZE segments again before the
        // server starts.
        mSamplesInCache = 0;
        mBuffersProcessed = 0;
        mServerState = ServerState.IS_STOPPED;
    }

    /**
     * Returns current position information otherwise {@code null}.
     * @return a not nullable {@code PositionResult} object otherwise {@code null}
     */
    private PositionResult getPosition() {
        // A position exists only while playing and only when the native lookup returns 0.
        // Otherwise callers get null.
        if (mServerState == ServerState.IS_PLAYING) {
            PlayingSegmentInfo info = new PlayingSegmentInfo();
            if (mNativeHelper.getCurrentPosition(info) == 0) {
                return mHlsClient.getPosition(info.path, info.offset);
            }            
        }
            return null;
    }

    /**
     * Get start position offset. This is used only in VOD.
     * @return the offset of the current playling segment in the VOD.
     */
    private int getTempStartPositionOffset() {
        return mHlsClient.getTempStartPositionOffset();
    }

    /**
     * Returns the current 'net session' mode.
     */
    @Override
    public int getNetsessionMode() {
        return mNetSessionMode;
    }
    
    /**
     * Always returns 0.
     */
    @Override
    public int getBandwidth() {
        return 0;
    }
}
