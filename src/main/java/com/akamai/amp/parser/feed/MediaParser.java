/*
 * Builds a Media from one config object, taking each field with a fallback value. Entries in the
 * source and drm arrays that are not objects are skipped. A drm entry whose scheme does not name a
 * DrmScheme constant is also skipped. Sources stay null when there is no source array, while the
 * DRM list is always present, even if empty.
 */
package com.akamai.amp.parser.feed;

import com.akamai.amp.media.elements.DRMKey;
import com.akamai.amp.media.elements.Media;
import com.akamai.amp.media.elements.Source;
import com.akamai.amp.media.exowrapper2.DrmScheme;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds a Media from its config object: title, poster, duration, metadata (an object), source
 * (an array of {src, type}) and drm (an array of {scheme, licenseUrl}).
 */
public class MediaParser {
    public static Media buildMedia(JSONObject json) {
        if (json == null) {
            return null;
        }
        // null here, as opposed to an empty list, tells the caller that the config had no source
        // array at all.
        List<Source> sources = null;
        JSONArray sourceArray = json.optJSONArray("source");
        if (sourceArray != null) {
            sources = new ArrayList<Source>();
            for (int i = 0; i < sourceArray.length(); i++) {
                // optJSONObject gives null for an element that is not an object, and such elements
                // are left out.
                JSONObject source = sourceArray.optJSONObject(i);
                if (source != null) {
                    sources.add(new Source(source.optString("src", null), source.optString("type", null)));
                }
            }
        }
        // Always non-null, so callers can iterate it without a null check.
        ArrayList<DRMKey> drmKeys = new ArrayList<DRMKey>();
        JSONArray drmArray = json.optJSONArray("drm");
        if (drmArray != null) {
            for (int i = 0; i < drmArray.length(); i++) {
                JSONObject key = drmArray.optJSONObject(i);
                if (key != null) {
                    DrmScheme scheme;
                    try {
                        // Upper-cases with Locale.ROOT so that the default locale cannot change
                        // the letters, as Turkish rules would for 'i'; a lower-case scheme then
                        // matches the upper-case constant. A missing scheme is "", which matches
                        // no constant.
                        scheme = DrmScheme.valueOf(key.optString("scheme").toUpperCase(Locale.ROOT));
                    } catch (IllegalArgumentException e) {
                        // An unknown scheme drops only that entry, and the rest of the list is
                        // still read.
                        continue;
                    }
                    drmKeys.add(new DRMKey(key.optString("licenseUrl", null), scheme));
                }
            }
        }
        // The metadata is stored as JSON text. A missing key, or a value that is not an object,
        // gives null.
        JSONObject metadata = json.optJSONObject("metadata");
        return new Media(json.optString("title", null), json.optString("poster", null), json.optInt("duration", -1),
                drmKeys, metadata == null ? null : metadata.toString(), sources);
    }
}
