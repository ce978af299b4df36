/*
 * Static helpers that send view events to the comScore Analytics library. One tags a section
 * change with a category, and the other builds a streaming metadata map for a video. The video map
 * derives its classification from liveness and duration, its program id from the title's character
 * codes, and its air date and time from a millisecond timestamp.
 */
package com.prilano.greenradio.util;

import com.comscore.Analytics;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ComScoreUtils {

    private static final String COMSCORE_CLIENT_ID = "c2";
    private static final String CHANNEL_ID = "ns_st_stc";
    private static final String CLASSIFICATION_TYPE = "ns_st_ct";
    private static final String PROGRAM_NAME = "ns_st_pr";
    private static final String SEASON_NUMBER = "ns_st_sn";
    private static final String CLIP_LENGTH = "ns_st_cl";
    private static final String EPISODE_NUMBER = "ns_st_tep";
    private static final String CONTENT_MEDIA_TYPE = "ns_st_cmt";
    private static final String CONTENT_DISTRIBUTION_MODEL = "ns_st_cdm";
    private static final String TV_AIR_DATE = "ns_st_tdt";
    private static final String TIME_INITIAL_BROADCAST = "ns_st_tm";
    private static final String PROGRAM_ID = "ns_st_tpr";
    private static final String CONTENT_ID = "ns_st_ci";

    private static final String COMSCORE_DEFAULT_VALUE = "*null";
    public static final String COMSCORE_ID = "COMSCORE_CLIENT_ID_PLACEHOLDER";
    private static final String COMSCORE_CHANNEL_ID = "5193";

    public static void recordComScoreSectionChanges(final String section) {
        final Map<String, String> yahooSectionMap = new HashMap<>();
        yahooSectionMap.put("ns_category", section);

        Analytics.notifyViewEvent(yahooSectionMap);
    }

    /**
     * The duration is in milliseconds. programName must be non-null because its characters are
     * read to build the program id.
     */
    public static void trackVideoEvent(final String contentId,
                                       final String programName,
                                       final boolean isLive,
                                       final long airTime,
                                       final int duration) {

        final Map<String, String> videoMap = new HashMap<>();
        videoMap.put(COMSCORE_CLIENT_ID, COMSCORE_ID);
        videoMap.put(CHANNEL_ID, COMSCORE_CHANNEL_ID);
        videoMap.put(PROGRAM_NAME, programName);
        videoMap.put(CLASSIFICATION_TYPE, getComScoreClassification(isLive, duration));
        videoMap.put(SEASON_NUMBER, COMSCORE_DEFAULT_VALUE);
        videoMap.put(EPISODE_NUMBER, COMSCORE_DEFAULT_VALUE);
        videoMap.put(CONTENT_ID, contentId);

        // Only on-demand clips report a length; live streams always send "0".
        if (!isLive) {
            videoMap.put(CLIP_LENGTH, String.valueOf(duration));
        } else {
            videoMap.put(CLIP_LENGTH, "0");
        }

        videoMap.put(CONTENT_MEDIA_TYPE, "fc");
        videoMap.put(CONTENT_DISTRIBUTION_MODEL, "to");
        videoMap.put(PROGRAM_ID, getProgramIdFromTitle(programName));

        // An airTime of 0 sends empty strings for both the date and the time.
        videoMap.put(TV_AIR_DATE, getAiredDate(airTime, "yyyy-MM-dd"));
        videoMap.put(TIME_INITIAL_BROADCAST, getAiredDate(airTime, "HH:mm"));

        Analytics.notifyViewEvent(videoMap);
    }

    /*
    Combination of dissociated (less than 10min) and associated (10min or more VOD or live content)
     video content or with user-generated content (UGC).
    (vc11) Dissociated
    (vc12) Associated
    (vc13) User Generated Content (UGC)
    */
    private static String getComScoreClassification(final boolean isLive, final int totalDuration) {
        if(isLive) {
            return "vc13";
        } else {
            // Integer division turns milliseconds into whole minutes. For example, 599999 gives 9
            // and vc11, while 600000 gives 10 and vc12.
            final int duration = totalDuration/(60 * 1000);
            if (duration < 10) {
                return "vc11";
            } else {
                return "vc12";
            }
        }
    }

    private static String getAiredDate(long time, String format) {
        if(time == 0) {
            return "";
        }

        // Formats epoch milliseconds in the device's default locale and time zone, so the same
        // timestamp can give different strings on different devices.
        SimpleDateFormat airedDateFormatter = new SimpleDateFormat(format, Locale.getDefault());
        return airedDateFormatter.format(time);
    }

    // Force conversion of a string to an ascii number value
    private static String getProgramIdFromTitle(String title) {
        StringBuilder programIdStr = new StringBuilder();
        final char[] chars = title.toCharArray();
        // Each character's numeric code is appended with no separator, so "Ab" becomes "6598".
        for (char eachChar: chars) {
            programIdStr.append((int) eachChar);
        }

        return programIdStr.toString();
    }
}
