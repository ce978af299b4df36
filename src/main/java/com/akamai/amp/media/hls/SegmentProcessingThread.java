/*
 * Runs a background loop that takes segment descriptions from the SegmentsDownloader, downloads
 * each one with a ByteArrayHttpDownloader, decrypts it with AES-CBC when it carries key info, and
 * hands the bytes to the shared MemoryBufferProcessor. Downloads are retried, may go through a
 * local netsession interface depending on the processor's mode, and can request a primary/backup
 * switch after repeated failures. stopThread sets a volatile flag, checked throughout the loop,
 * and cancels the download in progress. The loop also ends when processBuffer refuses a buffer,
 * decryption fails, or a segment fails while the queue is empty.
 */
package com.akamai.amp.media.hls;

import android.os.Build;
import android.util.Log;

import com.akamai.amp.media.hls.httpdownloaders.ByteArrayHttpDownloader;
import com.akamai.amp.utils.LogManager;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.jce.provider.BouncyCastleProvider;

public class SegmentProcessingThread extends Thread {

	
	private static final String TAG = "Android SDK HW - SegmentProcessingThread";
	/**
	 * Sum of the raw, pre-decryption lengths of successful downloads; reset to 0 at each run and
	 * written only by the run loop.
	 */
	private long mNumberOfBytesDownloaded;
	/**
	 * Volatile so that a stop requested from another thread is seen by the run loop and the retry
	 * loop.
	 */
	private volatile boolean mStop;
	private ByteArrayHttpDownloader mHttpLoader;
	/**
	 * Half of this, 20, is the failure count at which a failover switch can be requested.
	 */
	private final int MAX_DOWNLOAD_RETRIES = 40;
	private SegmentsDownloader mSegmentsDownloader;
	/**
	 * The placeholder receives the original segment URL as it is, without encoding.
	 */
	private String NETSESSION_URL_FORMAT = "http://127.0.0.1:9421/api?function=serveFile&url=%s";
	/**
	 * Cleared after the first failed download in netsession mode 1, so later retries and segments
	 * go direct; set back to true at the start of each run.
	 */
	private boolean mNetsessionInterfaceWorking = true;
	
	static {
		//On x86 devices with API 14 to 20, register SpongyCastle as the preferred security provider
		if (Build.CPU_ABI.startsWith("x86") && Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT <= 20) {
			Log.d(TAG,"Enabling Spongycastle libs");
			// Position 1 puts the provider first in preference, so the Cipher.getInstance call in
			// decryptSegment resolves to it on these devices.
			Security.insertProviderAt(new BouncyCastleProvider(), 1);
		}
	}

    
	public SegmentProcessingThread(SegmentsDownloader segmentsDownloader) {
		mSegmentsDownloader = segmentsDownloader;
		mHttpLoader = new ByteArrayHttpDownloader();
	}

