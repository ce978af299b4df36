/*
 * Shows a five-day weather strip, with today's conditions followed by four forecast days, and
 * refreshes it on a timer while the fragment is started. onStart posts a runnable that calls
 * requestFeed and reposts itself after an interval taken from resources, and onStop removes that
 * runnable. requestFeed resolves the feed URL and builds a map from each XPath group expression to
 * the fields to extract from it as strings, then hands this to the inherited feed request.
 * onFeedComplete reads the results back under the same expression keys, puts the current
 * conditions in front of the forecast list, and fills one inflated cell per day; it also updates
 * the activity's status bar icon. Any failure hides the weather through onFeedError.
 */
package com.prilano.greenradio.controller;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.prilano.greenradio.AppActivity;
import com.prilano.greenradio.R;
import com.prilano.greenradio.model.data.ConfigStore;
import com.prilano.library.util.Activities;
import com.prilano.library.util.Logs;
import com.prilano.library.util.Networks;
import com.prilano.library.util.Numbers;
import com.prilano.library.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Node;

public class WeatherFragment extends FeedFragment {
    
    /************ Constants ************/
    
    public static final String NAME = WeatherFragment.class.getSimpleName();
    
    /**
     * Also the number of cells kept in the forecast container; onFeedComplete rebuilds the cells
     * whenever the child count differs from this value.
     */
    private static final int DAYS = 5;                                                  // Number of days to consider starting and including today
    public static final String CURRENT_EXPRESSION = "/weather/current";                 // Current feed XPath expression
    /**
     * The current keys for icon, high and low are the same strings as the forecast keys for icon,
     * high and low. Because of this, onFeedComplete can read the current map with the FORECAST_*
     * keys once that map sits at index 0 of the forecast list.
     */
    public static final String CURRENT_ICON = "icon/text()";                            // Current icon
    public static final String CURRENT_HIGH = "high/text()";                            // Current temperature high
    public static final String CURRENT_LOW = "low/text()";                              // Current temperature low
    public static final String CURRENT_DESCRIPTION = "currentConditions/condition/text()";  // Current condition description
    public static final String CURRENT_TEMPERATURE = "currentConditions/temperature";   // Current temperature
    public static final String FORECAST_EXPRESSION = "/weather/forecast";               // Forecast feed XPath expression
    /**
     * An attribute of a forecast day group; the current group has no such entry, which is how
     * onFeedComplete labels index 0 as TODAY.
     */
    public static final String FORECAST_DAY = "@day";                                   // Forecast day relative to day group
    public static final String FORECAST_ICON = "icon/text()";                           // Forecast icon relative to day group
    public static final String FORECAST_HIGH = "high/text()";                           // Forecast temperature high relative to day group
    public static final String FORECAST_LOW = "low/text()";

    // EXTRA KEYS FOR THE BUNDLE //
    public static final String URL_KEY = "urlKey";
    public static final String BOTTOM_KEY = "bottomKey";

    /************ Members ************/
    
    // Icons indexed by the weather code of the feed
    private final int[] mIconIds = {
            R.drawable.weather_fragment_icon_00,
            R.drawable.weather_fragment_icon_01,
            R.drawable.weather_fragment_icon_02,
            R.drawable.weather_fragment_icon_03,
            R.drawable.weather_fragment_icon_04,
            R.drawable.weather_fragment_icon_05,
            R.drawable.weather_fragment_icon_06,
            R.drawable.weather_fragment_icon_07,
            R.drawable.weather_fragment_icon_08,
            R.drawable.weather_fragment_icon_09,
            R.drawable.weather_fragment_icon_10,
            R.drawable.weather_fragment_icon_11,
            R.drawable.weather_fragment_icon_12,
            R.drawable.weather_fragment_icon_13,
            R.drawable.weather_fragment_icon_14,
            R.drawable.weather_fragment_icon_15,
            R.drawable.weather_fragment_icon_16,
            R.drawable.weather_fragment_icon_17,
            R.drawable.weather_fragment_icon_18,
            R.drawable.weather_fragment_icon_19,
            R.drawable.weather_fragment_icon_20,
            R.drawable.weather_fragment_icon_21,
            R.drawable.weather_fragment_icon_22,
            R.drawable.weather_fragment_icon_23,
            R.drawable.weather_fragment_icon_24,
            R.drawable.weather_fragment_icon_25,
            R.drawable.weather_fragment_icon_26,
            R.drawable.weather_fragment_icon_27,
            R.drawable.weather_fragment_icon_28,
            R.drawable.weather_fragment_icon_29,
            R.drawable.weather_fragment_icon_30,
            R.drawable.weather_fragment_icon_31,
            R.drawable.weather_fragment_icon_32,
            R.drawable.weather_fragment_icon_33,
            R.drawable.weather_fragment_icon_34,
            R.drawable.weather_fragment_icon_35,
            R.drawable.weather_fragment_icon_36,
            R.drawable.weather_fragment_icon_37,
            R.drawable.weather_fragment_icon_38,
            R.drawable.weather_fragment_icon_39,
            R.drawable.weather_fragment_icon_40
    };
    /**
     * Set in onCreateView; the update runnable, onStart and onStop all use it, so they rely on the
     * view having been created first.
     */
    private ViewGroup mRootView;
    /**
     * Holds one cell per day, with child 0 for today through child DAYS - 1.
     */
    private ViewGroup mForecast;

