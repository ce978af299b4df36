/*
 * Turns integer player error codes into readable "NAME: description" strings held in one static
 * map. Codes 0 to 6 are entered directly, and the three putExo entries are shifted by 7 so they
 * take codes 7 to 9 without clashing with them. Callers go through toString, or through the
 * deprecated getDescription, which gives the same result.
 */
package com.akamai.amp.media.errors;

import java.util.HashMap;
import java.util.Map;

public class ErrorEvents {
    private static final String UNKNOWN_ERROR_NAME =  "UNKNOWN_ERROR_NAME";

    private static final Map<Integer, String> eventNames = new HashMap<Integer, String>() {
        {
            put(0, "ERROR_SUCCESS: No error");
            put(1, "ERROR_NETWORK_UNAVAILABLE: Network access is not available");
            put(2, "ERROR_NETWORK_RESOURCE_DONT_EXIST: Resource (stream URL) doesn't exist");
            put(3, "ERROR_NETWORK_SECURITY_ISSUE: Access not allowed to the provided stream URL");
            put(4, "ERROR_FORMAT_UNKNOWN: The provided stream doesn't have a known format");
            put(5, "ERROR_RESOURCES_ISSUE: There was an issue while allocating resources for playback");
            put(6, "ERROR_TS_SEGMENT_INVALID: The provided stream contains format errors");
            putExo(0, "ERROR_TYPE_SOURCE: The error occurred loading data from a MediaSource");
            putExo(1, "ERROR_TYPE_RENDERER: The error occurred in a Renderer");
            putExo(2, "ERROR_TYPE_UNEXPECTED: The error was an unexpected RuntimeException");
        }

        // Adds the offset of 7, e.g. putExo(1, ...) stores ERROR_TYPE_RENDERER under key 8;
        // ErrorType.fromPlayerCode subtracts the same 7 to go back.
        private void putExo(int value, String description) {
            put(7 + value, description);
        }
    };

    private ErrorEvents() {}

    @Deprecated
    public static String getDescription(int errorCode) {
        return toString(errorCode);
    }

    public static String toString(int errorCode) {
        // Any code outside 0 to 9, such as -1 or 10, yields the literal UNKNOWN_ERROR_NAME instead
        // of null.
        return (eventNames.containsKey(errorCode)) ?
                eventNames.get(errorCode) : UNKNOWN_ERROR_NAME;
    }
}
