/*
 * Declares the three playlist label keys, each flagged FALSE, in an unmodifiable LinkedHashMap
 * that keeps their insertion order; initMetadata builds a new map on each call.
 */
package com.akamai.amp.config.data.streamsense;

import com.akamai.amp.config.data.GenericData;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class StreamsensePlaylistLabels extends GenericData {

    public StreamsensePlaylistLabels() {
        super();
    }

    @Override
    public Map<String, Boolean> initMetadata() {
        Map<String, Boolean> map = new LinkedHashMap<String, Boolean>();
        map.put("ns_st_pl", Boolean.FALSE);
        map.put("ns_st_ca", Boolean.FALSE);
        map.put("ns_st_cp", Boolean.FALSE);
        return Collections.unmodifiableMap(map);
    }

}
