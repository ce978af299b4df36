/*
 * Keeps the app's list of video models and refreshes it from two URLs read from the config store's
 * "video" menu entry. A ConfigStore.LoadEvent on the default EventBus reads those URLs and
 * requests the timestamp URL. onResponse parses that XML and compares it with the current
 * contents. Only when they differ does it fetch the full list from the other URL and replace the
 * contents, keeping any live events already held at the front. Results are announced as a
 * VideoStore.LoadEvent carrying null on success or the exception. destroy cancels requests and
 * unregisters from the bus.
 */
package com.prilano.greenradio.model.data;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prilano.greenradio.AppActivity;
import com.prilano.library.util.Logs;
import com.prilano.library.xml.XmlParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store is itself the list of models, and it also acts as the listener for its own timestamp
 * request.
 */
public final class VideoStore extends ArrayList<VideoModel> implements Response.Listener<String>, Response.ErrorListener {

    public static final String NAME = VideoStore.class.getSimpleName();

    private static final String XML_ITEM = "item";
    private static final String XML_ATTRIBUTE_ID = "id";
    private static final String XML_ATTRIBUTE_TIME = "time";
    private static final String XML_ATTRIBUTE_URL = "url";
    private static final String XML_ATTRIBUTE_THUMBNAIL = "thumbnail";
    private static final String XML_ATTRIBUTE_TITLE = "title";

    private AppActivity mActivity;

    private String mUrl;
    private String mTimestampUrl;

    public VideoStore(final AppActivity activity) {
        super();
        mActivity = activity;

        // Registration lets config loads trigger a refresh, and destroy undoes it. Until a config
        // event sets the URLs, a call to request() targets a null URL.
        EventBus.getDefault().register(VideoStore.this);
    }

    public void request() {
        // A null or finishing activity turns the call into a no-op, which is also what happens
        // after destroy.
        if (mActivity != null && !mActivity.isFinishing()) {
            final StringRequest request = new StringRequest(Request.Method.GET, mTimestampUrl,
                    this, this) {

                @Override
                public Priority getPriority() {
                    return Priority.HIGH;
                }
            };

            // The timestamp check skips the cache so each call reflects the server's current
            // state.
            request.setShouldCache(false);
            // The timeout is 2000 ms, with 3 retries and Volley's default backoff multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(2000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The shared tag lets cancel() drop both the timestamp and full-list requests in one
            // call.
            request.setTag(NAME);

            mActivity.getRequestQueue().add(request);
        }
    }

    public void cancel() {
        if (mActivity != null && !mActivity.isFinishing() && mActivity.getRequestQueue() != null) {
            mActivity.getRequestQueue().cancelAll(NAME);
        }
    }

    public void destroy() {
        cancel();
        EventBus.getDefault().unregister(VideoStore.this);

        // Clearing the activity makes every later request and cancel call skip its work.
        mActivity = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(final ConfigStore.LoadEvent e) {
        final ConfigStore.Menu menu = mActivity != null ? (ConfigStore.Menu)mActivity.getData().getConfigStore().get("menu") : null;
        final MenuModel mobileAppVideo = menu != null ? menu.get("video") : null;

        // Both URLs are reset first, so a config without a usable video entry leaves none behind
        // and no request is made.
        mUrl = null;
        mTimestampUrl = null;

        if (mobileAppVideo != null && !TextUtils.isEmpty(mobileAppVideo.extra)) {
            try {
                final JSONObject extra = new JSONObject(mobileAppVideo.extra);
                // optString with a null fallback leaves a missing key as null, so the emptiness
                // check below catches it.
                mUrl = extra.optString("url", null);
                Logs.i("mUrl video: " + mUrl);
                mTimestampUrl = extra.optString("timestamp_url", null);
            } catch (final JSONException ignore) {

            }
        }


        // Both URLs are required: the timestamp URL detects changes and the main URL supplies the
        // full list.
        if (TextUtils.isEmpty(mTimestampUrl) || TextUtils.isEmpty(mUrl)) {
            Logs.e(NAME + ".on(ConfigStore.LoadEvent) :: mUrl and mTimestampUtl cannot be empty or null");
        } else {
            request();
        }
    }

    /**
     * Returns the non-null live models currently held. onResponse snapshots them before a reload
     * and reinserts them at index 0.
     */
    private ArrayList<VideoModel> liveEvents() {
        final int length = size();
        final ArrayList<VideoModel> list = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            if (get(i) != null) {
                if (get(i).isLive()) {
                    list.add(get(i));
                }
            }
        }

        return list;
    }