    /**
     * Runs from the root view's message queue; each run both fetches and schedules the next run,
     * so removing it in onStop is what ends the cycle.
     */
    private Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            requestFeed();

            // Ask the root view to execute again after the amount of time specified in the resources
            mRootView.postDelayed(this, getResources().getInteger(R.integer.weather_fragment_update));
        }
    };
    private AppActivity mActivity;
    private String mAdZone;
    private boolean mNoData;
    private String mUrl;


    /**
     * Only reveals the noWeather view; nothing in this class hides it again after a later
     * successful request.
     */
    private void fullNoDataDisplay() {

        TextView noWeatherTextView =  mRootView.findViewById(R.id.noWeather);
        if (noWeatherTextView != null) {
            noWeatherTextView.setVisibility(View.VISIBLE);
        }

    }
    
    @Override
    public void requestFeed() {
        
        // Gives up when the activity is gone or no network is reported, showing the no-weather
        // message instead of starting a request.
        if (!Activities.isValid(getActivity()) || (Networks.hasNetwork(getActivity()) == null)) {
            fullNoDataDisplay();
            return;
        }
        
        String url;
        // The feed URL comes from the configuration store's properties entry; without that entry
        // nothing is requested.
        ConfigStore.Properties properties = (ConfigStore.Properties) mActivity.getData().getConfigStore().get("properties");
        if (properties == null) {
            fullNoDataDisplay();
            return;
        }
        url = properties.get(ConfigStore.Properties.PropertyKey.WEATHER_URL);
        // When the configured URL is missing or empty, the default shared preference debug_mode
        // picks the staging string resource when true and the production one otherwise.
        if (TextUtils.isEmpty(url)) {
            url = getString(PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("debug_mode",false) ? R.string.weather_feed__url_staging : R.string.weather_feed__url_production);
        }

        // Each inner map pairs an XPath, relative to its group, with the type to evaluate it as;
        // every field here is read as a string.
        Map<String, QName> currentMap = new HashMap<>(4);
        currentMap.put(CURRENT_DESCRIPTION, XPathConstants.STRING);
        currentMap.put(CURRENT_ICON, XPathConstants.STRING);
        currentMap.put(CURRENT_HIGH, XPathConstants.STRING);
        currentMap.put(CURRENT_LOW, XPathConstants.STRING);
        currentMap.put(CURRENT_TEMPERATURE, XPathConstants.STRING);

        Map<String, QName> forecastMap = new HashMap<>(4);
        forecastMap.put(FORECAST_DAY, XPathConstants.STRING);
        forecastMap.put(FORECAST_ICON, XPathConstants.STRING);
        forecastMap.put(FORECAST_HIGH, XPathConstants.STRING);
        forecastMap.put(FORECAST_LOW, XPathConstants.STRING);

        // Keyed by the absolute group expression; onFeedComplete looks up its results under these
        // same two keys.
        Map<String, Map<String, QName>> map = new HashMap<>(2);
        map.put(CURRENT_EXPRESSION, currentMap);
        map.put(FORECAST_EXPRESSION, forecastMap);

        Logs.i("Weather url: "+url);
        if (url != null) {
            // Passes the URL, the extraction map and this fragment's name to the inherited feed
            // request; results come back through onFeedComplete or onFeedError.
            requestFeed(url, map, NAME);
            return;
        }
        fullNoDataDisplay();
    }
    
    /*************************************************************************************
     * Private methods
     *************************************************************************************/
    
    private void noDataDisplay(int i)
    {
        // Fills cell i with placeholder texts and the icon at index 7, tinted with the cell text
        // color. It is used when the forecast list has fewer than DAYS entries, and it needs the
        // cell to exist already, which onFeedComplete ensures before its day loop.
        View view = mForecast.getChildAt(i);
        TextView day = view.findViewById(R.id.day);
        ImageView icon = view.findViewById(R.id.icon);
        TextView high = view.findViewById(R.id.high);
        TextView low = view.findViewById(R.id.low);

        day.setText("N/A");
        high.setText("H N/A");
        low.setText("L N/A");
        day.setVisibility(View.VISIBLE);
        high.setVisibility(View.VISIBLE);
        low.setVisibility(View.VISIBLE);

        Drawable drawable = mActivity.getResources().getDrawable(mIconIds[7]);
        drawable.setColorFilter(getResources().getColor(R.color.colorWeatherCellText), PorterDuff.Mode.SRC_ATOP);

        icon.setImageDrawable(drawable);
    }

    /*************************************************************************************
     * Overridden methods
     *************************************************************************************/

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedState)
    {

        ViewGroup rootView;

        // The cast requires the host to be an AppActivity; updateWeather, setWeatherVisibility and
        // the data access in requestFeed all depend on it.
        mActivity = (AppActivity) getActivity();

        rootView = (ViewGroup) inflater.inflate(R.layout.weather_fragment, container, false);
        mRootView = rootView;

        Logs.i("inflated view");

        mForecast = rootView.findViewById(R.id.forecast);

        return mRootView;
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        // Queues the first run on the view instead of calling requestFeed directly; after that,
        // the runnable keeps rescheduling itself.
        mRootView.post(mUpdateRunnable);
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Without this, the runnable would keep requesting and reposting while the fragment is
        // stopped.
        mRootView.removeCallbacks(mUpdateRunnable);

        Logs.i("Finished view");
    }

    public ViewGroup getRootView() {
        return mRootView;
    }

    @Override
    protected void onFeedComplete(final Map<String, List<Map<String, Map.Entry<QName, Object>>>> feed)
    {
        try {
            // Only the first current item is used
            List<Map<String, Map.Entry<QName, Object>>> currents = feed.get(CURRENT_EXPRESSION);
            List<Map<String, Map.Entry<QName, Object>>> forecasts = feed.get(FORECAST_EXPRESSION);

            // A missing or empty current list becomes an empty map, so later code can call isEmpty
            // and get on it without a null test.
            Map<String, Map.Entry<QName, Object>> current = null;
            if ((currents != null) && !currents.isEmpty()) {
                current = currents.get(0);
            }
            if (current == null) {
                current = Collections.emptyMap();
            }
            // With no forecast list, four empty maps are used instead, so that after the current
            // map is inserted the list holds DAYS = 5 entries.
            if (forecasts == null) {
                forecasts = new ArrayList<Map<String, Map.Entry<QName, Object>>>() {{
                    add(Collections.<String, Map.Entry<QName, Object>>emptyMap());
                    add(Collections.<String, Map.Entry<QName, Object>>emptyMap());
                    add(Collections.<String, Map.Entry<QName, Object>>emptyMap());
                    add(Collections.<String, Map.Entry<QName, Object>>emptyMap());
                }};
            }
            // By inserting the current weather at the 0 index, its positions matched the positions for the forecasts that follow right after their api index in the DAYS loop
            forecasts.add(0, current);

            // Status bar weather icon
            if (!current.isEmpty()) {
                // Stays -1 when the icon entry is absent or its code falls outside the array. A
                // non-numeric code parses to 0 through orElse and selects mIconIds[0]. For
                // example, code 12 gives mIconIds[12], while code 41 leaves -1 for updateWeather.
                int iconRsrc = -1;
                final Map.Entry<QName, Object> iconEntry = current.get(CURRENT_ICON);
                if ((iconEntry != null) && (iconEntry.getValue() != null)) {
                    int icon = Numbers.parseInteger(iconEntry.getValue().toString()).orElse(0);
                    if ((icon > -1) && (icon < mIconIds.length)) {
                         iconRsrc = mIconIds[icon];
                    }
                }
                mActivity.updateWeather(iconRsrc);
            }

            // Adding or removing the correct number of weather cells
            if (DAYS != mForecast.getChildCount()) {
                // Cells are rebuilt only when the count differs from DAYS, so later refreshes
                // reuse the existing cells and overwrite them in place.
                mForecast.removeAllViews();
                for (int dayIndex = 0; dayIndex < DAYS; dayIndex++) {
                    View cell = mActivity.getLayoutInflater().inflate(R.layout.weather_fragment_cell, mForecast, false);
                    mForecast.addView(cell);
                }
            }


            // Today uses the current conditions, the following days use the forecasts
            for (int dayIndex = 0; dayIndex < DAYS; dayIndex++) {

                Map<String, Map.Entry<QName, Object>> forecast;

                // get throws when the list is shorter than DAYS. For example, a feed with two
                // forecast days gives three entries, so cells 3 and 4 get the placeholder display.
                try {
                    forecast = forecasts.get(dayIndex);
                } catch (IndexOutOfBoundsException iob) {
                    noDataDisplay(dayIndex);
                    continue;
                }

                // Index 0 is the current map, which has no day attribute, so it shows TODAY. Other
                // days are upper-cased, so monday becomes MONDAY here and MON below.
                String day = forecast.get(FORECAST_DAY) == null ? "TODAY" : forecast.get(FORECAST_DAY).getValue().toString().toUpperCase();

                // Extract some of the views from the cell we are processing
                View cell = mForecast.getChildAt(dayIndex);
                TextView dayView = cell.findViewById(R.id.day);
                ImageView iconView = cell.findViewById(R.id.icon);
                TextView highView = cell.findViewById(R.id.high);
                TextView lowView = cell.findViewById(R.id.low);

                // Weather data as Strings
                String codeStr = forecast.get(FORECAST_ICON).getValue().toString();
                // For today these lookups use the current map's identical keys. A missing entry,
                // as in the empty maps used when no data came back, makes get return null and
                // getValue throw NullPointerException, which is caught at the end of the method.
                String highStr = forecast.get(FORECAST_HIGH).getValue().toString();
                String lowStr = forecast.get(FORECAST_LOW).getValue().toString();

                // Use the code Icon data as an index in the icon id array, and update the corresponding image view
                try {
                    // The index is not range-checked here, unlike the status bar icon. A code such
                    // as 45 throws ArrayIndexOutOfBoundsException, which clears the icon below.
                    int index = Integer.parseInt(codeStr);
                    iconView.setImageDrawable(mActivity.getResources().getDrawable(mIconIds[index]));
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    // Clearing the image keeps a reused cell from showing the icon from the
                    // previous refresh.
                    iconView.setImageBitmap(null);
                }

                // Update the day View
                if (!day.equals("TODAY") && (day.length() > 3)) {
                    // Only forecast days are cut to three letters; TODAY keeps its full length.
                    day = day.substring(0, 3);
                }
                dayView.setText(day);

                // Highest forecast (only displayed if the field is not empty), use the degree Symbol
                if (!TextUtils.isEmpty(highStr)) {
                    // An empty value leaves whatever text the reused cell already shows.
                    highView.setText("H " + highStr + Utilities.Symbol.DEGREE.id);
                }

                // Lowest forecast (only displayed if the field is not empty), use the degree Symbol
                if (!TextUtils.isEmpty(lowStr)) {
                    lowView.setText("L " + lowStr + Utilities.Symbol.DEGREE.id);
                }
            }

            // Reached only after every cell was filled; an exception in the loop skips this and
            // the activity updates that follow.
            mRootView.setVisibility(View.VISIBLE);

            mRootView.setVisibility(View.VISIBLE);
            // Rebuilds the options menu and tells the activity to show its weather display.
            mActivity.invalidateOptionsMenu();

            mActivity.setWeatherVisibility(true);
        } catch (NullPointerException npe) {
            // A NullPointerException from missing feed fields is wrapped with the method name and
            // sent to onFeedError, which hides the weather.
            onFeedError(new NullPointerException(NAME + ".onFeedComplete() :: " + npe.toString()));
        }
    }

    @Override
    protected void onFeedError(final Exception ex)
    {
        // Hides the weather in the activity. The update runnable keeps running, so a later
        // successful refresh shows it again through setWeatherVisibility(true).
        Logs.e(NAME + ".onFeedError() :: Hiding weather :: " + ex.toString());
        mActivity.setWeatherVisibility(false);
    }

    /**
     * Per-item callbacks are not needed, because all processing happens on the complete feed.
     */
    @Override
    protected void onFeedItem(final String expression, final Map<String, Map.Entry<QName, Object>> group, final Node root, final XPath xPath, final int groupIndex, final int groupCount)
    {
        // Unused
    }

    @Override
    protected void onFeedItemGroup(final String expression, final List<Map<String, Map.Entry<QName, Object>>> group)
    {
        // Unused
    }
}
