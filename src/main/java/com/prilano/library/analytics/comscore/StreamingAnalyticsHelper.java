/*
 * Holds the comScore streaming key names and the placeholder value that MediaParams and AdParams
 * fill in, and turns either builder into a plain map. Each create call copies the builder's map
 * into a new HashMap. Later setter calls on the builder do not change a map that was already
 * returned, and edits to the returned map do not reach the builder.
 */
package com.prilano.library.analytics.comscore;

import java.util.HashMap;
import java.util.Map;

public class StreamingAnalyticsHelper {

    public static final String NAME = StreamingAnalyticsHelper.class.getSimpleName();

    /**
     * Sent for fields that have no value; MediaParams.setId also uses it for an empty clip id.
     */
    static final String NULL = "*null";
    public static final String C2 = "c2";
    public static final String C3 = "c3";
    public static final String C4 = "c4";
    public static final String C6 = "c6";
    static final String AD_TYPE = "ns_st_ad";
    static final String BRAND_NAME = "ns_st_pu";
    static final String GENRE = "ns_st_ge";
    static final String CLASSIFICATION_TYPE = "ns_st_ct";
    static final String STATION_TITLE = "ns_st_st";
    static final String PROGRAM_NAME = "ns_st_pr";
    /**
     * Same key string as PROGRAM_NAME, so both constants address one map entry.
     */
    static final String SHOW_TITLE = "ns_st_pr";
    static final String SEASON_NUMBER = "ns_st_sn";
    static final String EPISODE_TITLE = "ns_st_ep";
    static final String EPISODE_NUMBER = "ns_st_en";
    static final String ID = "ns_st_ci";
    static final String DURATION = "ns_st_cl";
    static final String CURRENT_SEGMENT = "ns_st_pn";
    static final String TOTAL_SEGMENTS = "ns_st_tp";
    static final String DIGITAL_AIRDATE = "ns_st_ddt";
    static final String TV_AIRDATE = "ns_st_tdt";
    static final String CHANNEL_ID = "ns_st_stc";
    static final String PROGRAM_ID = "ns_st_tpr";

    public static final String CONTENT_MEDIA_TYPE = "ns_st_cmt";

    static final String TIME_INIT_BRODCAST = "ns_st_tm";
    static final String CONTENT_DIST_MODEL = "ns_st_cdm";

    public static Map<String, String> create(MediaParams params) {
        return new HashMap<>(params.map);
    }

    public static Map<String, String> create(AdParams params) {
        return new HashMap<>(params.map);
    }

}
