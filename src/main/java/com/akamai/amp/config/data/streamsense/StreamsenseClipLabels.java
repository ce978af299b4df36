/*
 * Supplies, through its initMetadata override of GenericData, a fixed and ordered set of 31 clip
 * label keys, each paired with a Boolean flag.
 */
package com.akamai.amp.config.data.streamsense;

import com.akamai.amp.config.data.GenericData;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class StreamsenseClipLabels extends GenericData {
    // Label for the clip number
    public static final String LABEL_CLIP_NUMBER = "ns_st_cn";


    public StreamsenseClipLabels() {
        super();
    }

    /**
     * A fresh LinkedHashMap is built on each call, so separate calls return separate maps.
     */
    @Override
    public Map<String, Boolean> initMetadata() {
        // insertion order is kept
        Map<String, Boolean> map = new LinkedHashMap<String, Boolean>();
        // Keys put with this value carry TRUE, and the rest are given FALSE explicitly, so every
        // key has a non-null flag.
        Boolean warningMessage = Boolean.TRUE;
        map.put("ns_st_ci", warningMessage);
        map.put("ns_st_cl", warningMessage);
        map.put("ns_st_pn", warningMessage);
        map.put("ns_st_tp", warningMessage);
        map.put("ns_st_el", Boolean.FALSE);
        map.put("ns_st_pu", warningMessage);
        map.put("ns_st_pr", warningMessage);
        map.put("ns_st_ep", warningMessage);
        map.put("ns_st_sn", warningMessage);
        map.put("ns_st_en", warningMessage);
        map.put("ns_st_ty", Boolean.FALSE);
        map.put("ns_st_ge", warningMessage);
        map.put("ns_st_ct", warningMessage);
        map.put("ns_st_ti", warningMessage);
        map.put("ns_st_ia", warningMessage);
        map.put("ns_st_ce", warningMessage);
        map.put("ns_st_dt", Boolean.FALSE);
        map.put("ns_st_tm", Boolean.FALSE);
        map.put("ns_st_ddt", warningMessage);
        map.put("ns_st_dtm", Boolean.FALSE);
        map.put("ns_st_tdt", warningMessage);
        map.put("ns_st_ttm", Boolean.FALSE);
        map.put("ns_st_st", warningMessage);
        map.put("ns_st_fee", Boolean.FALSE);
        map.put("ns_st_ad", Boolean.FALSE);
        map.put("ns_st_li", Boolean.FALSE);
        map.put("ns_st_cs", Boolean.FALSE);
        map.put("ns_st_cu", Boolean.FALSE);
        map.put("c3", warningMessage);
        map.put("c4", warningMessage);
        map.put("c6", warningMessage);

        // The unmodifiable wrapper makes any put or remove by a caller throw
        // UnsupportedOperationException, while iteration keeps the insertion order above.
        return Collections.unmodifiableMap(map);
    }

}
