/*
 * Keeps a list of city weather readings refreshed from two XML feeds, current conditions then
 * forecast, fetched one after the other with Volley. request starts a cycle by creating a fresh
 * buffer and sending the current-weather URL; onResponse parses each reply into that buffer, sends
 * the forecast URL after the first reply, and after the second replaces the list contents and
 * notifies the FeedListener. A main-looper Handler reruns request every update interval. destroy
 * stops that timer, cancels pending requests and detaches the activity; mUrl tracks which reply is
 * expected next.
 */
package com.prilano.greenradio.model.data;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prilano.greenradio.AppActivity;
import com.prilano.greenradio.R;
import com.prilano.library.util.Activities;
import com.prilano.library.util.Logs;
import com.prilano.library.xml.XmlParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class CityWeatherStore extends ArrayList<CityWeatherModel> implements Response.Listener<String>, Response.ErrorListener {

    public interface FeedListener {
        void onFeedUpdateComplete();
    }

    public static final String NAME = CityWeatherStore.class.getSimpleName();

    public static final String CITYNEWS_WEATHER_KEY = "citynews_weather";
    private static final String WXCOBJECT = "WXCObject";
    private static final String ID_TAG = "ID";
    private static final String ICON_TAG = "Icon";
    private static final String CITY_TAG = "City";
    private static final String DATE_TAG = "Date";
    private static final String TEMP_TAG = "Temp";
    private static final String HIGH_TAG = "TempHigh";
    private static final String LOW_TAG = "TempLow";
    private static final String CONDITIONS = "Conditions";

    private static final String FORECAST_WEATHER_KEY = "forecast_weather";
    private static final String CURRENT_WEATHER_KEY = "current_weather";

    /**
     * 30 minutes in milliseconds, used with DEFAULT_VALUE only when the activity passed in is not
     * valid; otherwise both come from resources.
     */
    private static final int DEFAULT_UPDATE_EVERY = 1800000;
    private static final String DEFAULT_VALUE = "N/A";

    private AppActivity mActivity;
    private final int mUpdateEvery;
    private final String mDefaultValue;
    private FeedListener mListener;
    private String mUrl, mCurrentWeatherUrl, mForecastWeatherUrl;
    private ArrayList<CityWeatherModel> mNewItems;

    public CityWeatherStore(AppActivity activity, String currentUrl, String forecastUrl, FeedListener listener) {
        mActivity = activity;
        String defaultValue;
        int updateEvery;
        Logs.i("Created new CityWeatherStore");
        if (Activities.isValid(activity)) {
            updateEvery = mActivity.getResources().getInteger(R.integer.citynews_weather_fragment_update_every);
            defaultValue = mActivity.getString(R.string.citynews_weather_fragment_default);
        } else {
            defaultValue = DEFAULT_VALUE;
            updateEvery = DEFAULT_UPDATE_EVERY;
        }
        mUpdateEvery = updateEvery;
        mDefaultValue = defaultValue;
        mCurrentWeatherUrl = currentUrl;
        mForecastWeatherUrl = forecastUrl;
        mListener = listener;

        // The first timed refresh runs one interval after construction; the constructor itself
        // fetches nothing, so data appears only once request is called or that interval passes.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(updateRunnable, mUpdateEvery);
        updateReference = new WeakReference<>(handler);
    }

    public void request() {
        // Skipped when the activity is gone, finishing or has no request queue; no buffer is
        // created and the list keeps its old contents.
        if (mActivity != null && !mActivity.isFinishing() && mActivity.getRequestQueue() != null) {
            mActivity.getRequestQueue().cancelAll(NAME);
            mNewItems = new ArrayList<CityWeatherModel>();
            mUrl = mCurrentWeatherUrl;
            StringRequest currentWeatherRequest = new StringRequest(Request.Method.GET, mUrl, this, this);
            currentWeatherRequest.setShouldCache(false);
            // 5000 ms timeout, up to 5 retries and multiplier 1, so each try keeps the same
            // timeout; the forecast request uses the same policy.
            currentWeatherRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 5, 1f));
            currentWeatherRequest.setTag(NAME);
            mActivity.getRequestQueue().add(currentWeatherRequest);
            Logs.i("Request made");
        }
    }

    public void destroy() {
        if (updateReference.get() != null) {
            // Passing null removes every pending callback and message, including the scheduled
            // updateRunnable.
            updateReference.get().removeCallbacksAndMessages(null);
            updateReference.clear();
        }
        if (mActivity != null && mActivity.getRequestQueue() != null) {
            mActivity.getRequestQueue().cancelAll(NAME);
        }
        // With mActivity and mNewItems null, a reply that still arrives adds nothing while parsing
        // and neither chains nor publishes.
        mActivity = null;
        mNewItems = null;
    }

    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // When the handler reference has been cleared the timer stops and destroy runs instead
            // of another request.
            if (updateReference.get() != null) {
                CityWeatherStore.this.request();
                updateReference.get().postDelayed(this, mUpdateEvery);
            } else {
                destroy();
            }
        }
    };
    private final WeakReference<Handler> updateReference;

    @Override
    public void onResponse(String response) {

        // Parsing comes before the branch, so current-weather items land in the buffer first and
        // forecast items are appended after them.
        parse(response);

        Logs.i("CityWeather mUrl: "+ mUrl + " mCurrentUrl: "+ mCurrentWeatherUrl);
        // mUrl still equal to the current URL marks the first reply of the cycle; anything else is
        // taken as the forecast reply that completes it.
        if (TextUtils.equals(mUrl, mCurrentWeatherUrl)) {
            Logs.i("Not yet complete");
            if (mActivity != null && !mActivity.isFinishing() && mActivity.getRequestQueue() != null) {
                mUrl = mForecastWeatherUrl;
                StringRequest forecastWeatherRequest = new StringRequest(Request.Method.GET, mUrl, this, this);
                forecastWeatherRequest.setShouldCache(false);
                forecastWeatherRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 5, 1f));
                forecastWeatherRequest.setTag(NAME);
                mActivity.getRequestQueue().add(forecastWeatherRequest);
            } else {
                // The cycle is abandoned when the activity is no longer usable, and the list keeps
                // its previous contents.
                mNewItems = null;
                mUrl = null;
            }
        } else {
            if (mActivity != null && !mActivity.isFinishing()) {
                // The buffer is copied in only here, so the list shows the previous cycle until
                // both replies are parsed; one current and five forecast objects give six entries,
                // current first.
                clear();
                addAll(mNewItems);
                int size = this.size();
                for(int i = 0; i < size; i++)
                    Logs.i("City weather time: "+mNewItems.get(i).time);
                mNewItems = null;
                mUrl = null;
                Logs.i("Finished, feed complete1");
                mListener.onFeedUpdateComplete();
                Logs.i("Finished, feed complete2");
            }
        }
    }

    /**
     * A failed request is ignored: the listener is not called, the list is unchanged, and mUrl
     * keeps its value until the next request resets it.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

    }

    private void parse(String xml) {
        try {
            // The string is re-encoded as UTF-16 bytes for the stream-based parser; the
            // IOException catch also covers an unsupported-encoding failure.
            final ByteArrayInputStream stream = new ByteArrayInputStream(xml.getBytes("UTF-16"));
            XmlParser parser = new XmlParser(stream, false) {
                // Per-object state: ID, icon and city start as null, while temperatures and
                // conditions start as the default text so a missing element shows that text.
                private String mId, mIcon, mCity, mTemp = mDefaultValue, mHigh = mDefaultValue, mLow = mDefaultValue, mConditions = mDefaultValue;
                private long mTime;

                @Override
                public void onOpenTag(String name, int line) {
                    // Each WXCObject start resets the fields, so values from a previous object
                    // cannot leak into one that lacks some elements.
                    if (WXCOBJECT.equals(name)) {
                        mId = null;
                        mIcon = null;
                        mCity = null;
                        mTemp = mDefaultValue;
                        mHigh = mDefaultValue;
                        mLow = mDefaultValue;
                        mConditions = mDefaultValue;
                        mTime = 0;
                    }
                }

                @Override
                public void onText(String name, int line, String text) {
                    // Empty text is ignored, so an empty element keeps its default value rather
                    // than clearing it.
                    if (TextUtils.isEmpty(text)) return;
                    if (ID_TAG.equals(name))
                        mId = text;
                    else if (ICON_TAG.equals(name) && !TextUtils.isEmpty(text))
                        mIcon = text;
                    else if (CITY_TAG.equals(name))
                        mCity = text;
                    else if (DATE_TAG.equals(name) && !TextUtils.isEmpty(text)) {
                        try {
                            // The date becomes midnight of that day in the device's default time
                            // zone; an unparseable date leaves time at 0.
                            mTime = new SimpleDateFormat("yyyy-MM-dd", Locale.CANADA).parse(text).getTime();
                        } catch (ParseException pe) {
                            mTime = 0;
                        }
                    }
                    else if (TEMP_TAG.equals(name))
                        mTemp = text;
                    else if (HIGH_TAG.equals(name))
                        mHigh = text;
                    else if (LOW_TAG.equals(name))
                        mLow = text;
                    else if(CONDITIONS.equals(name))
                        mConditions = text;
                }

                @Override
                public void onAttribute(String name, int line, String key, String value) {
                    // Don't need this for our implementation
                }

                @Override
                public void onCloseTag(String name, int line) {
                    // Objects are kept only while a buffer exists; after destroy, parsed objects
                    // are discarded.
                    if (WXCOBJECT.equals(name) && (mNewItems != null)) {
                        mNewItems.add(new CityWeatherModel(mId, mCity, mIcon, mTime, mTemp, mHigh, mLow, mConditions));
                        mId = null;
                        mIcon = null;
                        mCity = null;
                        mTemp = mDefaultValue;
                        mHigh = mDefaultValue;
                        mLow = mDefaultValue;
                        mConditions = mDefaultValue;
                        mTime = 0;
                    }
                }

                @Override
                public void onComplete() {
                    // Don't need this for our implementation
                }

                @Override
                public void onError(Exception ex) {
                    Logs.e(NAME + ".parse() :: Error parsing xml :: EXCEPTION: " + ex);
                }
            };
            parser.parse();
        } catch (IOException ioe) {
            Logs.e(NAME + ".parse() :: EXCEPTION: " + ioe);
        }
    }
}
