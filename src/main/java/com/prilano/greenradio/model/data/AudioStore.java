/*
 * A list of AudioModel entries with lookups by name and by category; both lookups skip null
 * elements, and destroy does nothing.
 */
package com.prilano.greenradio.model.data;

import android.text.TextUtils;

import java.util.ArrayList;

public class AudioStore extends ArrayList<AudioModel> {
    public static final String NAME = AudioStore.class.getSimpleName();

    public static final String KEY_AUDIO_TRAFFIC_WEATHER = "audio_traffic_weather";

    public AudioStore() {
    }

    /**
     * Returns the first model in list order whose name equals the argument, or null when the name
     * is null or empty or nothing matches.
     */
    public AudioModel findByName(String name) {
        // search for the AudioModel with this name
        AudioModel am = null;
        if (!TextUtils.isEmpty(name)) {
            for (AudioModel m : this) {
                if (m != null && name.equals(m.name)) {
                    am = m;
                    break;
                }
            }
        }
        return am;
    }

    /**
     * Returns null for a null or empty category; otherwise a new list, possibly empty, of every
     * matching model in list order.
     */
    public ArrayList<AudioModel> findByCategory(String category) {
        ArrayList<AudioModel> ams = null;
        // collect the AudioModels in this category
        if (!TextUtils.isEmpty(category)) {
            ams = new ArrayList<>();
            for (AudioModel m : this) {
                if (m != null && category.equals(m.category)) {
                    ams.add(m);
                }
            }
        }
        return ams;
    }

    public void destroy() {

    }
}
