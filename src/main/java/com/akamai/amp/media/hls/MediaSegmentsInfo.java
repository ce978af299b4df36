/*
 * Describes one entry of an HLS playlist. It reads the variant and segment attributes lazily, on
 * each call, from a tag map shared with the parser, and gives 0 or "" for any value that is
 * missing or malformed. The url, sequence, position, key and entry kind are fixed at construction.
 * The offset, the forced-discontinuity flag and the after-seek flag can be changed later by the
 * code that downloads and hands over segments. printInfo logs the entry in one of two layouts,
 * depending on whether it is a variant or a segment.
 */
package com.akamai.amp.media.hls;

import com.akamai.amp.utils.LogManager;

import java.util.Map;

/**
 * One entry of a playlist: a variant of a master playlist or a segment of a media playlist. It
 * reads the tags PlayListParser collected for the entry: bandwidth, resolution and codecs of a
 * variant; duration, byte range and discontinuity of a segment.
 */
public class MediaSegmentsInfo {
    private static final String TAG = "MediaSegmentsInfo";

    /**
     * The map is read on every getter call and never copied, so changes the parser makes to it
     * later still show through.
     */
    private final Map<String, Object> meta;
    private final String url;
    private final int mediaSequence;
    private final int position;
    private final KeyInfo keyInfo;
    /**
     * True for a variant of a master playlist and false for a media segment; it decides only which
     * layout printInfo uses.
     */
    private final boolean masterEntry;
    /**
     * Starts at 0 and is set only through setOffset.
     */
    private int offset;
    private boolean forceDiscontinuity;
    private boolean segmentAfterSeek;

    /**
     * @param position the segment's start in the playlist, in seconds
     */
    public MediaSegmentsInfo(Map<String, Object> meta, String url, int mediaSequence, int position, KeyInfo keyInfo,
                             boolean masterEntry) {
        // meta must be non-null, because the next steps read it.
        this.meta = meta;
        this.url = url;
        this.mediaSequence = mediaSequence;
        this.position = position;
        this.keyInfo = keyInfo;
        this.masterEntry = masterEntry;
        // Only a Boolean true counts; a String "true" in the map leaves the flag false.
        this.forceDiscontinuity = Boolean.TRUE.equals(meta.get("discontinuity"));
    }