    @Override
    public void onResponse(final String result) {
        if (!TextUtils.isEmpty(result)) {

            final ArrayList<VideoModel> list = parse(result);
            Logs.i("Video models size: " + list.size());
            Logs.i("current size: " + size());

            final ArrayList<VideoModel> liveEventModels = liveEvents();

            // When the sizes match, a reload happens only if some parsed (id, time) pair is absent
            // from the store. For example, a store of (1,10),(2,20) against a response of
            // (1,10),(2,25) reloads.
            boolean create = false;
            if (list.size() == size()) {
                for (final VideoModel model : list) {
                    boolean found = false;
                    for (final VideoModel original : VideoStore.this) {
                        if (original.id == model.id && original.time == model.time) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        create = true;
                        break;
                    }
                }
            } else if (size() - ((liveEventModels != null) ? liveEventModels.size() : 0) < list.size()) {
                create = true;
            }

            if (create && mActivity != null && mActivity.getRequestQueue() != null) {
                final StringRequest request = new StringRequest(Request.Method.GET, mUrl,
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(final String result) {
                                final ArrayList<VideoModel> list = parse(result);
                                // An empty full list keeps the old contents and posts no event.
                                if (list.size() > 0) {
                                    clear();
                                    VideoStore.this.addAll(list);
                                    // Live events from before the reload go back to the front,
                                    // ahead of the freshly parsed items.
                                    VideoStore.this.addAll(0, liveEventModels);

                                    EventBus.getDefault().post(new LoadEvent(null));
                                }
                            }

                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(final VolleyError e) {

                    }
                }) {
                    @Override
                    public Priority getPriority() {
                        return Priority.HIGH;
                    }
                };

                // Unlike the timestamp check, the full list may be served from Volley's cache.
                request.setShouldCache(true);
                request.setRetryPolicy(new DefaultRetryPolicy(2000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                request.setTag(NAME);

                mActivity.getRequestQueue().add(request);
            } else {
                // If nothing changed, success is still reported so listeners stop waiting.
                EventBus.getDefault().post(new LoadEvent(null));
            }
        } else {
            Logs.e(NAME + ".onResponse() :: result is empty");
            // An empty body is reported as a failure with a JSONException.
            EventBus.getDefault().post(new LoadEvent(new JSONException("No Data")));
        }
    }

    @Override
    public void onErrorResponse(final VolleyError e) {
        Logs.e(NAME + ".onErrorResponse() :: EXCEPTION: " + e);

        EventBus.getDefault().post(new LoadEvent(e));
    }

    /**
     * Builds models by accumulating each item element's attributes during an XmlParser callback
     * pass. Encoding or parse failures are swallowed, so the result may be partial or empty but is
     * never null.
     */
    private ArrayList<VideoModel> parse(final String result) {
        final ArrayList<VideoModel> list = new ArrayList<>();

        try {
            final ByteArrayInputStream is = new ByteArrayInputStream(result.getBytes("UTF-8"));
            new XmlParser(is, true) {

                private long mId;
                private long mTime;
                private String mUrl;
                private String mThumbnail;
                private String mTitle;

                @Override
                public void onOpenTag(final String name, final int depth) {
                    if (XML_ITEM.equals(name)) {
                        // Fields are cleared when an item opens so values from the previous item
                        // cannot leak into it.
                        mId = 0;
                        mTime = 0;
                        mUrl = null;
                        mThumbnail = null;
                        mTitle = null;
                    }
                }

                @Override
                public void onAttribute(final String name, final int depth, final String attribute, final String value) {
                    if (XML_ITEM.equals(name)) {
                        if (XML_ATTRIBUTE_ID.equals(attribute)) {
                            try {
                                // A non-numeric id leaves the value that was already set, which is
                                // 0 after the reset.
                                mId = !TextUtils.isEmpty(value) ? Long.parseLong(value) : 0;
                            } catch (final NumberFormatException ignore) {

                            }
                        } else if (XML_ATTRIBUTE_TIME.equals(attribute)) {
                            try {
                                mTime = !TextUtils.isEmpty(value) ? Long.parseLong(value) : 0;
                            } catch (final NumberFormatException ignore) {

                            }
                        } else if (XML_ATTRIBUTE_URL.equals(attribute)) {
                            mUrl = value;
                        } else if (XML_ATTRIBUTE_THUMBNAIL.equals(attribute)) {
                            mThumbnail = value;
                        } else if (XML_ATTRIBUTE_TITLE.equals(attribute)) {
                            mTitle = value;
                        }
                    }
                }

                @Override
                public void onText(final String name, final int depth, final String text) {

                }

                @Override
                public void onCloseTag(final String name, final int depth) {
                    if (XML_ITEM.equals(name)) {
                        // An item is kept if it has a positive id or a non-empty URL. Items with
                        // neither are dropped.
                        if (mId > 0 || !TextUtils.isEmpty(mUrl)) {
                            list.add(new VideoModel(mTime, mId, mUrl, mThumbnail, mTitle));
                        }

                        mId = 0;
                        mTime = 0;
                        mUrl = null;
                        mThumbnail = null;
                        mTitle = null;
                    }
                }

                @Override
                public void onError(final Exception e) {

                }

                @Override
                public void onComplete() {

                }
            }.parse();
        } catch (final IOException ignore) {

        }

        return list;
    }

    /**
     * An event with a null exception means the load succeeded or nothing changed.
     */
    public static class LoadEvent {

        public final Exception exception;

        public LoadEvent(final Exception exception) {
            super();
            this.exception = exception;
        }
    }
}
