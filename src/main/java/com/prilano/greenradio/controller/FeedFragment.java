package com.prilano.greenradio.controller;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prilano.greenradio.AppActivity;
import com.prilano.library.util.Logs;
import com.prilano.library.xml.FeedParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;

import org.w3c.dom.Node;

/**
 * Fetches an XML feed with Volley and runs each configured XPath over the same response, passing
 * items, groups and the combined result to subclasses.
 */
public abstract class FeedFragment extends Fragment implements Response.ErrorListener, Response.Listener<String> {

    private String mRequestTag;
    private FeedParser feedParser;
    private Map<String, Map<String, QName>> mXpathExpressions;
    private String mUrl;

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        // Cancels any in-flight request so its response does not arrive after the view and the
        // XPath map are gone.
        doDestroyRequest();

        mXpathExpressions = null;
        feedParser = null;
    }

    /**
     * Will start an asynchronous request for the feed data.
     */
    public abstract void requestFeed();

    /**
     * Will be called as each feed item is processed.
     */
    protected abstract void onFeedItem(String xpathExpression, Map<String, Map.Entry<QName, Object>> data, Node node, XPath xpath, int itemCounter, int xpathExpressionCounter);

    /**
     * Will be called as each feed group is processed.
     */
    protected abstract void onFeedItemGroup(String xpathExpression, List<Map<String, Map.Entry<QName, Object>>> data);

    /**
     * Will be called when feed processing is complete.
     */
    protected abstract void onFeedComplete(Map<String, List<Map<String, Map.Entry<QName, Object>>>> data);

    /**
     * Will be called when an error occurs during feed processing.
     */
    protected abstract void onFeedError(Exception e);

    @Override
    public void onResponse(String response) {
        final String prefix = FeedFragment.class.getSimpleName() + ".onResponse() :: ";

        // Maps each XPath expression to the item list the parser produced for it.
        final Map<String, List<Map<String, Map.Entry<QName, Object>>>> instreamResults = new HashMap<>(mXpathExpressions.size());
        final InputStream instream;
        try {
            // A byte array stream supports reset(), so the one response is rewound and parsed
            // again for every XPath.
            instream = new ByteArrayInputStream(response.getBytes("UTF-8"));
            final Set<Map.Entry<String, Map<String, QName>>> entries = mXpathExpressions.entrySet();
            for (Map.Entry<String, Map<String, QName>> entry : entries) {
                final String xpath = entry.getKey();
                final Map<String, QName> columns = entry.getValue();
                instream.reset();
                feedParser = new FeedParser(instream, xpath, columns, false) {
                    @Override
                    public void onItem(String xpathExpression, Map<String, Map.Entry<QName, Object>> data, Node node, XPath xpath, int itemCounter, int xpathExpressionCounter) {
                        FeedFragment.this.onFeedItem(xpathExpression, data, node, xpath, itemCounter, xpathExpressionCounter);
                    }

                    @Override
                    public void onComplete(String xpathExpression, List<Map<String, Map.Entry<QName, Object>>> data) {
                        instreamResults.put(xpathExpression, data);
                        FeedFragment.this.onFeedItemGroup(xpathExpression, data);
                    }

                    @Override
                    public void onError(Exception e) {
                        FeedFragment.this.onFeedError(e);
                    }

                    @Override
                    public void onError(String xpathExpression, Node node, XPath xpath, int itemCounter, int xpathExpressionCounter, Exception e) {
                        Logs.e(prefix + "Exception while parsing :: xpathExpression=" + xpathExpression + " : Exception: " + e);
                    }
                };
            }
            // Called after every expression has been parsed, with whatever groups completed;
            // entries whose parse failed are absent.
            onFeedComplete(instreamResults);
        } catch (MalformedURLException e) {
            Logs.e(prefix + "Failed when calling mUrl.openConnection() :: url=" + mUrl + " : Exception:" + e.toString());
        } catch (IOException e) {
            Logs.e(prefix + "Failed when calling mUrl.openConnection() :: url=" + mUrl + " : Exception:" + e.toString());
        } catch (NullPointerException e) {
            Logs.e(prefix + "NPE thrown :: url=" + mUrl + " : Exception:" + e.toString());
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        onFeedError(error);
    }

    //region - Helper methods

    /**
     * Will start an asynchronous request for the feed data based on the parameters.
     *
     * @param urlString         The feed URL.
     * @param xpathExpressions  A Map of Xpath expressions for looking up nodes in an XML feed;
     *                          nodes will be returned in a Map<String, Object> for each item
     *                          using the key String as the key in the Map and the Object as the value;
     *                          the Object can be a String or, if it has childNodes, another Map<String, Object>.
     * @param requestTag              An identifier for the request; used for cancelling if necessary.
     * @throws IllegalArgumentException if 'urlString' is empty or null, or 'xpathExpressions' doesn't have at least 1 valid value.
     */
    protected void requestFeed(String urlString, Map<String, Map<String, QName>> xpathExpressions, String requestTag) throws IllegalArgumentException {

        final String TAG = FeedFragment.class.getSimpleName() + ".requestData() :: ";

        /*
        Make sure the URL is not empty
        */
        if (TextUtils.isEmpty(urlString))
            throw new IllegalArgumentException(TAG + "'urlString' cannot be empty or null");

        /*
        Make sure the xpath value is valid
        */
        if (xpathExpressions == null || xpathExpressions.size() < 1)
            throw new IllegalArgumentException(TAG + "'xpathExpressions' cannot be null or empty");

        /*
        Make sure at least 1 xpath entry is valid
        */
        Set<Map.Entry<String, Map<String, QName>>> entries = xpathExpressions.entrySet();
        Iterator<Map.Entry<String, Map<String, QName>>> entryIterator = entries.iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<String, Map<String, QName>> entry = entryIterator.next();

            // Invalid entries are removed from the caller's own map, so the map passed in is
            // changed in place.
            if (entry == null || TextUtils.isEmpty(entry.getKey()) || entry.getValue() == null) {
                entryIterator.remove();
                continue;
            }

            Set<Map.Entry<String, QName>> entries2 = entry.getValue().entrySet();
            Iterator<Map.Entry<String, QName>> entryIterator2 = entries2.iterator();
            while (entryIterator2.hasNext()) {
                Map.Entry<String, QName> entry2 = entryIterator2.next();

                if (entry2 == null || TextUtils.isEmpty(entry2.getKey()) || entry2.getValue() == null)
                    entryIterator2.remove();
            }

            // An XPath with no valid columns left is dropped as well.
            if (entries2.size() == 0) {
                entryIterator.remove();
            }
        }

        if (entries.size() == 0)
            throw new IllegalArgumentException(TAG + "'xpathExpressions' contains only null and/or empty values");

        /*
        Stop previous request with same tag
        */
        doDestroyRequest();

        mUrl = urlString;
        mXpathExpressions = xpathExpressions;

        final Response.Listener<String> listener = this;
        final Response.ErrorListener errorListener = this;
        final StringRequest request = new StringRequest(Request.Method.GET, urlString, listener, errorListener) {

            @Override
            public Priority getPriority() {
                return Priority.HIGH;
            }
        };

        // do not cache the response
        request.setShouldCache(false);

        // retry up to 3 times
        request.setRetryPolicy(new DefaultRetryPolicy(2000, 3, 1.0F));

        // An empty tag falls back to the class name, which all such fragments then share for
        // cancelling.
        if (TextUtils.isEmpty(requestTag))
            requestTag = FeedFragment.class.getSimpleName();

        mRequestTag = requestTag;

        request.setTag(requestTag);

        // Add the request to the RequestQueue.
        ((AppActivity)getActivity()).getRequestQueue().add(request);
    }

    private void doDestroyRequest() {
        try {
            if (!TextUtils.isEmpty(mRequestTag)) {
                // stop the request with same tag
                ((AppActivity)getActivity()).getRequestQueue().cancelAll(mRequestTag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion
}
