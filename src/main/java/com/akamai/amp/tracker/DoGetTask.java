/*
 * Performs one GET in the background and passes the HTTP status to a listener on the UI thread.
 * execute expects the URL and then an event name. executeGet logs both, opens an instrumented
 * connection with caching off and reads the response code. It disconnects whenever a connection
 * was opened and returns null on any exception. An optional tag replaces the class name in log
 * lines.
 */
package com.akamai.amp.tracker;

import android.os.AsyncTask;

import com.akamai.amp.utils.LogManager;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.net.HttpURLConnection;
import java.net.URL;

public class DoGetTask extends AsyncTask<String, Void, Integer>
{
    public final static String TAG = DoGetTask.class.getSimpleName();
    private String tag;

    private OnTaskCompleted listener;

    public DoGetTask(OnTaskCompleted listener) {
        this.listener = listener;
    }

    public DoGetTask(String TAG, OnTaskCompleted listener) {
        this.listener = listener;
        this.tag = TAG;
    }

    protected Integer doInBackground(String... urls) {
        // Both arguments are required: a missing second one throws here, and a null event fails at
        // toUpperCase.
        return this.executeGet(urls[0], urls[1]);
    }

    protected void onPostExecute(Integer responseCode) {
        // responseCode is null when the request failed, so listeners must accept null.
        listener.onTaskCompleted(responseCode);
    }

    public Integer executeGet(String urlString, String event) {
    	LogManager.log(this.getTag(), "Beacon executeGet: event " + event.toUpperCase() + ", URL: " + urlString);
    	
        URL url = null;
        HttpURLConnection urlConnection = null;

        try {
            //instanciate the url object
            url = new URL(urlString);
            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

            //set the request
            urlConnection.setRequestMethod("GET");
            urlConnection.setUseCaches(false);

            //saves the response of connection
            int responseCode = urlConnection.getResponseCode();
            return responseCode;
         } catch (Exception e) {
        	 LogManager.log(this.getTag(), "Beacon Exception on GET execution: " + e.getLocalizedMessage());
         } finally {
             if (urlConnection != null) {
                 urlConnection.disconnect();
         	}
         }
         return null;
    }
    
	/**
	 * A tag given to the two-argument constructor wins; otherwise the class's simple name is used.
	 */
	private String getTag() {
		if (this.tag != null) {
			return tag;
		}
		return TAG;
	}
}
