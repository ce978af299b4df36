/*
 * Resolves a MediaResource's MIME type off the main thread. doInBackground runs a new
 * StringHttpDownloader's resolveMimeType on the first argument. onPostExecute logs the type and
 * passes the same resource to the listener on the UI thread. The boolean from resolveMimeType is
 * ignored, so the listener is called whether or not a type was set.
 */
package com.akamai.amp.media.hls.httpdownloaders;

import android.os.AsyncTask;

import com.akamai.amp.media.elements.MediaResource;
import com.akamai.amp.utils.LogManager;

public class MIMETypeValidationTask extends AsyncTask<MediaResource, Void, MediaResource> {
    private static final String TAG = "Android SDK - MIME Type validation";

    private MediaResource mediaResource;
    private MIMETypeValidationListener mListener;

    public MIMETypeValidationTask(MIMETypeValidationListener listener) {
        this.mListener = listener;
    }

    @Override
    protected MediaResource doInBackground(MediaResource... params) {
        // Only the first argument is used; execute must be given at least one resource.
        mediaResource = params[0];
        StringHttpDownloader httpDownloader = new StringHttpDownloader();
        httpDownloader.resolveMimeType(mediaResource);

        return mediaResource;
    }

    @Override
    protected void onPostExecute(MediaResource result) {
        LogManager.log(TAG, result.getMimeType() + " type resolved for " + result.getResourceUrl());

        if (mListener != null) {
            mListener.mimeTypeResolved(result);
        }
        super.onPostExecute(result);
    }

    public interface MIMETypeValidationListener {
        void mimeTypeResolved(MediaResource result);
    }
}
