/*
 * Immutable weather reading for one city, with temperatures and conditions kept as text and time
 * as milliseconds. toBundle writes every field under the key constants and the Bundle constructor
 * reads them back under the same keys, so a reading can pass through a Bundle and be rebuilt.
 */
package com.prilano.greenradio.model.data;

import android.os.Bundle;

public class CityWeatherModel {

    public static final String ID = "id";
    public static final String CITY = "city";
    public static final String ICON = "icon";
    public static final String TIME = "time";
    public static final String TEMP = "temp";
    public static final String TEMP_HIGH = "tempHigh";
    public static final String TEMP_LOW = "tempLow";
    public static final String CONDITIONS = "conditions";

    public final String id;
    public final String city;
    public final String icon;
    /**
     * Milliseconds since the epoch; CityWeatherStore sets it from a parsed date, or 0 when the
     * date is missing or unparseable.
     */
    public final long time;
    public final String temp;
    public final String tempHigh;
    public final String tempLow;
    public final String conditions;

    public CityWeatherModel(String id, String city, String icon, long time, String temp, String tempHigh, String tempLow, String conditions){
        this.id = id;
        this.city = city;
        this.icon = icon;
        this.time = time;
        this.temp = temp;
        this.tempHigh = tempHigh;
        this.tempLow = tempLow;
        this.conditions = conditions;
    }

    /**
     * Keys absent from the bundle give null for the text fields and 0 for time, since
     * Bundle.getString and getLong return those defaults.
     */
    public CityWeatherModel(Bundle bundle){
        super();

        this.id = bundle.getString(ID);
        this.city = bundle.getString(CITY);
        this.icon = bundle.getString(ICON);
        this.time = bundle.getLong(TIME);
        this.temp = bundle.getString(TEMP);
        this.tempHigh = bundle.getString(TEMP_HIGH);
        this.tempLow = bundle.getString(TEMP_LOW);
        this.conditions = bundle.getString(CONDITIONS);
    }

    public Bundle toBundle(){
        Bundle b = new Bundle();
        b.putString(ID, this.id);
        b.putString(CITY, this.city);
        b.putString(ICON, this.icon);
        b.putLong(TIME, this.time);
        b.putString(TEMP, this.temp);
        b.putString(TEMP_HIGH, this.tempHigh);
        b.putString(TEMP_LOW, this.tempLow);
        b.putString(CONDITIONS, this.conditions);
        return b;
    }

}
