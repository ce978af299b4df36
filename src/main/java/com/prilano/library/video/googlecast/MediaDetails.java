/*
 * Immutable description of one media item to cast, created through a Builder that sets defaults
 * and normalises input. The URL is fixed when the builder is constructed; unknown media or stream
 * types fall back to generic and buffered, empty text becomes "", and negative durations become 0.
 * build() copies the builder values into final fields, so later builder calls do not change an
 * instance that is already built.
 */
package com.prilano.library.video.googlecast;

import android.text.TextUtils;

import androidx.annotation.StringDef;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

public final class MediaDetails {

    public final String title;
    public final String description;
    public final String url;
    public final String imageUrl;
    public final String coverUrl;
    public final long duration;
    public final int mediaType;
    public final int streamType;
    public final String mimeType;
    /**
     * May be null; the reference is stored without a copy, so later edits to that JSONObject show
     * up here.
     */
    public final JSONObject customData;

    private MediaDetails(Builder builder) {
        this.url = builder.url;
        this.mediaType = builder.mediaType;
        this.streamType = builder.streamType;
        this.mimeType = builder.mimeType;
        this.title = builder.title;
        this.description = builder.description;
        this.imageUrl = builder.imageUrl;
        this.coverUrl = builder.coverUrl;
        this.duration = builder.duration;
        this.customData = builder.customData;
    }

    /**
     * SOURCE retention means only lint checks this at build time; at runtime mimeType() accepts
     * any string.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            MPEG_DASH, HLS, MP4
    })
    public @interface MimeType {
    }

    public static final String MPEG_DASH = "application/dash+xml";
    public static final String HLS = "application/x-mpegurl";
    /**
     * The value is used exactly as written, so any receiver match depends on this string.
     */
    public static final String MP4 = "video/mp4";


    public static final class Builder {

        /**
         * Stored as passed, with no null or empty check.
         */
        private final String url;
        private int mediaType = MediaMetadata.MEDIA_TYPE_GENERIC;
        private int streamType = MediaInfo.STREAM_TYPE_BUFFERED;
        private String mimeType = MediaDetails.MP4;
        /**
         * Text fields start as "" and their setters store "" for null input, so these fields are
         * never null.
         */
        private String title = "";
        private String description = "";
        private String imageUrl = "";
        private String coverUrl = "";
        private long duration = 0L;
        private JSONObject customData = null;

        public Builder(String url) {
            this.url = url;
        }

        public MediaDetails.Builder
        mediaType(int mediaType) {
            // A listed constant such as MEDIA_TYPE_MOVIE is kept; any other int becomes
            // MEDIA_TYPE_GENERIC.
            this.mediaType = MediaMetadata.MEDIA_TYPE_GENERIC == mediaType
                    || MediaMetadata.MEDIA_TYPE_TV_SHOW == mediaType
                    || MediaMetadata.MEDIA_TYPE_USER == mediaType
                    || MediaMetadata.MEDIA_TYPE_PHOTO == mediaType
                    || MediaMetadata.MEDIA_TYPE_MUSIC_TRACK == mediaType
                    || MediaMetadata.MEDIA_TYPE_MOVIE == mediaType
                    ? mediaType : MediaMetadata.MEDIA_TYPE_GENERIC;
            return this;
        }

        public MediaDetails.Builder
        streamType(int streamType) {
            // STREAM_TYPE_NONE and STREAM_TYPE_INVALID are kept as given; any unlisted int becomes
            // STREAM_TYPE_BUFFERED.
            this.streamType = MediaInfo.STREAM_TYPE_BUFFERED == streamType
                    || MediaInfo.STREAM_TYPE_LIVE == streamType
                    || MediaInfo.STREAM_TYPE_NONE == streamType
                    || MediaInfo.STREAM_TYPE_INVALID == streamType
                    ? streamType : MediaInfo.STREAM_TYPE_BUFFERED;
            return this;
        }

        public MediaDetails.Builder
        mimeType(@MimeType String mimeType) {
            // No runtime check: null or any other string replaces the MP4 default as given.
            this.mimeType = mimeType;
            return this;
        }

        public MediaDetails.Builder
        title(String title) {
            // Null and "" are both stored as "".
            this.title = TextUtils.isEmpty(title) ? "" : title;
            return this;
        }

        public MediaDetails.Builder
        description(String description) {
            this.description = TextUtils.isEmpty(description) ? "" : description;
            return this;
        }

        public MediaDetails.Builder
        imageUrl(String imageUrl) {
            this.imageUrl = TextUtils.isEmpty(imageUrl) ? "" : imageUrl;
            return this;
        }

        public MediaDetails.Builder
        coverUrl(String coverUrl) {
            this.coverUrl = TextUtils.isEmpty(coverUrl) ? "" : coverUrl;
            return this;
        }

        public MediaDetails.Builder
        duration(long duration) {
            // Any value of -1 or below becomes 0: for example -5 gives 0, while 0 and 90000 are
            // kept unchanged.
            this.duration = duration <= -1 ? 0L : duration;
            return this;
        }

        public MediaDetails.Builder
        customData(JSONObject customData) {
            this.customData = customData;
            return this;
        }

        public MediaDetails
        build() {
            return new MediaDetails(this);
        }
    }
}