	public void stopThread() {
		// The flag is set before cancelling, so when loadFile returns because of the cancel, the
		// loop sees mStop and returns instead of retrying.
		mStop = true;
		
		//Cancel the download from a separate thread
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				mHttpLoader.cancelDownload();	
			}
		}).start();
	}
	
	public long getNumberOfBytesDownloaded() {
		return mNumberOfBytesDownloaded;
	}
	
	public void resetCancelDownload() {
		mHttpLoader.resetCancelDownload();
	}
	
	@Override
	public void run() {
		super.run();
		LogManager.log(TAG, "Running Segment Processing Thread: "+mStop);
		
		mNumberOfBytesDownloaded = 0;
		int netsessionMode;
		mNetsessionInterfaceWorking = true;
		boolean switchPrimaryAndBackupStreams = false;
		
		MemoryBufferProcessor bufferProcessor = mSegmentsDownloader
				.getBufferProcessor();
		
		
		while(!mStop) {
			try {
				// A segment is fetched only while more are available and the queue is below its
				// limit, or when forceBufferProcessing says so. After an out-of-memory condition
				// the limit is halved, so a limit of 10 would stop fetching at 5 queued buffers.
				if (!!mSegmentsDownloader.hasNextMediaSegment() && (bufferProcessor.getBuffersInQueue() < (mHttpLoader.isOutOfMemoryRaised() ? (HlsClient.MAX_MEDIABUFFERS_IN_QUEUE/2) : HlsClient.MAX_MEDIABUFFERS_IN_QUEUE) || bufferProcessor.forceBufferProcessing()) ) {
					MediaSegmentsInfo mediaSegmentInfo = mSegmentsDownloader.getNextMediaSegment();

					// A null segment waits 200 ms, and the loop then starts over.
					if (mediaSegmentInfo == null)
						this.sleep(200);
					
					if (mediaSegmentInfo != null) {
						netsessionMode = mSegmentsDownloader.getBufferProcessor().getNetsessionMode();
						String urlToDownload = mediaSegmentInfo.getUrl();						
						mHttpLoader.setCookies(mSegmentsDownloader.getCookies());
						
						// Mode 2 always uses the netsession URL; mode 1 uses it only until the
						// interface first fails.
						if (netsessionMode == 2 || (netsessionMode == 1 && mNetsessionInterfaceWorking))
							urlToDownload = String.format(NETSESSION_URL_FORMAT, urlToDownload);
						
						int retries = 0;
						boolean errorDetectedOnLastDownload = false;
						byte[] data = null;

						while (retries < MAX_DOWNLOAD_RETRIES && !mStop) {
							LogManager.log(TAG, "Downloading: " + urlToDownload);
							LogManager.log(TAG, "Retries: "+retries);
							data = mHttpLoader.loadFile(urlToDownload, mediaSegmentInfo.getRangeHeader(), false);

							//Make sure that the current instance is beingTerminated
							if (mStop)
								return;

							if (data != null) {
								// An empty body counts as a failure and is marked, so the 404
								// failover check below also applies to it.
								if (data.length == 0) {
									LogManager.error(TAG, "Segment data size is 0");
									data = null;
									errorDetectedOnLastDownload = true;
								} else {
									errorDetectedOnLastDownload = false;
								}
							}
	
							// A cancel leaves the retry loop without counting as a retry, and the
							// segment is skipped.
							if (mHttpLoader.getDownloadCanceled()) {
								LogManager.log(TAG,"Download canceled (" + urlToDownload + "). Going to next segment");
								break;
							}
	
							if (data == null) {
								retries++;
								LogManager.error(TAG, "Failed to load media segment: " + mediaSegmentInfo.getUrlKey() + " (" + urlToDownload+ "). Number of retries: " + retries + ". Last HTTP code: " + mHttpLoader.getLastHttpResponseCode());
								
								// After the first failure in mode 1, the remaining retries use the
								// direct URL.
								if (netsessionMode == 1 && mNetsessionInterfaceWorking) {
									LogManager.log(TAG, "There was an error while using the netsession interface");
									mNetsessionInterfaceWorking = false;
									urlToDownload = mediaSegmentInfo.getUrl();
								}
								
								// With a 404 or an empty body at the 20th failure and failover
								// available, the loop breaks to switch streams. Any other nonzero
								// code uses up all 40 retries and leaves data null. Code 0 resets
								// the count at 40, so retries continue until success, cancel or
								// stop.
								if (mHttpLoader.getLastHttpResponseCode() != 0) {
									if ((mHttpLoader.getLastHttpResponseCode() == 404 || errorDetectedOnLastDownload) && mSegmentsDownloader.isFailoverAvailable() && (retries == (MAX_DOWNLOAD_RETRIES / 2))) {
										switchPrimaryAndBackupStreams = true;
										break;
									}
								} else if (retries == MAX_DOWNLOAD_RETRIES) {
									//No HTTP response code was received. Keep retrying
									retries = 0;
								} 
								
								this.sleep(200);
							} else {
								break;
							}
						}

						if (mStop)
							return;
						
						// The canceled segment is dropped and the flag is cleared so that the next
						// download can run.
						if (mHttpLoader.getDownloadCanceled()) {
							mHttpLoader.resetCancelDownload();
						} else if (switchPrimaryAndBackupStreams) {
							LogManager.log(TAG, "Primary/backup switch requested by thread processing segments");
							mSegmentsDownloader.reportSegmentDownloadIssues();
							switchPrimaryAndBackupStreams = false;
							
							//Wait before checking for the next segment
							for (int i = 0; i < 20 && !mStop; i++) {
								this.sleep(250);
							}							
							
						} else {
							if (data == null) {
								LogManager.error(TAG, "Failed to load media segment: " + mediaSegmentInfo.getUrlKey());

								// Only if there are no more buffers in queue stop
								// the system
								int buffersInQueue = bufferProcessor.getBuffersInQueue();

								// With an empty queue, the failure is recorded and the thread
								// ends; otherwise this segment is skipped and the loop goes on.
								if (buffersInQueue == 0) {
									LogManager.error(TAG, "No buffers in queue. Stopping...");
									
									bufferProcessor.setLastErrorCode(0, mHttpLoader.getLastHttpResponseCode());
									
									return;
								} else {
									LogManager.error(TAG, "There are " + buffersInQueue + " buffers in queue. Retrying...");
								}

							} else {
	
								// Counted before decryption, so this is the encrypted size.
								mNumberOfBytesDownloaded += data.length;
	
								// Decrypting the segment if necessary
								KeyInfo keyInfo = mediaSegmentInfo.getKeyInfo();
	
								if (keyInfo != null) {
									data = decryptSegment(mediaSegmentInfo, data);
	
									// A decryption failure ends the thread without setting an
									// error code.
									if (data == null) {
										LogManager.error(TAG, "Failed to decrypt media segment: " + mediaSegmentInfo.getUrlKey());
										return;
									}
								}
	
								// A cancel that arrives after the download has finished still
								// discards the segment.
								if (mHttpLoader.getDownloadCanceled()) {
									mHttpLoader.resetCancelDownload();
								} else {
	
									LogManager.log(TAG, "Processing... " + mediaSegmentInfo.getUrl());
	
									// The segment is the last only when the playlist is complete
									// and no further segment is pending.
									boolean isLastSegment =	mSegmentsDownloader.isPlaylistComplete() && !mSegmentsDownloader.hasNextMediaSegment() ? true : false;
									if (isLastSegment) {
										LogManager.log(TAG, "Last segment of the stream");
									}
	
									//Process the data downloaded
									if (!bufferProcessor.processBuffer(mediaSegmentInfo.getUrlKey(), data, bufferProcessor.getBandwidth(),
											isLastSegment, mediaSegmentInfo.forceDiscontinuity(), mediaSegmentInfo.getPosition(), mediaSegmentInfo.getOffset(), mediaSegmentInfo.isSegmentAfterSeek())) {
										// A false result from processBuffer ends the thread.
										LogManager.log(TAG, "Returning...");
										return;
									} else {
										// Cleared after success, so this segment info is not
										// handled as the first segment after a seek again.
										mediaSegmentInfo.setSegmentAfterSeek(false);
									}
								}
							}
						}
					}
				} else {
					this.sleep(200);
				}
			} catch (InterruptedException e) {
				// An interrupt is only printed; the loop goes on and rechecks mStop.
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				// Exceptions raised after a stop are not reported as errors.
				if (!mStop) {
					LogManager.error(TAG, "Unexpected exception");
					bufferProcessor.setLastErrorCode(0, mHttpLoader.getLastHttpResponseCode());
				}
			}
		}
		
		LogManager.log(TAG, "Segment Processing Returning");

	}
	
	
	//Decrypt AES-128 encrypted segments
	private byte[] decryptSegment(MediaSegmentsInfo mediaSegmentInfo, byte[] data) {
		byte[] iv;
		KeyInfo keyInfo = mediaSegmentInfo.getKeyInfo();

		// If no IV is specified use the media sequence
		iv = keyInfo.getIV();
		// Without an explicit IV, the media sequence fills the last four bytes in big-endian
		// order. For example, sequence 258 (0x102) gives iv[14]=1 and iv[15]=2, and every other
		// byte stays zero.
		if (iv == null) {
			iv = new byte[16];
			int position = mediaSegmentInfo.getMediaSequence();

			// iv[0..11] have to set at zero
			iv[12] = (byte) (position >>> 24);
			iv[13] = (byte) (position >>> 16);
			iv[14] = (byte) (position >>> 8);
			iv[15] = (byte) (position);
		}

		Cipher cipher;
		try {
			cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyInfo.getKeyData(), "AES"), new IvParameterSpec(iv));
			
			// Any failure, including OutOfMemoryError, is logged and returns null, which run
			// treats as fatal for the thread.
			data = cipher.doFinal(data);
		} catch (NoSuchPaddingException e) {
			LogManager.error(TAG, e.getLocalizedMessage());
			data = null;
		} catch (NoSuchAlgorithmException e) {
			LogManager.error(TAG, e.getLocalizedMessage());
			data = null;
		} catch (InvalidKeyException e) {
			LogManager.error(TAG, e.getLocalizedMessage());
			data = null;
		} catch (InvalidAlgorithmParameterException e) {
			LogManager.error(TAG, e.getLocalizedMessage());
			data = null;
		} catch (BadPaddingException e) {
			LogManager.error(TAG, e.getLocalizedMessage());
			data = null;
		} catch (IllegalBlockSizeException e) {
			LogManager.error(TAG, e.getLocalizedMessage());
			e.printStackTrace();
			data = null;
		} catch (OutOfMemoryError e) {
			LogManager.error(TAG, e.getLocalizedMessage());
			data = null;
		}
		
		return data;
	}
	
	public int getClientBandwidth() {
		return mHttpLoader.getBandwidth();
	}
	
	/**
	 * Unlike stopThread, this cancels on the calling thread and leaves mStop unset, so run skips
	 * the current segment and carries on.
	 */
	public void cancelCurrentDownload() {
		mHttpLoader.cancelDownload();
	}

}
