/*
 * Fetches the current temperature from a URL held in string resources and broadcasts it as a
 * Temperature event on the default EventBus. Requests carry the NAME tag, so starting a new fetch,
 * cancel() and destroy() all drop any earlier request still pending. destroy also clears the
 * activity reference.
 */
package com.prilano.greenradio.model.data;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.prilano.greenradio.AppActivity;
import com.prilano.greenradio.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentTemperatureStore {
    public static final String NAME = CurrentTemperatureStore.class.getSimpleName();
    private AppActivity mActivity;

    public CurrentTemperatureStore(final AppActivity activity) {
        mActivity = activity;
    }

    public void getCurrentTemperature(){
        if (mActivity.getRequestQueue() == null) {
            return;
        }

        final String url = mActivity.getString(R.string.current_temperature_url_production);

        // cancel the request in case there's an existing one for
        // the current temperature
        mActivity.getRequestQueue().cancelAll(NAME);

        final JsonObjectRequest volleyRequest = new JsonObjectRequest(
                Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // getInt throws when the temperature field is missing or not numeric; the
                    // stack trace is then printed and no event is posted.
                    EventBus.getDefault().post(new CurrentTemperatureStore.Temperature(jsonObject.getInt("temperature")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Failures are only logged, and subscribers receive nothing.
                Log.d(NAME, "Error: There was an error connecting to " + url);
            }
        });
        volleyRequest.setShouldCache(false);
        // Three-second first timeout and three retries, with each retry doubling the timeout under
        // multiplier 1.
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 3, 1));
        volleyRequest.setTag(NAME);
        mActivity.getRequestQueue().add(volleyRequest);
    }

    public void cancel() {
        if (mActivity == null || mActivity.isFinishing() || mActivity.getRequestQueue() == null) {
            return;
        }
        mActivity.getRequestQueue().cancelAll(NAME);
    }
    public void destroy() {
        // cancel the request
        cancel();


        mActivity = null;

    }

    public static class Temperature {
        public final int value;

        public Temperature(int value) {
            this.value = value;
        }
    }
}
