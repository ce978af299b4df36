/*
 * Makes a readable label for a track, such as "English, 2.50Mbit", from the language of its
 * Format, its bitrate, or both; it gives "unknown" when it has neither.
 */
package com.akamai.amp.media.exowrapper2;

import com.akamai.exoplayer2.Format;

import java.util.Locale;

/**
 * Builds the name a track is listed under, from its language and bitrate.
 */
public class TrackNameBuilder {
    public static String buildTrackName(Format format) {
        String name = "";
        // Languages that are null, empty or "und" are skipped. The display name follows the
        // default locale, so "en" may come out as "English".
        if (format.language != null && !format.language.isEmpty() && !"und".equals(format.language)) {
            name = new Locale(format.language).getDisplayLanguage();
        }
        if (format.bitrate != Format.NO_VALUE) {
            // Locale.US keeps a dot as the decimal mark: 2500000 bps gives 2500000 / 1000000f =
            // 2.5, printed as "2.50Mbit".
            String bitrate = String.format(Locale.US, "%.2fMbit", format.bitrate / 1000000f);
            name = name.isEmpty() ? bitrate : name + ", " + bitrate;
        }
        return name.isEmpty() ? "unknown" : name;
    }
}
