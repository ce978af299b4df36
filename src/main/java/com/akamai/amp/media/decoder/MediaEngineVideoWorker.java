/*
 * Decodes the video track of transport-stream segments and renders frames to a Surface, pacing
 * them against either the wall clock or a master worker. Each doWork call runs under the syn lock:
 * it dequeues a segment from the BufferManager if none is held, hands its bytes to the
 * TSExtractor, and on the first segment or a format change or discontinuity selects the video
 * track and creates the MediaCodec. It then queues one input sample and pulls one output frame.
 * Workers coordinate through the parent MediaEngine's masterIsReady, masterIsDown,
 * masterSampleTime and masterSampleTimestamp fields, and reset tears down the codec and extractor
 * so the next segment starts from track selection.
 */
package com.akamai.amp.media.decoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Process;
import android.util.Log;
import android.view.Surface;

import com.akamai.exoplayer2.mediacodec.MediaCodecUtil;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MediaEngineVideoWorker implements IMediaEngineWorker {
	private String 			TAG 						= "MediaEngineVideoWorker";
	private int 			_inIndex;
	private MediaEngine 	_parent;
	private MediaCodec 		_codec;
	private BufferManager 	_bufferManager;
	private MediaBuffer 	_buffer;
	private boolean 		_isMaster;
	private boolean 		_finished;
	private boolean 		_rebuffering;
	private Surface 		_surface;
	/**
	 * Lock shared by doWork and reset, so a reset cannot release the codec in the middle of a
	 * decode step.
	 */
	private Object 			syn 						= new Object();
	private ByteBuffer[] 	_codecInputBuffers;

	private TSExtractor 	_tsExtractor;
	private boolean 		_externalSync;
	private long 			_currentPosition 			= 0;
	private long 			_currentStartTime;
	/**
	 * Long.MAX_VALUE is a sentinel that makes the next internalSync treat any sample time as a new
	 * start and rebase its clock.
	 */
	private long 			_previousPT 				= Long.MAX_VALUE;
	private long 			_offset;
	private long 			_consecutiveTryAgainLaterMsg= 0;
	/**
	 * Each dequeueOutputBuffer waits 2000 µs, so 251 consecutive empty results mean at least about
	 * half a second without output before doWork throws.
	 */
	private static int 		MAX_TRY_AGAIN_LATER_CONSECUTIVE_MSGS = 250;
	private boolean 		_tsExtractorInitialized 	= false;
	private boolean 		_videoContentNotPresent 	= false;
	private static int 		_bufferType 				= MediaBuffer.MEDIA_BUFFER_TYPE_VIDEO;
	private boolean 		_isAdaptive 				= false;
	private int 			_maxHeight 					= 0;
	private int 			_maxWidth 					= 0;	

	
	public MediaEngineVideoWorker(MediaEngine parent, boolean isMaster, Surface surface) {
		_parent = parent;
		_isMaster = isMaster;
		_surface = surface;
		_bufferManager = new BufferManager();
		_inIndex = -1;
		_rebuffering = false;
		_finished = false;
		_externalSync = true;
		_previousPT = Long.MAX_VALUE;
		_tsExtractor = new TSExtractor();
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
	public void setMaster(boolean isMaster) {
		_isMaster = isMaster;
	}
	
	@Override
	public void doWork(int mediaState) throws Exception{
		synchronized (syn) {
			//Pause the video
			if (mediaState == MediaEngine.MEDIA_STATE_PAUSED) {
				// Forcing external sync on pause means a non-master resynchronises to the master's
				// clock when playback resumes.
				_externalSync = true; //Force sync
				return;
			}
			
			if (_buffer == null) {
				_externalSync = true;
				// A new segment starts with fresh sync state: the counter, the internalSync
				// sentinel and a forced external sync.
				_consecutiveTryAgainLaterMsg = 0;
				_previousPT = Long.MAX_VALUE;	
				_buffer = _bufferManager.dequeueBuffer();
				// Once a stream is known to have no video track, this worker stops raising
				// buffering start and end events.
				if (!_videoContentNotPresent) {
					handleRebuffering();
				}
				if (_buffer == null ) {
					Thread.sleep(10);
					return;
				}

				Log.d(TAG, "Buffer dequeued: " + _buffer.getSegmentUrl());
				_finished = false;
				
				_tsExtractor.setDataSource(_buffer.getData());
			
				// The codec is rebuilt only on the first segment or on a format change or
				// discontinuity; otherwise the existing codec is kept and the extractor is
				// advanced once before reading.
				if (!_tsExtractorInitialized || _buffer.isFormatChange() || _buffer.isDiscontinuity()) {
					MediaFormat format = selectTrack();
					// With no video track, properties are reported as -1 and the parent's surface
					// is cleared. Leaving _tsExtractorInitialized false makes the next segment
					// retry track selection.
					if (format == null) {
						Log.e(TAG,"Format is NULL");
						onVideoPropertiesChanged(null);
						
						if (_buffer.isLastSegment()) {
							_parent.onPlaybackFinished();
						}
						_parent.surface = null;
						_buffer = null;
						_videoContentNotPresent = true;
						_tsExtractorInitialized = false;
						return;
					} else {
						_videoContentNotPresent = false;
					}

					onVideoPropertiesChanged(format);
					// Must run before createCodec, which reads _isAdaptive to decide whether the
					// current codec can be kept.
					validateAdaptiveSupport(format);
					_tsExtractorInitialized = true;
					createCodec(format);	
				} else {
					_tsExtractor.advance();
				}
				
		    }
				
			//A non-master worker waits until the master is ready before reading and syncing
			if (!_isMaster && !_parent.masterIsReady) {
				Thread.sleep(10);
				return;

			}		
			
			// readInputBuffer returns false only when the extractor yielded an empty sample;
			// output is skipped for that step.
			if (readInputBuffer()) {
				readOutputBuffer();
			}
		}
	}
	
	/**
	 * An adaptive codec is kept across format changes. A non-adaptive one is stopped and released,
	 * and the nested finally blocks make sure _codec ends up null even if stop or release throws.
	 * _inIndex is cleared because a held input index belongs to the old codec.
	 */
	private void createCodec(MediaFormat format) throws IOException {
		if (!_isAdaptive && _codec != null) {
			try {
				_codec.stop();
			} finally {
				try {
					_codec.release();
				} finally {
					_codec = null;
				}
			}
			_inIndex = -1;
		}
		
		if (_codec == null) {
			createDecoder(format);
		}
	}
	
	@Override
	public BufferManager getBufferManager() {
		return _bufferManager;
	}
	
	@Override
	public void reset() {
		// The finally block leaves _codec null and the extractor uninitialised even if a step
		// throws, so the next doWork recreates both.
		synchronized(syn) {
			try {
				_bufferManager.clearBuffers();
				if (_buffer != null) {
					_buffer = null;
				}
				if (_codec != null) {
					try {
						_codec.stop();
					} catch (Exception e) {
						Log.w(TAG, "Exception stopping the video codec: " + e.getMessage());
					}
					_codec.release();
					_codec = null;
				}
				_inIndex = -1;
				_currentPosition = 0;
				_consecutiveTryAgainLaterMsg = 0;
				_tsExtractor.reset();
				_tsExtractorInitialized = false;
			} catch (Exception e) {
				Log.w(TAG, "Exception resetting the video worker: " + e.getMessage());
				e.printStackTrace();
			} finally {
				_codec = null;
				_tsExtractorInitialized = false;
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
	 * Called right after a dequeue. No buffer while not finished starts buffering, and a buffer
	 * arriving while buffering ends it; the _rebuffering flag makes each transition fire once.
	 */
	private void handleRebuffering() {
		if (_buffer == null && !_finished && !_rebuffering) {
			Log.i(TAG, "Rebuffering start");
			_rebuffering = true;
			_parent.onStartBuffering();
		} else if (_buffer != null && _rebuffering){
			Log.i(TAG, "Rebuffering end");
			_parent.onEndBuffering();
			_rebuffering = false;
		}
	}


	private MediaFormat selectTrack() {
		// Track type 1 is the video track
		MediaFormat format = _tsExtractor.selectTrack(1);
		if (format != null) {
			onVideoPropertiesChanged(format);
		}
		return format;
	}

	private void createDecoder(MediaFormat format) throws IOException {
		_codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
		// The codec renders straight to _surface. Its input buffers are cached for readInputBuffer
		// to index by _inIndex.
		_codec.configure(format, _surface, null, 0);
		_codec.start();
		_codecInputBuffers = _codec.getInputBuffers();
	}
	
	private void validateAdaptiveSupport(MediaFormat format) {
		try {
			_isAdaptive = MediaCodecUtil.getDecoderInfo((format.getString(MediaFormat.KEY_MIME)), false).adaptive;
		} catch (MediaCodecUtil.DecoderQueryException e) {
			// If there's no decoder it'll fail later
			_isAdaptive = false;
		} 
		
		Log.d(TAG, "Adaptive playback supported by codec: " + _isAdaptive);
	}

	/**
	 * An input slot is held in _inIndex across calls until a non-empty sample fills it. A negative
	 * sample size means the segment is exhausted: _finished takes the segment's last-segment flag
	 * and _buffer is dropped, so the next doWork dequeues the next segment.
	 */
	private boolean readInputBuffer() {
		boolean isDataEnqueued = true;
		if (_inIndex == -1) {
			// Waits up to 2000 µs; a negative result leaves the index unset and nothing is read
			// this step.
			_inIndex = _codec.dequeueInputBuffer(2000);
		}
		if (_inIndex >= 0) {
			ByteBuffer buffer = _codecInputBuffers[_inIndex];
			buffer.clear();
			
			int sampleSize = _tsExtractor.readSampleData(buffer, 0);
			
			if (sampleSize < 0) {
				_finished = _buffer.isLastSegment();
				_buffer = null;
			} else  {
				if (sampleSize > 0) {
					_codec.queueInputBuffer( _inIndex, 0, sampleSize, _tsExtractor.getSampleTime(), 0);
					_inIndex = -1;
				} else {
					isDataEnqueued = false;
				}

				_tsExtractor.getSampleTime();
				_tsExtractor.advance();		
			}

		}
		return isDataEnqueued;
	}

	private void readOutputBuffer() throws Exception {		
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		int outIndex = _codec.dequeueOutputBuffer(info, 2000);
		// Since video is sometimes capable of enqueue and dequeue from the codec at
		// different rates, we need to check if the buffer is indeed ready or keep trying
		// a specific amount of times before quitting 
		if (outIndex >= 0) {
			// For example, presentationTimeUs 2,500,000 gives 2500 ms.
			long sampleTimeInMilliseconds = info.presentationTimeUs / 1000;
			boolean render = true;				
			try {
				// When the master is flagged down, this worker takes over as master and marks
				// itself ready so non-masters stop waiting.
				if (_parent.masterIsDown) {
					_isMaster = true;
					_parent.masterIsDown = false;
					_parent.masterIsReady = true;
				}
				if (!_isMaster && _externalSync){
					render = externalSync(sampleTimeInMilliseconds, render);		
				} else {
					internalSync(sampleTimeInMilliseconds);
				}
			} catch (Exception e) {
				//TODO: validate if something else should be done here
				Log.e(TAG, "Read output buffer - Sync error" + e.getMessage());
			}
			if (_isMaster) {
				// Publishes the master's position, which externalSync in the other workers
				// compares against.
				_parent.masterSampleTime = sampleTimeInMilliseconds;
			}
			
			// Passing render false drops the frame instead of drawing it.
			_codec.releaseOutputBuffer(outIndex, render);
			_consecutiveTryAgainLaterMsg = 0;
		} else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
			Log.d(TAG, "New video format " + _codec.getOutputFormat());
			onVideoPropertiesChanged(_codec.getOutputFormat());
			_consecutiveTryAgainLaterMsg = 0;
		} else if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
			Log.d(TAG, "Output buffers changed");
			_consecutiveTryAgainLaterMsg = 0;
		} else if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
			_consecutiveTryAgainLaterMsg++;
			Log.d(TAG, "Info try again later message (" + _consecutiveTryAgainLaterMsg + ")");
			if (_consecutiveTryAgainLaterMsg > MAX_TRY_AGAIN_LATER_CONSECUTIVE_MSGS) {
				throw new Exception("Maximum number of INFO_TRY_AGAIN_LATER messages received from codec");
			}
		}
		
		// reset re-enters syn from the same thread, which Java monitors allow. Marking the master
		// ready keeps other workers from waiting on it.
		if (_finished) {
			_parent.onPlaybackFinished();
			this.reset();
			if (_isMaster) {
				_parent.masterIsReady = true;
			}
		}
	}


	private boolean externalSync(long sampleTimeInMilliseconds,
			boolean render) throws InterruptedException {
		// elapsedTime is in microseconds since masterSampleTimestamp, and drift is in
		// milliseconds. For example, position 10,100, master time 10,000 and 50,000 µs elapsed
		// give a drift of 100 − 50 = 50. That is above 11, so the frame is treated as ahead.
		_currentPosition = sampleTimeInMilliseconds + _tsExtractor.getBaseSampleTime();
		long elapsedTime = ((System.nanoTime()/1000)-_parent.masterSampleTimestamp);
		long drift = (_currentPosition - _parent.masterSampleTime) - elapsedTime/1000;
		if ( drift < -30) {
			render = externalIsBehind(drift); 
		} else if (drift > 11){ //drift is ahead of master
			render = externalIsAhead(render, drift);
		} else {
			externalIsSynced();
		}
		return render;
	}


	private void externalIsSynced() throws InterruptedException {
		// Leaves external mode and resets the sentinel, so internalSync rebases on the next frame.
		_externalSync = false;	
		_previousPT = Long.MAX_VALUE;
		Thread.sleep(30);	
	}	
	
	// Frames behind the master are not rendered
	private boolean externalIsBehind(long drift) {
		return false;
	}
	
	private boolean externalIsAhead(boolean render, long drift) throws InterruptedException {
		// For example, drift 50 sleeps 60 ms and renders. Drift 600 is capped at a 500 ms sleep
		// and the frame is dropped.
		long sleep = 10 + drift;
		if (sleep > 500) {
			render = false;
			sleep = 500;
		}
		Thread.sleep(sleep);
		return render;
	}


	// Paces output against the wall clock; a non-master drifting more than 150 ms
	// switches back to external sync
	private void internalSync(long sampleTimeInMilliseconds)
			throws InterruptedException {
		if (sampleTimeInMilliseconds < _previousPT) {
			// Rebases when timestamps go backwards or after the sentinel: this sample becomes the
			// offset and now becomes the start time.
			_offset = sampleTimeInMilliseconds;
			_currentStartTime = System.currentTimeMillis();
		}
		
		// diff is how far the sample is ahead of the clock. For example, offset 1000, 200 ms
		// elapsed and sample 1300 give diff 100, and the loop below sleeps about 100 ms in 4 ms
		// steps.
		long diff = (sampleTimeInMilliseconds - (System.currentTimeMillis() - _currentStartTime + _offset));			
		
		if (!_isMaster && (diff > 150 || diff < -150)) {
			_externalSync = true;	
			_previousPT = Long.MAX_VALUE;
			return;
		}
		while (sampleTimeInMilliseconds > System.currentTimeMillis() - _currentStartTime + _offset) {
			Thread.sleep(4);
		}	
		_previousPT = sampleTimeInMilliseconds;
	} 

	private void onVideoPropertiesChanged(MediaFormat format) {
		// A null format reports -1 for every dimension, and a key missing from the format reports
		// 0. The bitrate value is the current buffer's bitrate index, or 0 without a buffer.
		int width 		= -1;
		int height 		= -1;
		int frameRate 	= -1;
		int bitrate 	= _buffer != null ? _buffer.getBitrateIndex() : 0;
		
		if (format != null) {
			width 		= 0;
			height 		= 0;
			frameRate 	= 0;
			
			try {
				width = format.getInteger(MediaFormat.KEY_WIDTH);
			} catch (Exception e){}
			
			try {
				height = format.getInteger(MediaFormat.KEY_HEIGHT);
			} catch (Exception e){}
			
			try {
				frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
			} catch (Exception e){}
		}

		_parent.onVideoPropertiesChange(width, height, frameRate, bitrate);		
	}

	@Override
	public String getThreadName() {
		return "VIDEO " + TAG;
	}


	@Override
	public int getThreadPriority() {
		return Process.THREAD_PRIORITY_URGENT_DISPLAY;
	}

}
