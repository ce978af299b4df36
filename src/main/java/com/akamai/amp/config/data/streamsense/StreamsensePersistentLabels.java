/*
 * Declares the five persistent label keys, in the same order StreamsenseData.getPersistentLabels
 * fills them and each flagged FALSE, in an unmodifiable LinkedHashMap rebuilt on every
 * initMetadata call.
 */
package com.akamai.amp.config.data.streamsense;

import com.akamai.amp.config.data.GenericData;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class StreamsensePersistentLabels extends GenericData {
    public StreamsensePersistentLabels() {
        super();
    }

    @Override
    public Map<String, Boolean> initMetadata() {
        Map<String, Boolean> map = new LinkedHashMap<String, Boolean>();
        map.put("ns_st_mp", Boolean.FALSE);
        map.put("ns_st_mv", Boolean.FALSE);
        map.put("ns_st_br", Boolean.FALSE);
        map.put("ns_st_ws", Boolean.FALSE);
        map.put("ns_st_vo", Boolean.FALSE);
        return Collections.unmodifiableMap(map);
    }

}
