/*
 * Fetches traffic tweets for a location, one page per call, and turns each JSON entry into a
 * TrafficTweet with a localized relative posting time. requestTrafficData clears the shared tweet
 * list, advances the page and queues a Volley request. onResponse fills that same list and posts
 * it in a TweetsLoadedEvent on the default EventBus. Failures are only logged, so no event is
 * posted for them.
 */
package com.prilano.greenradio.model.data;

import android.content.res.Resources;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.prilano.greenradio.AppActivity;
import com.prilano.greenradio.R;
import com.prilano.library.util.Activities;
import com.prilano.library.util.Logs;
import com.prilano.library.util.Times;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class TrafficModel implements Response.Listener<JSONObject>, Response.ErrorListener {

    private static final String NAME = TrafficModel.class.getSimpleName();

    private static final String URL_KEY = "tweet_url";

    private static final String POSTED_TIME_KEY = "unix_time";

    private static final String MESSAGE_KEY = "message";

    private final AppActivity mActivity;

    /**
     * One list reused across requests and cleared on each one, so a list already handed out in an
     * event changes with the next call.
     */
    private ArrayList<TrafficTweet> trafficTweets;

    /**
     * Starts at 0 and is raised before each request, so the first call asks for page 1.
     */
    private int page;

    public TrafficModel(AppActivity activity) {
        mActivity = activity;
        trafficTweets = new ArrayList<>();
    }


    /**
     * Does nothing if the activity is no longer valid. A null location becomes an empty string
     * before it is formatted into the URL template along with the page.
     */
    public void requestTrafficData(String latLng) {
        if (!Activities.isValid(mActivity)) {
            return;
        }
        if (latLng == null) {
            latLng = "";
        }
        trafficTweets.clear();
        page ++;
        final String url = String.format(mActivity.getString(R.string.traffic_twitter_url), latLng, page + "");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, this, this) {
            @Override
            public Priority getPriority () {
                return Priority.HIGH;
            }
        };
        // Not cached by Volley. Up to six attempts are made, and the timeout doubles on each retry
        // from 5 s.
        request.setShouldCache(false);
        request.setRetryPolicy(
                new DefaultRetryPolicy(5000, 5, 1.0f)
        );
        request.setTag(NAME);
        mActivity.getRequestQueue().add(request);
        Logs.i("Traffic request sent");
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logs.i("Traffic JSON Error: " + error.toString());
    }

    @Override
    public void onResponse(JSONObject response) {
        Logs.i("Traffic Response: " + response);
        // Expects the shape {data:{twitter:{data:[...]}}}. If any level is missing, the response
        // is ignored.
        final JSONObject twitterJSON = response.optJSONObject("data");
        final JSONObject tweets = twitterJSON == null ? null : twitterJSON.optJSONObject("twitter");
        final JSONArray dataArray = tweets == null ? null : tweets.optJSONArray("data");
        if (dataArray == null) {
            Logs.i("Traffic Response without tweet data");
            return;
        }
        int size = dataArray.length();
        Logs.i("Size: " + size);
        for (int i = 0; i < size; i++) {
            final JSONObject tweet = dataArray.optJSONObject(i);
            final String msg = tweet.optString(MESSAGE_KEY);
            Logs.i("Description: " + msg);

            String tweetUrl = tweet.optString(URL_KEY);

            Date datePosted = new Date();
            Calendar now = Calendar.getInstance();
            // unix_time is in seconds, so it is scaled to milliseconds; a missing value gives 0,
            // the epoch. diff is used only in the log line.
            datePosted.setTime(tweet.optLong(POSTED_TIME_KEY)*1000);
            long diff = now.getTimeInMillis() - datePosted.getTime();

            Logs.i("Difference hours: " + TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS));
            Resources res = mActivity.getResources();
            // The relative label comes from Times.recentTime, which is given the resource string
            // for each recent range, yyyy-MM-dd as the date pattern and a Canadian locale.
            final String formatted = Times.recentTime().timestamp(tweet.optLong(POSTED_TIME_KEY)*1000).dateTimePattern("yyyy-MM-dd").locale(Locale.CANADA)
                    .justNow(res.getString(R.string.time_just_now))
                    .oneMinuteAgo(res.getString(R.string.time_a_minute_ago))
                    .minutesAgo(res.getString(R.string.time_minutes_ago))
                    .oneHourAgo(res.getString(R.string.time_an_hour_ago))
                    .hoursAgo(res.getString(R.string.time_hours_ago))
                    .today(res.getString(R.string.time_today))
                    .yesterday(res.getString(R.string.time_yesterday))
                    .twoDaysAgo(res.getString(R.string.time_two_days))
                    .threeDaysAgo(res.getString(R.string.time_three_days))
                    .fourDaysAgo(res.getString(R.string.time_four_days))
                    .fiveDaysAgo(res.getString(R.string.time_five_days))
                    .sixDaysAgo(res.getString(R.string.time_six_days))
                    .oneWeekAgo(res.getString(R.string.time_one_week))
                    .build();

            // A missing profile image URL becomes an empty string; a missing message or link gets
            // optString's empty default.
            final TrafficTweet trafficTweet = new TrafficTweet(msg, formatted, tweetUrl, tweet.optString("retweeter_profile_image_url", ""));
            trafficTweets.add(trafficTweet);
        }
        // Posted once per response that has a data array, even an empty one.
        EventBus.getDefault().post(new TweetsLoadedEvent(trafficTweets));
    }

    /**
     * Returns the largest non-zero unit among days, hours, minutes and seconds, checked in that
     * order; for example {DAYS=0, HOURS=3, ...} gives "3 hours ago". If all four are zero it
     * returns "Just now". The map needs an entry for each unit that is reached.
     */
    private String getTimeMessage(Map<TimeUnit, Long> map) {
        Long timeUnit = map.get(TimeUnit.DAYS);
        if (timeUnit != 0) {
            return formatDateMessage("day", timeUnit);
        }
        timeUnit = map.get(TimeUnit.HOURS);
        if (timeUnit != 0) {
            return formatDateMessage("hour", timeUnit);
        }
        timeUnit = map.get(TimeUnit.MINUTES);
        if (timeUnit != 0) {
            return formatDateMessage("min", timeUnit);
        }
        timeUnit = map.get(TimeUnit.SECONDS);
        if (timeUnit != 0) {
            return formatDateMessage("sec", timeUnit);
        }
        return "Just now";
    }

    /**
     * Adds a plural s unless the value is exactly 1: ("min", 1) gives "1 min ago" and ("min", 5)
     * gives "5 mins ago".
     */
    private String formatDateMessage(String unit, Long value) {
        String result;
        if (value == 1) {
            result = value + " " + unit + " ago";
        } else {
            result = value + " " + unit + "s ago";
        }
        return result;
    }

    /**
     * An inner class with a private constructor, so only TrafficModel creates it; it carries the
     * model's shared list, not a copy.
     */
    public class TweetsLoadedEvent {
        public ArrayList<TrafficTweet> trafficTweets;
        private TweetsLoadedEvent(ArrayList<TrafficTweet> trafficTweets) {
            this.trafficTweets = trafficTweets;
        }
    }

}
