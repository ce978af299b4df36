/*
 * Groups player error codes into coarse categories. fromPlayerCode subtracts the offset of 7 that
 * ErrorEvents adds, so codes 7, 8 and 9 map to TYPE_SOURCE, TYPE_RENDERER and TYPE_UNEXPECTED.
 * Every other code, including 0 to 6, maps to UNKNOWN.
 */
package com.akamai.amp.media.errors;

import java.util.HashMap;
import java.util.Map;

public enum ErrorType {
    TYPE_SOURCE,
    TYPE_RENDERER,
    TYPE_UNEXPECTED,
    VIDEO_PLAYER_CONTAINER_ERROR,
    UNKNOWN,
    MAX_CONNECTION_ATTEMPTS_REACHED;

    private static final Map<Integer, ErrorType> OLD_TO_NEW_EVENTS = new HashMap() {{
        put(0, TYPE_SOURCE);
        put(1, TYPE_RENDERER);
        put(2, TYPE_UNEXPECTED);
    }};

    public static ErrorType fromPlayerCode(int playerErrorCode) {
        if (OLD_TO_NEW_EVENTS.containsKey(playerErrorCode-7)) {
            return OLD_TO_NEW_EVENTS.get(playerErrorCode-7);
        } else {
            return UNKNOWN;
        }
    }
}
