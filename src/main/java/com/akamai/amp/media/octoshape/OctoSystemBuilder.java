package com.akamai.amp.media.octoshape;

import android.content.Context;
import android.util.Log;

import com.akamai.amp.utils.LogManager;
import com.octoshape.android.client.OctoStatic;
import com.octoshape.android.client.OctoshapePortListener;

import octoshape.osa2.Problem;
import octoshape.osa2.android.OctoshapeSystem;
import octoshape.osa2.android.StreamPlayer;
import octoshape.osa2.listeners.OctoshapeSystemListener;
import octoshape.osa2.listeners.ProblemListener;
import octoshape.osa2.listeners.ProgressListener;

/**
 * Holds the shared OctoshapeSystem and encapsulates the code that initializes it.
 */
public class OctoSystemBuilder {
    //-------------------------------------------------------------------------
    // Static
    //-------------------------------------------------------------------------
    private static OctoshapeSystem      os;
    /**
     * Set only by the default system listener's onConnect and cleared by terminate; a
     * caller-supplied listener has to call setIsConnected itself.
     */
    private static boolean              isConnected;
    private static StreamPlayer         streamPlayer;
	
	public final static String TAG = "OctoSystemBuilder";
	
	/**
	 * this method should be used to return the OctoshapeSystem that was created
	 * @return returns the OctoshapeSystem that was created by this builder
	 */
	public static OctoshapeSystem getOctoSystem() {
		// Null until build runs and again after terminate.
		return os;
	}

	/**
	 * Once the system is up and we have initialized it, recording that we are connected makes it easier to call this when we are playing a new content
	 */
	public static boolean isConnected() {
		return isConnected;
	}

	/**
	 * Creates OctoshapeSystem for for application using default OctoshapeSystemListener. 
	 * OctoshapeSystem is created based on passed Context.
	 * @param context context of application
	 * @return OctoshapeSystem created for application
	 */
	public static OctoshapeSystem build(Context context){
		return build(context, createSystemListener());
	}

	/**
	 * Create OctoshapeSystem. OctoshapSystem will be initialized by Octoshape JAR using passed Context. 
	 * Connecting to Octoshape servers will begin. Progress of connecting will be reported through OctoshapeSystemListener which is passed.
	 * @param context context of application
	 * @param listener OctoshapeSystemListener which will be notified about Octoshape connecting progress and state changed.
	 * @return OctoshapeSystem created for application
	 */
	public static OctoshapeSystem build(Context context, OctoshapeSystemListener listener){
		// The Octoshape library's own logging follows this player's log setting and must be turned
		// on before the system is created.
		if (LogManager.isLogEnabled()) {
			OctoStatic.enableLog(true, null);
			LogManager.log(TAG, "OctoSystemBuilder.build() called OctoStatic.enableLog()");
		}
		
        // Each call replaces the shared system; an earlier instance is not terminated here.
        os = OctoStatic.create(context, createProblemListener(), createPortListener());
        os.addPlayerNameAndVersion("androidakamaiplayer", "androidakamaiplayer", "6.123.1");

        // The listeners are attached before open so the first connect and progress callbacks are
        // not missed.
        os.setOctoshapeSystemListener(listener);
        os.setStartupListener(createProgressListener());

		os.open();

    	LogManager.log(TAG, "OctoSystemBuilder.build() " + System.identityHashCode(os));
		
		return os;
	}
	
	/**
	 * Set OctoshapeSystemListener for created OctoshapeSystem. 
	 * @param listener OctoshapeSystemListener for created OctoshapeSystem
	 */
	public static void setOctoshapeSystemListener(OctoshapeSystemListener listener) {
		// Throws NullPointerException if build has not run yet or terminate has already run.
		os.setOctoshapeSystemListener(listener);
	}

	private static ProgressListener createProgressListener() {
		return new ProgressListener() {

		public void gotProgress(int progress) {
			LogManager.log(TAG, "OctoSystemBuilder.gotProgress() " + progress);
		}
		};
	}

	private static OctoshapePortListener createPortListener() {
		return new OctoshapePortListener() {
				
			public void onPortBound(String hostname, int port) {
				LogManager.log(TAG, "onPortBound() " + hostname + " "  + port);
			}
		};
	}

	private static ProblemListener createProblemListener() {
		return new ProblemListener() {

			public void gotProblem(Problem prob) {
				// Normal problems are status reports and are not logged as errors.
				if (prob.isNormal()) return;
				Log.e(TAG, "PROBLEM: " + prob.toString());
			}
		};
	}
	
	private static OctoshapeSystemListener createSystemListener() {
		return new OctoshapeSystemListener() {
			public void onConnect(String authID) {
				setIsConnected();

				LogManager.log(TAG, "onConnect() with authID: " + authID);
			}
		};
	}
	
	public static void setIsConnected() {
		isConnected = true;
	}

	public static void open() {
		os.open();
	}
	
	public static void terminate() {
		terminate(null);
	}
	
	public static void terminate(Runnable terminatedOSAProcessesListener) {
		Log.i(TAG, "OctoStatic.terminate()");
		
		OctoStatic.terminate(terminatedOSAProcessesListener);
		// The reference and flag are cleared so the next build starts disconnected; streamPlayer
		// is kept.
		os = null;
		isConnected = false;
    }
	
	public static void requestPlayAbort() {
		if (streamPlayer != null) {
			streamPlayer.requestPlayAbort();
		}
	}
	
	/**
	 * An instance method that writes a static field, so the last stream player set is shared by
	 * all builders.
	 */
	public void setStreamPlayer(StreamPlayer streamPlayer) {
		OctoSystemBuilder.streamPlayer = streamPlayer;
	}
}
