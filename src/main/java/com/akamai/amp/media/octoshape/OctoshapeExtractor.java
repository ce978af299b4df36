package com.akamai.amp.media.octoshape;

import android.util.Log;

import com.akamai.amp.utils.LogManager;

import octoshape.osa2.Problem;
import octoshape.osa2.android.StreamPlayer;
import octoshape.osa2.android.listeners.MediaPlayerListener;
import octoshape.osa2.listeners.OctoshapeSystemListener;
import octoshape.osa2.listeners.ProblemListener;

/**
 * Resolves an Octoshape URL to a playable stream once the shared OctoshapeSystem is connected, and
 * reports the result through OctoshapeListener.
 */
public class OctoshapeExtractor implements OctoshapeSystemListener {
	
	public final static String TAG = "OctoshapeExtractor";

	private OctoshapeStream octoStream;
	private ProblemListener problemListener;
	private OctoshapeListener octoListener;

	private StreamPlayer mStreamPlayer;
	/**
	 * Static, so the builder of the most recently created extractor is used by every instance.
	 */
	private static OctoSystemBuilder osb;
	
	public interface OctoshapeListener {
        void urlFromOctoStream(OctoshapeStream stream, MediaPlayerListener ml);
		void octoExtractionFailed(Problem prob);
		void onSeekResolved(boolean osaSeek, boolean nativeSeek, boolean live);
	}
	
	// Construction.
	public OctoshapeExtractor(OctoSystemBuilder osb, OctoshapeListener octoListener) {
		OctoshapeExtractor.osb = osb;
		octoStream = new OctoshapeStream();
		this.octoListener = octoListener;
		
        // Normal problems are dropped; anything else is reported as an extraction failure.
        problemListener = new ProblemListener() {
			public void gotProblem(Problem prob) {
				if (prob.isNormal()) return;

				OctoshapeExtractor.this.octoListener.octoExtractionFailed(prob);
			}
		};
	}

	private void requestPlay() {
		// Needs a built system; after terminate getOctoSystem returns null and this call would
		// throw.
		mStreamPlayer = octoStream.setupStream (OctoSystemBuilder.getOctoSystem(), problemListener, octoListener);
				            
		mStreamPlayer.requestPlay();
		
		// Shared with the builder so OctoSystemBuilder.requestPlayAbort can stop this stream.
		osb.setStreamPlayer(mStreamPlayer);

		LogManager.log(TAG, "requestPlay() " + mStreamPlayer);
	}
	
	public void requestPlayAbort() {
		// Nothing to abort if requestPlay has not run yet.
		if (mStreamPlayer != null) {
			mStreamPlayer.requestPlayAbort();
		}
	}

	/**
	 * Set the URL associated with the container for the Octoshape stream. Call requestPlay if the Octoshape Extractor is already connected; otherwise the 
	 * setting of the URL will take place when we are connected, triggered by our onConnect() callback.
	 * @param octoUrl URL of the Octoshape stream
	 */
	public void setOctoUrl (String octoUrl) {
		octoStream.octoUrl = octoUrl;

		// Without a connection, play is requested from onConnect, but only if this extractor is
		// registered as a system listener.
		boolean isAlreadyConnected = OctoSystemBuilder.isConnected();
		
		LogManager.log(TAG, "setOctoUrl() " + octoUrl + " OctoSystemBuilder.isConnected() " +  isAlreadyConnected);
		
		if (isAlreadyConnected) {
			  requestPlay();
		}
	}

	public void shutdown () {
	}
	
	private Runnable createTerminateRunnable() {
		return new Runnable() {
			@Override
			public void run() {
				
				Log.d(TAG, "Shutting down Octoshape service");
			}
		};
	}

    /**
     * The OctoshapeSystemListener callback, a notification that we are connected to the Octoshape service. 
     * It invokes requestPlay().
     */
	@Override
	public void onConnect(String authID) {
		requestPlay();
	}
}