    public int getBandwidth() {
        Object bandwidth = meta.get("bandwidth");
        try {
            // The value is trimmed before parsing, so " 1280000" gives 1280000. Text that is not a
            // number, or that is beyond int range, gives 0.
            return bandwidth == null ? 0 : Integer.parseInt(bandwidth.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getVideoResolutionWidth() {
        return getResolution(0);
    }

    public int getVideoResolutionHeight() {
        return getResolution(1);
    }

    /**
     * index 0 is the width and index 1 the height. Missing or malformed text gives 0 for both.
     */
    private int getResolution(int index) {
        Object resolution = meta.get("resolution");
        if (resolution == null) {
            return 0;
        }
        // The text is lower-cased first, so "1280X720" splits like "1280x720" into "1280" and
        // "720".
        String[] size = resolution.toString().toLowerCase().split("x");
        try {
            // A value must have exactly two parts: "1280x" splits into a single part, since split
            // drops trailing empty strings, and so gives 0.
            return size.length == 2 ? Integer.parseInt(size[index].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The first video codec of the CODECS attribute, such as "avc1.42e01e"; empty when none.
     */
    public String getVideoCodec() {
        for (String codec : getCodecs()) {
            if (isVideoCodec(codec)) {
                return codec;
            }
        }
        return "";
    }

    /**
     * The H.264 profile name of the video codec, such as "Baseline"; empty when unknown.
     */
    public String getVideoCodecProfile() {
        // Only avc1 and avc3 codecs with at least two characters after the dot are read. Any other
        // codec gives "".
        String codec = getVideoCodec();
        if (!(codec.startsWith("avc1.") || codec.startsWith("avc3.")) || codec.length() < 7) {
            return "";
        }
        int profileIdc;
        try {
            // The two characters after the dot are profile_idc in hex: "avc1.64001f" gives "64",
            // which is 100, so the profile is "High".
            profileIdc = Integer.parseInt(codec.substring(5, 7), 16);
        } catch (NumberFormatException e) {
            return "";
        }
        switch (profileIdc) {
            case 66:
                return "Baseline";
            case 77:
                return "Main";
            case 88:
                return "Extended";
            case 100:
                return "High";
            case 110:
                return "High 10";
            case 122:
                return "High 4:2:2";
            case 244:
                return "High 4:4:4";
            default:
                return "";
        }
    }

    /**
     * The first codec of the CODECS attribute that is not a video codec, such as "mp4a.40.2";
     * empty when none.
     */
    public String getAudioCodec() {
        // Any codec whose prefix is not a known video prefix counts as audio, so the first such
        // entry is returned.
        for (String codec : getCodecs()) {
            if (!isVideoCodec(codec)) {
                return codec;
            }
        }
        return "";
    }

    /**
     * Gives an empty array when the attribute is missing or blank, so both codec getters fall
     * through to "".
     */
    private String[] getCodecs() {
        Object codecs = meta.get("codecs");
        if (codecs == null || codecs.toString().trim().isEmpty()) {
            return new String[0];
        }
        // Splits on commas and trims each part, so "avc1.4d401f, mp4a.40.2" becomes "avc1.4d401f"
        // and "mp4a.40.2".
        String[] list = codecs.toString().split(",");
        for (int i = 0; i < list.length; i++) {
            list[i] = list[i].trim();
        }
        return list;
    }

    /**
     * The match is by prefix only: "vp0" covers "vp08" and "vp09", and "hvc" and "hev" are both
     * H.265 forms.
     */
    private static boolean isVideoCodec(String codec) {
        return codec.startsWith("avc") || codec.startsWith("hvc") || codec.startsWith("hev") || codec.startsWith("vp0")
                || codec.startsWith("av01") || codec.startsWith("mp4v");
    }

    public String getUrl() {
        return url;
    }

    /**
     * The url without its query, which can change between reloads of a live playlist.
     */
    public String getUrlKey() {
        // "seg1.ts?token=abc" gives "seg1.ts"; a url without '?' is returned unchanged.
        int query = url.indexOf('?');
        return query < 0 ? url : url.substring(0, query);
    }

    /**
     * In seconds; 0 for a variant.
     */
    public float getDuration() {
        Object duration = meta.get("duration");
        // A duration stored as text rather than as a Number gives 0.
        return duration instanceof Number ? ((Number) duration).floatValue() : 0;
    }

    public int getMediaSequence() {
        return mediaSequence;
    }

    public int getPosition() {
        return position;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * The Range header of a byte-range segment, such as "bytes=100-299"; null for a whole file.
     */
    public String getRangeHeader() {
        // Both values must be Numbers. If either is missing, the segment is a whole file and no
        // header is sent.
        Object size = meta.get("rangeSize");
        Object start = meta.get("rangeStart");
        if (!(size instanceof Number) || !(start instanceof Number)) {
            return null;
        }
        long first = ((Number) start).longValue();
        // The end of an HTTP range is inclusive, so it is start + size - 1. Using longs keeps
        // large offsets from overflowing.
        return "bytes=" + first + "-" + (first + ((Number) size).longValue() - 1);
    }

    public KeyInfo getKeyInfo() {
        return keyInfo;
    }

    /**
     * Starts as the playlist's discontinuity tag. setForceDiscontinuity can turn it on or off
     * later.
     */
    public boolean forceDiscontinuity() {
        return forceDiscontinuity;
    }

    public void setForceDiscontinuity(boolean forceDiscontinuity) {
        this.forceDiscontinuity = forceDiscontinuity;
    }

    /**
     * False until setSegmentAfterSeek marks the segment as the first one fetched after a seek.
     */
    public boolean isSegmentAfterSeek() {
        return segmentAfterSeek;
    }

    public void setSegmentAfterSeek(boolean segmentAfterSeek) {
        this.segmentAfterSeek = segmentAfterSeek;
    }

    /**
     * Variants log their bandwidth, resolution and codecs; segments log their sequence, duration
     * and position. Missing values show as 0 or empty.
     */
    public void printInfo() {
        if (masterEntry) {
            LogManager.log(TAG, "Variant " + url + ": " + getBandwidth() + " bps, " + getVideoResolutionWidth() + "x"
                    + getVideoResolutionHeight() + ", video [" + getVideoCodec() + " " + getVideoCodecProfile()
                    + "], audio [" + getAudioCodec() + "]");
        } else {
            LogManager.log(TAG, "Segment " + mediaSequence + " " + url + ": " + getDuration() + " s at " + position + " s");
        }
    }
}
