/*
 * Fetches a live-video schedule as a JSON array and turns each show that has not yet ended today
 * into an ArticleModel and, when its asset ID is positive, a VideoModel, recording start time, end
 * time and time zone keyed by show name. requestBrightCoveData clears all state, picks the
 * production or staging URL from the debug_mode preference and queues a tagged Volley request. The
 * response handler refills the lists and posts LiveVideoStartEvent on the default EventBus.
 * Subscribers then read the getters, which return the collections held here, so a later request
 * clears what they hold.
 */
package com.prilano.greenradio.model.data;

import android.util.Log;

import androidx.core.util.Pair;
import androidx.preference.PreferenceManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.prilano.greenradio.AppActivity;
import com.prilano.greenradio.R;
import com.prilano.library.util.Logs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class CityLiveVideoPlaylistStore{

    public static final String NAME = CityLiveVideoPlaylistStore.class.getSimpleName();
    AppActivity mActivity;
    final String brightcoveAccountToken;
    Map<String, Pair<Integer, Integer>> endTimes;
    Map<String, Pair<Integer, Integer>> startTimes;
    Map<String, String> zoneIDs;

    private ArrayList<VideoModel> videoModels;
    private ArrayList<ArticleModel> articleModels;

    /**
     * Marker event with no data, posted after every successful response even when all entries were
     * skipped; receivers read results from the getters.
     */
    public final static class LiveVideoStartEvent{}

    public CityLiveVideoPlaylistStore(AppActivity activity, String bccAccountToken){
        mActivity = activity;
        brightcoveAccountToken = bccAccountToken;
        videoModels = new ArrayList<>();
        articleModels = new ArrayList<>();
        endTimes = new HashMap<>();
        startTimes = new HashMap<>();
        zoneIDs = new HashMap<>();
    }

    public void requestBrightCoveData(){
        ConfigStore.Properties props = (ConfigStore.Properties) mActivity.getData().getConfigStore().get("properties");
        // Everything is cleared before the request is sent, so callers see empty collections until
        // the response arrives, and for good if it fails.
        articleModels.clear();
        videoModels.clear();
        startTimes.clear();
        endTimes.clear();
        zoneIDs.clear();

        boolean debugMode = PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("debug_mode", false);
        String liveSchedulerJsonUrl =  !debugMode ?
                mActivity.getString(R.string.live_scheduler_json_production) :
                mActivity.getString(R.string.live_scheduler_json_staging);
        // Cancels any earlier schedule request still in flight, matched by the tag set below, so
        // an older response is not delivered after this one starts.
        mActivity.getRequestQueue().cancelAll(NAME);

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, liveSchedulerJsonUrl, (JSONArray) null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(final JSONArray response) {
                Log.d(NAME, "onResponse: "+response.toString());
                videoModels.clear();
                articleModels.clear();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        final ConfigStore.Properties properties = (ConfigStore.Properties) mActivity.getData().getConfigStore().get("properties");

                        JSONObject obj = response.optJSONObject(i);

                        final String assetID; // String version of article model's ID
                        final Long assetIDL; // Long version of video model's ID
                        final String imageUrl;
                        final String streamUrl; // Not used yet
                        final String showName;

                        final int startHour;
                        final int startMin;
                        final int endHour;
                        final int endMin;
                        final String timezone;

                        assetID = obj.optString("_asset_ID");
                        // Every number is parsed before anything is added, so a missing or
                        // non-numeric ID or time field (optString gives an empty string, which the
                        // parse rejects) throws NumberFormatException and the whole entry is
                        // skipped by the catch below.
                        assetIDL = Long.parseLong(assetID);
                        imageUrl = obj.optString("_imageUrl");
                        streamUrl = obj.optString("videoStillURL");
                        showName = obj.optString("_show_name");

                        startHour = Integer.parseInt(obj.optString("_start_hour"));
                        startMin = Integer.parseInt(obj.optString("_start_min"));
                        endHour = Integer.parseInt(obj.optString("_end_hour"));
                        endMin = Integer.parseInt(obj.optString("_end_min"));
                        timezone = obj.optString("_timezone");
                        //gets current time in correct timezone
                        Calendar before = Calendar.getInstance();
                        // TimeZone.getTimeZone falls back to GMT for an unknown ID, so a bad
                        // _timezone value makes the comparison use GMT time.
                        before.setTimeZone(TimeZone.getTimeZone(timezone));
                        int currentTimeInMinutes = before.get(Calendar.HOUR_OF_DAY) * 60 + before.get(Calendar.MINUTE);
                        int endTimeInMinutes = endHour * 60 + endMin;
                        // Only time of day is compared, as minutes since midnight: at 14:30 (870)
                        // a show ending at 14:00 (840) is skipped and one ending at 15:15 (915) is
                        // kept; start time plays no part in this filter.
                        if (currentTimeInMinutes >= endTimeInMinutes) continue;

                        if (assetID != null) {
                            final ArticleModel articleModel = new ArticleModel(assetID, "News", "Top Stories", "", "", 0, false);
                            articleModel.setIsLive(true);
                            articleModel.setLiveEvent(true);
                            articleModel.addDetails(showName, "", "", imageUrl, imageUrl, "", 0, "", "", "", "", "", "", null, null);
                            articleModels.add(articleModel);
                        }

                        // A zero or negative ID still yields an article but no video and no
                        // schedule entries. The maps are keyed by show name, so a later entry with
                        // the same name overwrites earlier times.
                        if (assetIDL > 0) {
                            final VideoModel vm = new VideoModel(0, assetIDL, "", imageUrl, showName);
                            vm.setIsLive(true);
                            vm.setIsLiveEvent(true);
                            videoModels.add(vm);
                            startTimes.put(showName, Pair.create(startHour, startMin));
                            endTimes.put(showName, Pair.create(endHour, endMin));
                            zoneIDs.put(showName, timezone);
                        }


                        } catch (NumberFormatException nfe) {
                        Logs.i("Error parsing ID in " + NAME +": " + nfe.toString());
                    }
                }
                Logs.i("Got data. Sizes:  "+articleModels.size()+" "+videoModels.size());

                EventBus.getDefault().post(new LiveVideoStartEvent());
                Logs.i("Posted event");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                // Failures are only logged: no event is posted and the collections stay as cleared
                // at the start of the request.
                Log.d("Error.Response", error.toString());
            }
        });
        // Caching is off so each call reads the schedule as it is now.
        request.setShouldCache(false);
        // 3000 ms timeout, 3 retries and a backoff multiplier of 1, so every attempt keeps the
        // same 3 s timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(3000, 3, 1f));
        request.setTag(NAME);
        mActivity.getRequestQueue().add(request);
    }

    public ArrayList<VideoModel> getVideoModels() {
        return videoModels;
    }

    public ArrayList<ArticleModel> getArticleModels() {
        return articleModels;
    }

    public Map<String, Pair<Integer, Integer>> getEndTimes() {
        return endTimes;
    }

    public Map<String, Pair<Integer, Integer>> getStartTimes() {
        return startTimes;
    }

    public Map<String, String> getZoneIDs() {
        return zoneIDs;
    }
}
