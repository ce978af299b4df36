package com.akamai.amp.media.decoder;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTimestamp;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.akamai.amp.media.mute.IMuteable;
import com.akamai.amp.media.mute.MuteHelper;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class MediaEngineAudioWorker implements IMediaEngineWorker, IMuteable {
    /**
     * Logging tag
     */
    private String TAG = "MediaEngineAudioWorker";

    /**
     * Lock object
     */
    private Object syn = new Object();

    /**
     * Parent media engine reference
     */
    private MediaEngine _parent;

    /**
     * Flag used to mark current worker as master or not
     */
    private boolean _isMaster;

    /**
     * Buffer manager.
     */
    private BufferManager _bufferManager;

    /**
     * Current buffer.
     */
    private MediaBuffer _buffer;

    /**
     * Decoder instance
     */
    private MediaCodec _codec;

    /**
     * Decoder input buffers
     */
    private ByteBuffer[] _codecInputBuffers;

    /**
     * Decoder output buffers
     */
    private ByteBuffer[] _codecOutputBuffers;

    /**
     * Audio track instance.
     */
    private AudioTrack _mAudioTrack;

    /**
     * The size of the buffer on which this audio worker will operate on.
     */
    private int _bufferSize;

    /**
     * The size of a PCM frame.
     */
    private int _frameSize = 4;

    /**
     * The number of channels. Typically this is two.
     */
    private int _channels = 2;

    /**
     * Number of channels of the last buffer; -1 until the first buffer has been seen.
     */
    private int _lastNumberOfChannels = -1;

    /**
     * Sample rate of the last buffer; -1 until the first buffer has been seen.
     */
    private int _lastSampleRate = -1;

    /**
     * Time offset applied to raw AAC streams after a discontinuity.
     */
    private long _timeOffsetForRawAACUs = 0;

    /**
     * The audio session id number that this audio worker will use when creating audio tracks.
     */
    private int _audioSessionId = -1;

    /**
     * The sample rate of the current audio stream.
     */
    private int _sampleRate;

    /**
     * The index of the input buffer.
     */
    private int _inIndex;

    /**
     * Whether or not we are rebuffering
     */
    private boolean _rebuffering;

    /**
     * Whether or not we are done playing.
     */
    private boolean _finished;

    /**
     * Extractor.
     */
    private TSExtractor _tsExtractor;

    private static final long MAX_AUDIO_TRACK_LATENCY_US = 10000000L;

    private long _submittedBytes;
    private long _audioTrackStartMediaTimeUs = -1L;
    private long _audioTrackResumeSystemTimeUs;
    private long _audioTrackLatencyUs = 0;
    private Method _audioTrackGetLatencyMethod;
    private long _smoothedPlayheadOffsetUs = 0;
    private long _lastRawPlaybackHeadPosition = 0;
    private long _rawPlaybackHeadWrapCount = 0;
    private long _lastPlayheadSampleTimeUs = 0;
    private long _lastTimestampSampleTimeUs = 0;
    private boolean _playheadReady = false;
    private static final long MICROS_PER_SECOND = 1000000L;
    private final long[] _playheadOffsets = new long[10];
    private int _nextPlayheadOffsetIndex = 0;
    private int _playheadOffsetCount = 0;
    private long _lastReportedCurrentPositionUs = Long.MIN_VALUE;
    private boolean _wasPaused;

    private static int _bufferType = MediaBuffer.MEDIA_BUFFER_TYPE_AUDIO;
    private final AudioTimestampCompat _audioTimestampCompat;
    private boolean _audioTimestampSet;
    private static final long MIN_BUFFER_DURATION_US = 250000L;
    private static final long MAX_BUFFER_DURATION_US = 750000L;
    private static final long MAX_AUDIO_TIMESTAMP_OFFSET_US = 10000000L;
    private static final int MIN_TIMESTAMP_SAMPLE_INTERVAL_US = 500000;
    private static final int MAX_PLAYHEAD_OFFSET_COUNT = 10;
    private static final int MIN_PLAYHEAD_OFFSET_SAMPLE_INTERVAL_US = 30000;
    private static final int BUFFER_MULTIPLICATION_FACTOR = 4;

    /**
     * Constructor.
     *
     * @param engine The parent media engine.
     * @param isMaster Whether this worker drives the master clock.
     */
    public MediaEngineAudioWorker(MediaEngine engine, boolean isMaster) {
        _parent = engine;
        _isMaster = isMaster;
        _bufferManager = new BufferManager();
        _inIndex = -1;
        _rebuffering = false;
        _finished = false;
        _tsExtractor = new TSExtractor();

        if (Build.VERSION.SDK_INT >= 19) {
            _audioTimestampCompat = new AudioTimestampCompatV19();
        } else {
            _audioTimestampCompat = new NoopAudioTimestampCompat();
        }

        if (Build.VERSION.SDK_INT >= 18) {
            try {
                // getLatency is not part of the public AudioTrack API, so it is looked up by
                // reflection and may be absent. A null reference means latency correction is
                // skipped.
                _audioTrackGetLatencyMethod = AudioTrack.class.getMethod("getLatency", (Class<?>[]) null);
            } catch (NoSuchMethodException e) {
                // There's no guarantee this method exists. Do nothing.
            }
        }
    }

    @Override
    public String getThreadName() {
        return "AUDIO MediaEngineAudioWorker";
    }

    @Override
    public void setVolume(float level) {

    }

    @Override
    public int getBufferType() {
        return _bufferType;
    }

    @Override
    public boolean isMaster() {
        return _isMaster;
    }

    @Override
    public void setMaster(boolean value) {
        _isMaster = value;
    }

    @Override
    public void doWork(int sourcePlayState) throws Exception {
        synchronized (syn) {
            if (sourcePlayState == MediaEngine.MEDIA_STATE_PAUSED) {
                _wasPaused = true;

                // The master clock is still updated while paused, so the position reported during
                // pause follows the paused playhead. _wasPaused keeps stale hardware timestamps
                // from being used.
                if (_isMaster == true && _mAudioTrack != null) {
                    calculateMasterTime();
                }

                if (_mAudioTrack != null && _mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    _mAudioTrack.pause();
                }
                return;
            } else {
                // Resuming is triggered by the first non-paused call, and only for an initialized
                // track.
                if (_mAudioTrack != null && _mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
                    if (_mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                        _mAudioTrack.play();
                    }
                }
            }

            // Get a new buffer from the buffer manager if we don't have one.
            if (_buffer == null) {
                // Pop next buffer from the queue.
                _buffer = _bufferManager.dequeueBuffer();
                // Detect possible re-buffering conditions and handle them.
                handleRebuffering();

                // No buffer available yet, wait briefly.
                if (_buffer == null) {
                    // This short sleep keeps the worker loop from spinning while the queue is
                    // empty.
                    Thread.sleep(10);
                    return;
                }
                Log.d(TAG, "Buffer dequeued: " + _buffer.getSegmentUrl());

                _finished = false;
                _wasPaused = false;

                // Set the data source.
                _tsExtractor.setDataSource(_buffer.getData());

                // Without an audio track the worker gives up master status so the parent can fall
                // back to another clock.
                if (!_tsExtractor.hasAudioTrack()) {
                    Log.w(TAG, "No audio track found, stopping audio worker");
                    _finished = true;
                    _isMaster = false;
                    _parent.masterIsDown = true;
                    return;
                }

                // Select the audio track.
                MediaFormat fmt = selectTrack();
                if (fmt == null) {
                    Log.w(TAG, "No media format extracted, stopping audio worker");
                    _finished = true;
                    _isMaster = false;
                    _parent.masterIsDown = true;
                    return;
                }

                if (_tsExtractor.isRawAAC() && _buffer.isDiscontinuity()) {
                    // The segment position is in seconds and is converted to microseconds. The
                    // extractor clock restarts, so this offset restores absolute media time for
                    // raw AAC.
                    _timeOffsetForRawAACUs = _buffer.getSegmentPosition() * 1000L * 1000;
                    _tsExtractor.resetTime();
                }

                boolean formatChange = false;
                boolean playbackPropertiesChange = false;
                if (_lastNumberOfChannels == -1) {
                    _lastNumberOfChannels = fmt.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                } else if (_lastNumberOfChannels != fmt.getInteger(MediaFormat.KEY_CHANNEL_COUNT)) {
                    _lastNumberOfChannels = fmt.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    playbackPropertiesChange = true;
                }

                if (_lastSampleRate == -1) {
                    _lastSampleRate = fmt.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                } else if (_lastSampleRate != fmt.getInteger(MediaFormat.KEY_SAMPLE_RATE)) {
                    _lastSampleRate = fmt.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    playbackPropertiesChange = true;
                }

                // A discontinuity forces a full teardown even when channels and rate match,
                // because the playhead timing state is tied to the old track.
                if (playbackPropertiesChange || _buffer.isDiscontinuity()) {
                    formatChange = true;
                }

                if (formatChange) {
                    // When audio format changes we must reset these timing values since they are dependent on buffer size.
                    _lastRawPlaybackHeadPosition = 0;
                    _rawPlaybackHeadWrapCount = 0;
                    _lastPlayheadSampleTimeUs = 0;
                    _nextPlayheadOffsetIndex = 0;
                    _playheadOffsetCount = 0;
                    _smoothedPlayheadOffsetUs = 0;
                    _lastTimestampSampleTimeUs = 0;
                    _audioTimestampSet = false;

                    _tsExtractor.resetBaseTime();

                    // The track must be stopped only when initialized. Calling stop() on an
                    // uninitialized track throws.
                    if (_mAudioTrack != null) {
                        if (_mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                            _mAudioTrack.stop();
                        }
                        _mAudioTrack.release();
                        _mAudioTrack = null;
                    }

                    if (_codec != null) {
                        _codec.stop();
                        _codec.release();
                        _codec = null;
                    }

                    // Any input buffer index held from the released codec is invalid for the new
                    // one.
                    _inIndex = -1;
                }

                // If codec needs to be created, create it.
                if (_codec == null) {
                    createDecoder(fmt);
                }

                // If audio track needs to be created, create it.
                if (_mAudioTrack == null) {
                    createAudioTrack(fmt);
                }
            }

            if (readInputBuffer()) {
                readOutputBuffer();
            }
        }
    }

    @Override
    public BufferManager getBufferManager() {
        return _bufferManager;
    }

    @Override
    public void reset() {
        synchronized (syn) {
            try {
                _inIndex = -1;
                _playheadReady = false;
                _lastRawPlaybackHeadPosition = 0;
                _rawPlaybackHeadWrapCount = 0;
                _lastPlayheadSampleTimeUs = 0;
                _nextPlayheadOffsetIndex = 0;
                _playheadOffsetCount = 0;
                _smoothedPlayheadOffsetUs = 0;
                _lastTimestampSampleTimeUs = 0;
                _audioTrackStartMediaTimeUs = -1;
                _lastReportedCurrentPositionUs = Long.MIN_VALUE;
                _submittedBytes = 0L;
                _audioTimestampSet = false;

                // Clearing masterIsReady stops the parent from trusting the clock until the new
                // track produces output.
                _parent.masterIsReady = false;

                _bufferManager.clearBuffers();
                if (_buffer != null) {
                    _buffer = null;
                }

                if (_codec != null) {
                    try {
                        _codec.stop();
                    } catch (Exception e) {
                        Log.w(TAG, "Exception stopping the audio codec: " + e.getMessage());
                    }
                    _codec.release();
                    _codec = null;
                }

                if (_mAudioTrack != null) {
                    if (_mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                        _mAudioTrack.stop();
                    }
                    // The track is stopped and released before being dereferenced.
                    _mAudioTrack.release();
                    _mAudioTrack = null;
                }

                _tsExtractor.reset();
            } catch (Exception e) {
                Log.w(TAG, "Exception resetting the audio worker: " + e.getMessage());
                e.printStackTrace();
            } finally {
                // The codec reference is cleared even if stopping threw, so the next doWork()
                // creates a fresh decoder.
                _codec = null;
            }
        }
    }

    @Override
    public MediaBuffer getCurrentBuffer() {
        return _buffer;
    }

    @Override
    public boolean isRebuffering() {
        return _rebuffering;
    }

    @Override
    public boolean isFinished() {
        return _finished;
    }

    /**
     * Handles rebuffering events.
     */
    private void handleRebuffering() {
        // Start and end events are sent once per transition. A finished worker with no buffer is
        // not counted as rebuffering.
        if (_buffer == null) {
            if (!_finished && !_rebuffering) {
                Log.i(TAG, "Rebuffering start");
                _rebuffering = true;
                _parent.onStartBuffering();
            }
        } else {
            if (_rebuffering) {
                Log.i(TAG, "Rebuffering end");
                _parent.onEndBuffering();
                _rebuffering = false;
            }
        }
    }

    /**
     * Selects the audio track from the extractor.
     *
     * @return The audio track format.
     */
    private MediaFormat selectTrack() {
        return _tsExtractor.selectTrack(2);
    }

    /**
     * Creates a decoder of the given type and for the given media format.
     *
     * @param fmt The media format.
     * @throws IOException
     */
    private void createDecoder(MediaFormat fmt) throws IOException {
        String type = fmt.getString(MediaFormat.KEY_MIME);
        _codec = MediaCodec.createDecoderByType(type);
        _codec.configure(fmt, null, null, 0);
        _codec.start();

        _codecInputBuffers = _codec.getInputBuffers();
        _codecOutputBuffers = _codec.getOutputBuffers();
    }

    /**
     * Creates an audio track from the given media format.
     *
     * @param fmt The media format.
     */
    private void createAudioTrack(MediaFormat fmt) {
        _sampleRate = fmt.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channelCount = fmt.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        int channels;
        if (channelCount == 1) channels = AudioFormat.CHANNEL_OUT_MONO;
        else channels = AudioFormat.CHANNEL_OUT_STEREO;

        Log.i(TAG, "sample=" + _sampleRate + ", channels=" + channels);

        _bufferSize = calculateBufferSize(_sampleRate, channelCount, channels);

        // Release whatever audio track we have now.
        releaseAudioTrack();

        // Create the audio track.
        createNewAudioTrack(fmt, channels);

        // The creation time is recorded before play() so later hardware timestamps from the old
        // track can be recognised and discarded.
        _audioTrackResumeSystemTimeUs = System.nanoTime() / 1000;

        if (_mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            _mAudioTrack.play();
        }

        _audioSessionId = _mAudioTrack.getAudioSessionId();
    }

    private int calculateBufferSize(int sampleRate, int channelCount, int channelConfig) {
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        // Use a multiple of the minimum buffer size.
        int multipliedBufferSize = minBufferSize * BUFFER_MULTIPLICATION_FACTOR;

        // The app buffer is kept between 250 ms and 750 ms of 16-bit PCM. At 44100 Hz stereo that
        // is 11025 frames times 4, giving 44100 bytes, and 33075 frames times 4, giving 132300
        // bytes. The upper bound is never below the platform minimum.
        int minAppBufferSize = ((int) durationUsToFrames(MIN_BUFFER_DURATION_US))
                * channelCount * 2;
        int maxAppBufferSize = (int) Math.max(minBufferSize, (durationUsToFrames(MAX_BUFFER_DURATION_US))
                * channelCount * 2);

        // Four times the platform minimum is used, clamped into the app range above.
        int bufferSize =
                multipliedBufferSize < minAppBufferSize ? minAppBufferSize
                        : multipliedBufferSize > maxAppBufferSize ? maxAppBufferSize
                        : multipliedBufferSize;

        Log.i(TAG, "calculateBufferSize() minBufferSize=" + minBufferSize + ", multipliedBufferSize="
                + multipliedBufferSize
                + ", minAppBufferSize=" + minAppBufferSize
                + ", maxAppBufferSize=" + maxAppBufferSize
                + ", _bufferSize=" + _bufferSize);
        return bufferSize;
    }

    private void createNewAudioTrack(MediaFormat fmt, int channels) {
        // Previous audio track is killed, create a new one.
        if (_audioSessionId != -1) {
            _mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, fmt.getInteger(MediaFormat.KEY_SAMPLE_RATE),
                    channels, AudioFormat.ENCODING_PCM_16BIT, _bufferSize, AudioTrack.MODE_STREAM, _audioSessionId);
        } else {
            _mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, fmt.getInteger(MediaFormat.KEY_SAMPLE_RATE),
                    channels, AudioFormat.ENCODING_PCM_16BIT, _bufferSize, AudioTrack.MODE_STREAM);
        }

        // Apply the current mute state to the newly created audio track.
        com.akamai.amp.media.mute.MuteHelper.setCurrentMuteState(this);
    }

    /**
     * Releases the currently active audio track instance.
     */
    private void releaseAudioTrack() {
        if (_mAudioTrack != null) {
            Log.e(TAG, "AUDIO TRACK STILL ALIVE: releasing instance");

            _mAudioTrack.release();
            _mAudioTrack = null;

            Log.e(TAG, "AUDIO TRACK is null");
        }
    }

    /**
     * Reads the samples at the input buffers.
     *
     * @return False when an empty sample was queued, true otherwise.
     */
    private boolean readInputBuffer() {
        if (_inIndex == -1) {
            // The index is kept across calls until the buffer is queued. When a segment ends, the
            // held slot is reused for the next segment instead of dequeuing another.
            _inIndex = _codec.dequeueInputBuffer(10000);
        }

        boolean readOutput = true;
        if (_inIndex >= 0) {
            ByteBuffer buffer = _codecInputBuffers[_inIndex];
            ((Buffer) buffer).clear();

            int sampleSize = _tsExtractor.readSampleData(buffer, 0);
            // A negative size means the segment is exhausted. Dropping _buffer makes the next
            // doWork() dequeue the next segment. _finished is set only if this was the last one.
            if (sampleSize < 0) {
                _finished = _buffer.isLastSegment();
                _buffer = null;
            } else {
                long presentationTimeUs = _tsExtractor.getSampleTime();
                // A zero-length sample is skipped without queuing, keeping the input buffer for the
                // next sample, and output is not polled this round.
                if (sampleSize > 0) {
                    _codec.queueInputBuffer(_inIndex, 0, sampleSize, presentationTimeUs, 0);
                    _inIndex = -1;
                } else {
                    readOutput = false;
                }

                _tsExtractor.advance();
            }
        }

        return readOutput;
    }

    /**
     * Reads the samples at the output buffers.
     */
    private void readOutputBuffer() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int outIndex = _codec.dequeueOutputBuffer(info, 10000);

        switch (outIndex) {
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                Log.d(TAG, "Output buffers changed");
                _codecOutputBuffers = _codec.getOutputBuffers();
                // The frame size follows the channel count from the last format change, at 2 bytes
                // per 16-bit sample.
                _frameSize = 2 * _channels; // PCM 16-bit
                break;
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                MediaFormat fmt = _codec.getOutputFormat();
                Log.d(TAG, "New audio format: " + fmt.toString());

                // Needs to stop before re-creating
                if (_mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                    _mAudioTrack.stop();
                }
                createAudioTrack(fmt);
                onAudioPropertiesChanged(fmt);
                break;
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                Log.d(TAG, "Info try again later message");
                break;
            default:
                if (outIndex >= 0) {
                    // The presentation time marks the buffer end here, so the start is found by
                    // subtracting its duration. Only the first buffer after a reset fixes the
                    // track's media start time.
                    long bufferDurationUs = (framesToDurationUs(info.size / _frameSize));
                    long startMediaTimeUs = info.presentationTimeUs - bufferDurationUs;

                    if (_audioTrackStartMediaTimeUs == -1L) {
                        // The start is clamped at 0 so a first buffer shorter than its timestamp
                        // cannot give a negative origin.
                        _audioTrackStartMediaTimeUs = Math.max(0, startMediaTimeUs);
                    }

                    ByteBuffer buffer = _codecOutputBuffers[outIndex];
                    int size = info.size;
                    byte[] data = new byte[size];

                    buffer.get(data);
                    ((Buffer) buffer).clear();

                    if (size > 0) {
                        // The byte count is the actual amount accepted by the track, which may be
                        // less than size.
                        _submittedBytes += _mAudioTrack.write(data, 0, size);
                    }

                    if (_isMaster) {
                        calculateMasterTime();
                    }

                    _codec.releaseOutputBuffer(outIndex, false);
                }

                break;
        }

        // At the end of the last segment the worker resets itself. A master marks the clock ready
        // again so the parent is not left waiting on a worker that has finished.
        if (_finished) {
            _parent.onPlaybackFinished();
            reset();
            if (_isMaster) {
                _parent.masterIsReady = true;
            }
        }
    }

    /**
     * Called when the audio properties have changed.
     */
    private void onAudioPropertiesChanged(MediaFormat fmt) {
        try {
            _channels = fmt.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        } catch (Exception e) {}

        try {
            _sampleRate = fmt.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        } catch (Exception e) {}

        int bitrate = 0;
        try {
            bitrate = fmt.getInteger(MediaFormat.KEY_BIT_RATE);
        } catch (Exception e) {}

        _parent.onAudioPropertiesChange(_channels, _sampleRate, bitrate);

        // Without a video surface the parent is still told about bitrate changes, using -2 for the
        // absent video dimensions.
        if (_parent.surface == null && _buffer != null) {
            _parent.onVideoPropertiesChange(-2, -2, -2, _buffer.getBitrateIndex());
        }
    }

    // MASTER CLOCK HANDLERS
    private void calculateMasterTime() {
        sampleSync();

        long nowUs = System.nanoTime() / 1000;
        long positionUs;

        // The path is chosen by confidence. The hardware timestamp is used first (skipped after a
        // pause). Next comes the raw playhead when no smoothed samples exist yet, and last the
        // system clock plus the smoothed offset.
        if (_audioTimestampSet && !_wasPaused) {
            long audioTimestampNowUs = _audioTimestampCompat.getNanoTime() / 1000;
            // This extrapolates from the moment the timestamp was taken to now, in frames at the
            // current sample rate.
            long audioTimestampFrameNowUs = durationUsToFrames(nowUs - audioTimestampNowUs);
            positionUs = framesToDurationUs(_audioTimestampCompat.getFramePosition()
                    + audioTimestampFrameNowUs)
                    + _audioTrackStartMediaTimeUs
                    + _tsExtractor.getBaseSampleTime() * 1000
                    + _timeOffsetForRawAACUs;
        } else if (_playheadOffsetCount == 0) {
            // The AudioTrack has started, but we don't have any samples to compute a smoothed
            // position.
            positionUs = getPlayheadPositionUs() + _audioTrackStartMediaTimeUs
                    + _tsExtractor.getBaseSampleTime() * 1000
                    + _timeOffsetForRawAACUs
                    - _audioTrackLatencyUs;
        } else {
            // getPlayheadPositionUs() only has a granularity of ~20ms, so we base the position off
            // the system clock (and a smoothed offset between it and the playhead position) so as to
            // prevent jitter in the reported positions.
            positionUs = nowUs + _smoothedPlayheadOffsetUs + _audioTrackStartMediaTimeUs
                    + _tsExtractor.getBaseSampleTime() * 1000
                    + _timeOffsetForRawAACUs
                    - _audioTrackLatencyUs;
        }

        // Take the maximum position we've ever seen.
        _lastReportedCurrentPositionUs = Math.max(_lastReportedCurrentPositionUs, positionUs);

        // The parent receives milliseconds, stamped with the system time in microseconds at the
        // moment of reporting.
        _parent.masterSampleTime = _lastReportedCurrentPositionUs / 1000;
        _parent.masterSampleTimestamp = System.nanoTime() / 1000;

        // masterIsReady is raised only after the track has produced a nonzero playhead, so the
        // clock is not published before audio is actually heard.
        if (_playheadReady) {
            _parent.masterIsReady = true;
        }
    }

    private void sampleSync() {
        long playheadPositionUs = getPlayheadPositionUs();
        // A playhead of 0 frames means nothing has been played yet. Samples taken now would anchor
        // the offset to a stalled clock.
        if (playheadPositionUs == 0) {
            // The AudioTrack hasn't output anything yet.
            return;
        }
        _playheadReady = true;

        long systemClockUs = System.nanoTime() / 1000;
        // Offsets are sampled at most once every 30 ms. Otherwise the ten slots would fill with
        // readings taken within the playhead's coarse update step and the average would stop
        // smoothing.
        if (systemClockUs - _lastPlayheadSampleTimeUs >= MIN_PLAYHEAD_OFFSET_SAMPLE_INTERVAL_US) {
            // Take a new sample and update the smoothed offset between the system clock and the
            // playhead.
            _playheadOffsets[_nextPlayheadOffsetIndex] = playheadPositionUs - systemClockUs;
            // The ten offsets form a ring buffer. Once full, the oldest sample is overwritten and
            // the count stays at 10.
            _nextPlayheadOffsetIndex = (_nextPlayheadOffsetIndex + 1) % MAX_PLAYHEAD_OFFSET_COUNT;
            if (_playheadOffsetCount < MAX_PLAYHEAD_OFFSET_COUNT) {
                _playheadOffsetCount++;
            }
            _lastPlayheadSampleTimeUs = systemClockUs;
            _smoothedPlayheadOffsetUs = 0;
            // This is the mean of the stored samples. Offsets are playhead time minus system time,
            // so adding nowUs back gives an estimated playhead position.
            for (int i = 0; i < _playheadOffsetCount; i++) {
                // Divide by _playheadOffsetCount here to avoid overflow.
                _smoothedPlayheadOffsetUs += _playheadOffsets[i] / _playheadOffsetCount;
            }
        }

        // Hardware timestamps and latency are queried at most every 500 ms, because these calls
        // are costlier than reading the playhead.
        if (systemClockUs - _lastTimestampSampleTimeUs >= MIN_TIMESTAMP_SAMPLE_INTERVAL_US) {
            _audioTimestampSet = _audioTimestampCompat.update(_mAudioTrack);
            if (_audioTimestampSet) {
                // Perform sanity checks on the timestamp.
                long audioTimestampUs = _audioTimestampCompat.getNanoTime() / 1000;
                // A timestamp from before the latest createAudioTrack() describes the previous
                // track's output, so it is discarded.
                if (audioTimestampUs < _audioTrackResumeSystemTimeUs) {
                    // The timestamp corresponds to a time before the track was most recently
                    // resumed.
                    _audioTimestampSet = false;
                } else if (Math.abs(audioTimestampUs - systemClockUs) > MAX_AUDIO_TIMESTAMP_OFFSET_US) {
                    // The timestamp time base is probably wrong.
                    _audioTimestampSet = false;
                    Log.w(TAG, "Spurious audio timestamp: " + _audioTimestampCompat.getFramePosition()
                            + ", " + audioTimestampUs + ", " + systemClockUs);
                }
            }

            if (_audioTrackGetLatencyMethod != null) {
                try {
                    Integer latencyMs =
                            (Integer) _audioTrackGetLatencyMethod.invoke(_mAudioTrack, (Object[]) null);
                    // The reported latency includes the time to drain the track's own buffer. That
                    // part is subtracted so only the extra output latency remains. For example, a
                    // 4096-byte buffer with 4-byte frames at 44100 Hz is 1024 frames, or 23219 us.
                    // The result is floored at 0.
                    _audioTrackLatencyUs =
                            Math.max(latencyMs * 1000L - framesToDurationUs(_bufferSize / _frameSize), 0);
                    if (_audioTrackLatencyUs > MAX_AUDIO_TRACK_LATENCY_US) {
                        Log.w(TAG, "Ignoring impossibly large audio latency: " + _audioTrackLatencyUs);
                        _audioTrackLatencyUs = 0;
                    }
                } catch (Exception e) {
                    // The method existed, but doesn't work. Don't try again.
                    _audioTrackGetLatencyMethod = null;
                }
            }

            _lastTimestampSampleTimeUs = systemClockUs;
        }
    }

    private long framesToDurationUs(long frameCount) {
        // A sample rate of 0, before any track exists, yields 0 rather than dividing by zero.
        if (_sampleRate > 0) {
            return (frameCount * MICROS_PER_SECOND) / _sampleRate;
        } else {
            return 0;
        }
    }

    private long durationUsToFrames(long durationUs) {
        // With a sample rate of 0 this returns 0 frames.
        return (durationUs * _sampleRate) / MICROS_PER_SECOND;
    }

    private long getPlayheadPositionUs() {
        return framesToDurationUs(getPlaybackHeadPosition());
    }

    private long getPlaybackHeadPosition() {
        // getPlaybackHeadPosition() returns an int that the masking reads as an unsigned 32-bit
        // frame counter, so positions from 2^31 to 2^32-1 frames stay positive instead of turning
        // negative.
        long rawPlaybackHeadPosition = 0xFFFFFFFFL & _mAudioTrack.getPlaybackHeadPosition();

        // A raw value smaller than the last one is taken as a wrap of the 32-bit counter. This
        // relies on the method being called often enough that the counter never passes a full 2^32
        // frames between calls, and on the last value being reset to 0 whenever a new track is
        // created.
        if (_lastRawPlaybackHeadPosition > rawPlaybackHeadPosition) {
            // The value must have wrapped around.
            _rawPlaybackHeadWrapCount++;
        }
        _lastRawPlaybackHeadPosition = rawPlaybackHeadPosition;

        // Each wrap adds 2^32 frames, so after one wrap a raw value of 100 reads as 4294967396.
        return rawPlaybackHeadPosition + (_rawPlaybackHeadWrapCount << 32);
    }

    /**
     * Return the Linux thread priority parameter that should be used to set the priority of this
     * thread
     *
     * @return the Linux thread priority parameter that should be used to set the priority of this
     * thread
     */
    @Override
    public int getThreadPriority() {
        return Process.THREAD_PRIORITY_URGENT_AUDIO;
    }

    // VOLUME
    @Override
    public void mute() {
        MuteHelper.mute(_mAudioTrack);
    }

    @Override
    public void unmute() {
        MuteHelper.unmute(_mAudioTrack);
    }

    // API 19 glue code
    private interface AudioTimestampCompat {
        long getFramePosition();

        long getNanoTime();

        boolean update(AudioTrack audioTrack);
    }

    private static final class NoopAudioTimestampCompat implements AudioTimestampCompat {
        @Override
        public long getFramePosition() {
            // These methods are reached only after update() returned true, which this
            // implementation never does.
            throw new UnsupportedOperationException();
        }

        @Override
        public long getNanoTime() {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean update(AudioTrack audioTrack) {
            return false;
        }
    }

    @TargetApi(19)
    private static final class AudioTimestampCompatV19 implements AudioTimestampCompat {
        private final AudioTimestamp audioTimestamp;

        public AudioTimestampCompatV19() {
            audioTimestamp = new AudioTimestamp();
        }

        @Override
        public long getFramePosition() {
            return audioTimestamp.framePosition;
        }

        @Override
        public long getNanoTime() {
            return audioTimestamp.nanoTime;
        }

        @Override
        public boolean update(AudioTrack audioTrack) {
            // getTimestamp() returns false until the track has a valid timestamp, which keeps the
            // timestamp path disabled.
            return audioTrack.getTimestamp(audioTimestamp);
        }
    }
}
