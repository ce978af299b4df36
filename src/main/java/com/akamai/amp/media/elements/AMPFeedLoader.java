/*
 * Downloads a feed on a background thread, parses it into a MediaResource with FeedParser, and
 * hands the result to the listener on the UI thread through AsyncTask's onPostExecute. The caller
 * passes the feed URL as the first argument to execute.
 */
package com.akamai.amp.media.elements;

import android.os.AsyncTask;

import com.akamai.amp.media.hls.httpdownloaders.StringHttpDownloader;
import com.akamai.amp.parser.feed.FeedParser;
import com.akamai.amp.utils.LogManager;

public class AMPFeedLoader extends AsyncTask<String, Void, MediaResource> {

    private static final String TAG = "Android SDK - AMP Feed Loader";

    public interface AMPFeedLoaderListener {
        void feedLoaded(MediaResource mediaResource);
    }

    private AMPFeedLoaderListener mListener;

    public AMPFeedLoader(AMPFeedLoaderListener listener) {
        mListener = listener;
    }

    @Override
    protected MediaResource doInBackground(String... urls) {
        // Only the first argument is read, and calling execute with no arguments throws here.
        String feedUrl = urls[0];
        LogManager.log(TAG, "Loading feed url: " + feedUrl);

        StringHttpDownloader downloader = new StringHttpDownloader();

        String content = downloader.loadFile(feedUrl, null, false);

        // The resource is created before the download result is checked. The listener therefore
        // always gets a non-null resource, which stays empty when the download returns null.
        MediaResource returnedData = new MediaResource();

        if (content != null) {
            LogManager.log(TAG, "Parsing json feed");
            FeedParser parser = new FeedParser();
            parser.loadFeedFromString(content, returnedData);
        }

        return returnedData;
    }

    @Override
    protected void onPostExecute(MediaResource mediaResource) {
        LogManager.log(TAG, "Raising feed url was downloaded");
        if (mediaResource != null) {
            LogManager.log(TAG, "Url to open: " + mediaResource.getUrl() +
                    ", Title: " + mediaResource.getTitle());
        }
        // The listener is optional; a null listener just means the result is logged and dropped.
        if (mListener != null) {
            mListener.feedLoaded(mediaResource);
        }
        super.onPostExecute(mediaResource);
    }
}
