package com.prilano.library.analytics.comscore;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the key/value map for a content stream, with every expected key present from the start;
 * setters only overwrite entries and return this for chaining.
 */
public final class MediaParams {

    public static final String AUDIO_LIVE = "ac13";
    public static final String AUDIO_ON_DEMAND = "ac12";
    public static final String VIDEO_LIVE = "vc13";
    public static final String VIDEO_ON_DEMAND = "vc12";
    public static final String ADS = "va12";

    // ns_st_ct
    static final String OTHER = "vc00";

    final Map<String, String> map;

    /**
     * All of c2, c3, c4 and c6 are sent as "*null" with this constructor, though c2 is marked
     * required.
     */
    public MediaParams(String classificationType) {
        this(classificationType, StreamingAnalyticsHelper.NULL, StreamingAnalyticsHelper.NULL, StreamingAnalyticsHelper.NULL, StreamingAnalyticsHelper.NULL);
    }

    public MediaParams(String classificationType, String c2, String c3, String c4, String c6) {
        // unknown classification types are sent as *null
        final String classification;
        // Only these six codes pass through; any other value, including null, is sent as "*null"
        // instead of being dropped.
        if (VIDEO_ON_DEMAND.equals(classificationType) || VIDEO_LIVE.equals(classificationType) || AUDIO_ON_DEMAND.equals(classificationType)
                || AUDIO_LIVE.equals(classificationType) || ADS.equals(classificationType) || OTHER.equals(classificationType)) {
            classification = classificationType;
        } else {
            classification = StreamingAnalyticsHelper.NULL;
        }

        map = new HashMap<>();

        // C2 - required, no default, Numeric field, Integer
        map.put(StreamingAnalyticsHelper.C2, c2);
        // C3 - still partner site, conditional, default is *null, Text field, String
        map.put(StreamingAnalyticsHelper.C3, c3);
        // C4 - still the program name, conditional, default is *null, Text field, String
        map.put(StreamingAnalyticsHelper.C4, c4);
        // C6 - still partner site, conditional, default is *null, Text field, String
        map.put(StreamingAnalyticsHelper.C6, c6);
        // Brand Name - required, no default, Text field, String
        map.put(StreamingAnalyticsHelper.BRAND_NAME, StreamingAnalyticsHelper.NULL);
        // Genre - recommended, default is *null, Text field, String
        map.put(StreamingAnalyticsHelper.GENRE, StreamingAnalyticsHelper.NULL);
        // Classification Type - required, no default, Text field, String
        map.put(StreamingAnalyticsHelper.CLASSIFICATION_TYPE, classification);
        // StationTitle - Recommended, default is *null, Text field, String
        map.put(StreamingAnalyticsHelper.STATION_TITLE, StreamingAnalyticsHelper.NULL);
        // Program Name - Required, no default, Text field, String
        map.put(StreamingAnalyticsHelper.PROGRAM_NAME, StreamingAnalyticsHelper.NULL);
        // Season Number - Recommended, default is *null, Number, Integer
        map.put(StreamingAnalyticsHelper.SEASON_NUMBER, StreamingAnalyticsHelper.NULL);
        // Episode Title - Recommended, default is *null, Text field, String
        map.put(StreamingAnalyticsHelper.EPISODE_TITLE, StreamingAnalyticsHelper.NULL);
        // Episode Number - Recommended, default is *null, Number, Integer
        map.put(StreamingAnalyticsHelper.EPISODE_NUMBER, StreamingAnalyticsHelper.NULL);
        // Clip Identifier - Required, default is *null, Text field, String
        map.put(StreamingAnalyticsHelper.ID, StreamingAnalyticsHelper.NULL);
        // Clip Length - Required, Number, Integer
        map.put(StreamingAnalyticsHelper.DURATION, "0");
        // Current Segment - Required, Number, Integer
        map.put(StreamingAnalyticsHelper.CURRENT_SEGMENT, "1");
        // Total Segments - Required, Number, Integer
        map.put(StreamingAnalyticsHelper.TOTAL_SEGMENTS, "1");
        // Digital Airdate (UTC) - Required, default is *null, Text field, String, "YYYYMMDDHHmmss"
        map.put(StreamingAnalyticsHelper.DIGITAL_AIRDATE, StreamingAnalyticsHelper.NULL);
        // TV Airdate (UTC) - Recommended, default is *null, Text Field, String, "YYYYMMDDHHmmss"
        map.put(StreamingAnalyticsHelper.TV_AIRDATE, StreamingAnalyticsHelper.NULL);
        // Time of initial broadcast - default is *null
        map.put(StreamingAnalyticsHelper.TIME_INIT_BRODCAST, StreamingAnalyticsHelper.NULL);
        //  Program ID - default is *null, Numeric Field, Integer
        map.put(StreamingAnalyticsHelper.PROGRAM_ID, StreamingAnalyticsHelper.NULL);
        // ns_st_cmt - fixed value
        map.put(StreamingAnalyticsHelper.CONTENT_MEDIA_TYPE, "fc");
        // Content Distribution Method  ns_st_cdm - Recommended ("tv" or "d" or "f")
        map.put(StreamingAnalyticsHelper.CONTENT_DIST_MODEL, StreamingAnalyticsHelper.NULL);
    }

