package com.prilano.greenradio.model.data;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.prilano.greenradio.AppActivity;
import com.prilano.greenradio.R;
import com.prilano.library.util.Logs;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the weather webcast playlist and keeps the id of its first video. Both listeners are
 * this object, so only one request's result is kept at a time.
 */
public class CityWeatherWebcastStore implements Response.Listener<JSONObject>,
        Response.ErrorListener {
    public static final String NAME = CityWeatherWebcastStore.class.getSimpleName();
    private AppActivity mActivity;
    private String mWeatherPlaylistId;
    private String mWeatherWebcastVideoId;
    private String mWeatherWebcastUrl;

    public CityWeatherWebcastStore(AppActivity activity) {

        mActivity = activity;
        /**
         * read the weather webcast playlist id from the config properties
         */
        if (mActivity != null) {
            // Throws if the properties entry is missing; ConfigStore always puts one in its
            // constructor and again on each config load.
            mWeatherPlaylistId = ((ConfigStore.Properties) mActivity.getData().getConfigStore().get(ConfigStore.PROPERTIES)).
                    get(ConfigStore.Properties.PropertyKey.WEATHER_WEBCAST_PLAYLIST_ID);

            Logs.i("************** weatherPlaylistId is " + mWeatherPlaylistId);

            //get weather urls
            if (!TextUtils.isEmpty(mWeatherPlaylistId)) {
                // The request starts only when a playlist id is configured; otherwise the video id
                // stays null.
                request();
            }
        }

    }


    /**
     * request province specific weather asset
     */
    public void request() {

        // Nothing is sent for a finishing activity or a missing queue, so a later call is needed
        // to load the video id.
        if (mActivity == null || mActivity.isFinishing() || mActivity.getRequestQueue() == null) {
            return;
        }

        // The playlist id and token are appended unencoded, so they must not contain URL-reserved
        // characters.
        String weatherUrl = "https://api.brightcove.com/services/library?command=find_playlist_by_id&playlist_id=" + mWeatherPlaylistId + "&playlist_fields=videos&video_fields=id,videoStillURL&token=" + mActivity.getResources().getString(R.string.brightcove_account_token);

        // cancel the request in case there's an existing one for
        // province weather information
        mActivity.getRequestQueue().cancelAll(NAME);

        // Cancelling by the shared tag first means at most one webcast request is in flight, and
        // the last call wins.
        final JsonObjectRequest volleyRequest = new JsonObjectRequest(
                Request.Method.GET, weatherUrl, (JSONObject) null, this, this);
        volleyRequest.setShouldCache(false);
        // Timeout of 3000 ms, 3 retries and a backoff multiplier of 1, so the timeout stays 3000
        // ms on every try: up to 4 attempts, about 12 s in all.
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 3, 1));
        volleyRequest.setTag(NAME);
        mActivity.getRequestQueue().add(volleyRequest);
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        // THINK about what we should do when exception arises!
        // do we want to provide a list of default options so at least it can
        // still function?!
        // or prompting users with some informative msg about the connection
        // failure and retry option?

        Logs.w("Response Error in " + NAME + ": " + error.toString());
    }

    /**
     * stores the id of the first video in the weather webcast playlist
     *
     * @param response the playlist returned by brightcove
     */
    @Override
    public void onResponse(JSONObject response) {

        Logs.i("********************* weather webcast response is" + response);

        JSONArray videoArray = response.optJSONArray("videos");
        if (videoArray == null) {
            return;
        }

        // Only the first video in the playlist counts; an empty array leaves the earlier id
        // unchanged.
        JSONObject weatherDetail = videoArray.optJSONObject(0);
        if (weatherDetail == null) {
            return;
        }

        String weatherId = weatherDetail.optString("id");


        // A missing or empty id keeps the earlier value instead of clearing it.
        if (!TextUtils.isEmpty(weatherId)) {
            mWeatherWebcastVideoId = weatherId;
        }
    }


    public String getWeatherPlaylistId() {
        return mWeatherPlaylistId;
    }

    public String getWeatherWebcastVideoId() {
        return mWeatherWebcastVideoId;
    }

}
