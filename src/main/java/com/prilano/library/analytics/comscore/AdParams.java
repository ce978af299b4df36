package com.prilano.library.analytics.comscore;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the key/value map for an ad break; StreamingAnalyticsHelper.create copies it out.
 */
public final class AdParams {

    public static final String POST_ROLL = "post-roll";
    public static final String MID_ROLL = "mid-roll";
    public static final String PRE_ROLL = "pre-roll";

    static final String CLASSIFICATION_TYPE_LIVE = "va21";
    static final String CLASSIFICATION_TYPE_OTHER = "va00";
    static final String CLASSIFICATION_TYPE_POST_ROLL = "va13";
    static final String CLASSIFICATION_TYPE_MID_ROLL = "va12";
    static final String CLASSIFICATION_TYPE_PRE_ROLL = "va11";

    private static final String LOAD_FLAG = "ns_st_ia";

    final Map<String, String> map;

    public AdParams(String adType) {
        // Ad Load Flag:
        // * 1 - indicates an Ad is about to be played
        // * any other value - indicates both the Content and the Ad are present in the steam.

        // Ad Type:
        // * pre-roll, mid-roll, post-roll, other (*null if load flag is not 1)

        // Classification Type:
        // * va00 - video ad - other
        // * va11 - video ad - preroll
        // * va12 - video ad - midroll
        // * va12 - audio ad - midroll

        final String type = POST_ROLL.equals(adType) || MID_ROLL.equals(adType) ? adType : PRE_ROLL;

        final String classificationType;
        if (POST_ROLL.equals(type)) {
            classificationType = CLASSIFICATION_TYPE_POST_ROLL;
        } else if (MID_ROLL.equals(type)) {
            classificationType = CLASSIFICATION_TYPE_MID_ROLL;
        } else {
            classificationType = CLASSIFICATION_TYPE_PRE_ROLL;
        }

        map = new HashMap<>();

        // Ad Load Flag - required, no default, Text field, String
        map.put(LOAD_FLAG, "1");
        // classificationType - conditional when Load Flag is 1, no default, Text field, String
        map.put(StreamingAnalyticsHelper.CLASSIFICATION_TYPE, classificationType);
        // Ad Type - conditional when Load Flag is 1, default is *null, Text field, String
        map.put(StreamingAnalyticsHelper.AD_TYPE, type);
        // Clip Length - conditional when Load Flag is 1, default is *null, Number, Integer (Milliseconds)
        map.put(StreamingAnalyticsHelper.DURATION, StreamingAnalyticsHelper.NULL);
    }

    /**
     * Duration is stored as given, with no check for zero or negative values.
     */
    public AdParams setDuration(int duration) {
        map.put(StreamingAnalyticsHelper.DURATION, String.valueOf(duration));
        return this;
    }

}
