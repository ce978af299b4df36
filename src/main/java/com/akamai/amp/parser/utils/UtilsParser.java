/*
 * Parses JSON without throwing: bad text is logged and gives null, and a null input or null parent
 * object gives null without logging.
 */
package com.akamai.amp.parser.utils;

import com.akamai.amp.utils.LogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers that give null instead of throwing.
 */
public class UtilsParser {
    private static final String TAG = "UtilsParser";

    /**
     * A null text gives null without logging; only text that fails to parse is logged.
     */
    public static JSONObject getObjectFromString(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            LogManager.error(TAG, "Invalid JSON: " + e.getMessage());
            return null;
        }
    }

    public static JSONObject getObj(String key, JSONObject json) {
        // Gives null when json is null, when the key is missing, or when its value is not an
        // object.
        return json == null ? null : json.optJSONObject(key);
    }
}