    /**
     * Can overwrite any of the fixed keys above, including the classification type, with no
     * validation.
     */
    public MediaParams addExtra(String key, String value) {
        map.put(key, value);
        return this;
    }

    /**
     * Unlike setId, the setters for text fields store null or empty strings as given rather than
     * "*null".
     */
    public MediaParams setBrandName(String brandName) {
        map.put(StreamingAnalyticsHelper.BRAND_NAME, brandName);
        return this;
    }

    public MediaParams setGenre(String genre) {
        map.put(StreamingAnalyticsHelper.GENRE, genre);
        return this;
    }

    public MediaParams setStationTitle(String stationTitle) {
        map.put(StreamingAnalyticsHelper.STATION_TITLE, stationTitle);
        return this;
    }

    public MediaParams setShowTitle(String showTitle) {
        map.put(StreamingAnalyticsHelper.PROGRAM_NAME, showTitle);
        return this;
    }

    public MediaParams setSeasonNumber(int seasonNumber) {
        map.put(StreamingAnalyticsHelper.SEASON_NUMBER, String.valueOf(seasonNumber));
        return this;
    }

    public MediaParams setEpisodeTitle(String episodeTitle) {
        map.put(StreamingAnalyticsHelper.EPISODE_TITLE, episodeTitle);
        return this;
    }

    public MediaParams setEpisodeNumber(int episodeNumber) {
        map.put(StreamingAnalyticsHelper.EPISODE_NUMBER, String.valueOf(episodeNumber));
        return this;
    }

    public MediaParams setId(String clipId) {
        // Empty or null ids fall back to "*null" so the required field is never blank.
        map.put(StreamingAnalyticsHelper.ID, TextUtils.isEmpty(clipId) ? StreamingAnalyticsHelper.NULL : clipId);
        return this;
    }

    public MediaParams setDuration(long duration) {
        // Zero and negative durations are both sent as "0".
        final String durationStr = duration > 0 ? String.valueOf(duration) : "0";
        map.put(StreamingAnalyticsHelper.DURATION, durationStr);
        return this;
    }

    public MediaParams setCurrentSegment(int segment) {
        map.put(StreamingAnalyticsHelper.CURRENT_SEGMENT, String.valueOf(segment));
        return this;
    }

    public MediaParams setTotalSegments(int segments) {
        map.put(StreamingAnalyticsHelper.TOTAL_SEGMENTS, String.valueOf(segments));
        return this;
    }

    public MediaParams setDigitalAirDate(String digitalAirDate) {
        map.put(StreamingAnalyticsHelper.DIGITAL_AIRDATE, digitalAirDate);
        return this;
    }

    public MediaParams setTvAirDate(String tvAirDate) {
        map.put(StreamingAnalyticsHelper.TV_AIRDATE, tvAirDate);
        return this;
    }

    /**
     * This key is not in the constructor defaults, so it appears only once this setter has been
     * called.
     */
    public MediaParams setChannel(String channelId) {
        map.put(StreamingAnalyticsHelper.CHANNEL_ID, channelId);
        return this;
    }

    public MediaParams setContentDistribution(String contentDistribution) {
        map.put(StreamingAnalyticsHelper.CONTENT_DIST_MODEL, contentDistribution);
        return this;
    }

    public MediaParams setProgramId(String programId) {
        map.put(StreamingAnalyticsHelper.PROGRAM_ID, programId);
        return this;
    }

}
