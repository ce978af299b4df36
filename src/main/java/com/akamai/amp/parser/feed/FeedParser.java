/*
 * Fills a MediaResource from a JSON feed and reads its properties back by dotted path. Loading
 * overwrites every field it knows, giving null, -1 or an empty list for missing keys. A lookup
 * reaches either one of the named fields or a value nested inside the metadata object. Both
 * methods rely on UtilsParser for parsing, and it gives null instead of throwing.
 */
package com.akamai.amp.parser.feed;

import com.akamai.amp.media.elements.MediaResource;
import com.akamai.amp.parser.utils.UtilsParser;
import com.akamai.amp.utils.LogManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a JSON media feed into a MediaResource, and looks up "media.*" properties of a resource.
 */
public class FeedParser {
    private static final String TAG = "FeedParser";

    /**
     * The feed is one media object: url, type, title, description, poster, guid, category, rating,
     * temporalType, duration, genres and categories (arrays) and metadata (an object).
     */
    public void loadFeedFromString(String feed, MediaResource mediaResource) {
        // A null or invalid feed gives null here. The method then returns after logging and leaves
        // the resource untouched.
        JSONObject json = UtilsParser.getObjectFromString(feed);
        if (json == null) {
            LogManager.error(TAG, "The feed is not valid JSON");
            return;
        }
        // Every setter runs even when its key is missing, so a value from an earlier load is
        // overwritten with null.
        mediaResource.setUrl(json.optString("url", null));
        mediaResource.setMimeType(json.optString("type", null));
        mediaResource.setTitle(json.optString("title", null));
        mediaResource.setDescription(json.optString("description", null));
        mediaResource.setPoster(json.optString("poster", null));
        mediaResource.setGuid(json.optString("guid", null));
        mediaResource.setCategory(json.optString("category", null));
        mediaResource.setRating(json.optString("rating", null));
        mediaResource.setTemporalType(json.optString("temporalType", null));
        // -1 stands for a feed without a duration, or with a duration that is not a number.
        mediaResource.setDuration(json.optInt("duration", -1));
        // A missing array gives an empty list rather than null.
        mediaResource.setGenres(getStrings(json.optJSONArray("genres")));
        mediaResource.setCategories(getStrings(json.optJSONArray("categories")));
        // The metadata is kept as a JSONObject, so getStringPropertyByPath can walk into it. A
        // missing key or a non-object value gives null.
        mediaResource.setMetadata(json.optJSONObject("metadata"));
    }

    /**
     * Each element is turned into text by optString, so numbers become their string form. A null
     * array gives an empty list.
     */
    private static List<String> getStrings(JSONArray array) {
        List<String> strings = new ArrayList<String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            strings.add(array.optString(i));
        }
        return strings;
    }

    /**
     * The value at a path such as "media.guid" or "media.metadata.show.name"; null when there is
     * none.
     */
    public static String getStringPropertyByPath(String path, MediaResource mediaResource) {
        // split takes a regex, so the dot is escaped; an unescaped "." would match every
        // character.
        String[] parts = path.split("\\.");
        // A single part, or a first part other than "media", gives null; "title" on its own, for
        // example, is rejected.
        if (parts.length < 2 || !"media".equals(parts[0])) {
            return null;
        }
        // A two-part path names a field. "media.metadata" is a two-part path and reaches default,
        // so it gives null.
        if (parts.length == 2) {
            switch (parts[1]) {
                case "title":
                    return mediaResource.getTitle();
                case "description":
                    return mediaResource.getDescription();
                case "poster":
                    return mediaResource.getPoster();
                case "guid":
                    return mediaResource.getGuid();
                case "category":
                    return mediaResource.getCategory();
                case "rating":
                    return mediaResource.getRating();
                case "temporalType":
                    return mediaResource.getTemporalType();
                case "url":
                    return mediaResource.getUrl();
                case "duration":
                    // The duration is turned into text with String.valueOf, so a feed without one
                    // gives "-1" rather than null.
                    return String.valueOf(mediaResource.getDuration());
                default:
                    return null;
            }
        }
        // Any path of three or more parts must go through metadata. "media.title.x" gives null.
        if (!"metadata".equals(parts[1]) || mediaResource.getMetadata() == null) {
            return null;
        }
        Object value = mediaResource.getMetadata();
        // The walk stops at the first value that is not an object. With
        // "media.metadata.show.name", the "show" object is entered and "name" is read from it; any
        // parts after a non-object value are ignored.
        for (int i = 2; i < parts.length && value instanceof JSONObject; i++) {
            value = ((JSONObject) value).opt(parts[i]);
        }
        // A path that ends on an object, or on a missing key, gives null. Strings, numbers and
        // arrays give their text form.
        return value == null || value instanceof JSONObject ? null : value.toString();
    }
}
