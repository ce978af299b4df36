package com.akamai.amp.media;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class is useful to get the name representation of
 * the player event type constants.
 *
 */
public class PlayerEvents {
	/**
	 * Returned by toString for any code not present in the map.
	 */
	private static final String UNKNOWN_EVENT_NAME = "UNKNOWN_EVENT_NAME";

    /**
     * Maps each IPlayerEventsListener constant value to its name; keys must stay in step with that
     * interface.
     */
    private static final Map<Integer, String> eventNames;
    static {
        eventNames = new HashMap<Integer, String>() {{
            put(0,  "PLAYER_EVENT_TYPE_POSITION_UPDATE");
            put(1,  "PLAYER_EVENT_TYPE_START_PLAYING");
            put(2,  "PLAYER_EVENT_TYPE_FINISHED");
            put(3,  "PLAYER_EVENT_TYPE_STARTED");
            put(4,  "PLAYER_EVENT_TYPE_ERROR");
            put(5,  "PLAYER_EVENT_TYPE_START_REBUFFERING");
            put(6,  "PLAYER_EVENT_TYPE_END_REBUFFERING");
            put(7,  "PLAYER_EVENT_TYPE_SWITCH_REQUESTED");
            put(8,  "PLAYER_EVENT_TYPE_SWITCH");
            put(9,  "PLAYER_EVENT_TYPE_LOADING");
            put(10, "PLAYER_EXTENDED_EVENT_BANDWIDTH_MEASURE");
            put(11, "PLAYER_EXTENDED_EVENT_SEEKING_SUCCEDEED");
            put(12, "PLAYER_EVENT_TYPE_FULLSCREEN_MODE_CHANGE");
            put(13, "PLAYER_EVENT_TYPE_SIZE_CHANGE");
            put(14, "PLAYER_EVENT_TYPE_LOAD_REQUESTED");
            put(15, "PLAYER_EVENT_TYPE_RESUME_REQUESTED");
            put(16, "PLAYER_EVENT_TYPE_PAUSE_REQUESTED");
            put(17, "PLAYER_EVENT_APP_SENT_TO_BACKGROUND");
            put(18, "PLAYER_EVENT_APP_SENT_TO_FOREGROUND");
            put(19, "PLAYER_EXTENDED_EVENT_SEEKING_STARTED");
            put(20, "PLAYER_EVENT_CHUNK_LOAD_COMPLETE");
            put(21, "PLAYER_EVENT_TYPE_STOP_PLAYING");
            put(22, "PLAYER_EVENT_TYPE_PLAY_REQUESTED");
            put(23, "PLAYER_EVENT_APP_ON_DESTROY");
            put(24, "PLAYER_EVENT_PREV");
            put(25, "PLAYER_EVENT_NEXT");
            put(26, "PLAYER_EVENT_TYPE_RESUME_LOGICAL_REQUESTED");
            put(27, "PLAYER_EVENT_TYPE_PAUSE_LOGICAL_REQUESTED");
            put(28, "PLAYER_EVENT_TYPE_ALL_PLAYBACK_COMPLETED");
        }};

        // Runs during class initialisation, so a mismatch throws there and leaves PlayerEvents
        // unusable for the rest of the process.
        checkAllEventsAreInMap();
    }

    private PlayerEvents() {

    }

    /**
     * Throws if two interface constants share a value or if the interface declares a different
     * number of constants than the map holds.
     */
    private static void checkAllEventsAreInMap() {
        Field[] eventFields = IPlayerEventsListener.class.getDeclaredFields();
        int fieldsCount = eventFields.length;

        int fieldsUniqueCount = countNonRepeated(eventFields);

        // The count check compares sizes only: a renumbered constant with the same total would
        // pass.
        if (fieldsUniqueCount != fieldsCount)
                throw new IllegalStateException("Some events in com.akamai.amp.media.IPlayerEventsListener, are repeating their constant value");
        else if (fieldsCount != eventNames.size())
                throw new IllegalStateException("There are some events in com.akamai.amp.media.IPlayerEventsListener, that have not been declared on com.akamai.amp.media.PlayerEvents");

    }

    /**
     * Counts distinct Integer values among the fields. Fields that cannot be read, or are not
     * Integer, are skipped after printing a trace, so they lower the unique count and trip the
     * duplicate check.
     */
    private static int countNonRepeated(Field[] fields) {
        if (fields == null)
            return 0;

        Set<Integer> uniqueFields = new HashSet<Integer>();
        for (Field field : fields)
            try {
                // Interface fields are static, so the object argument to Field.get is ignored.
                uniqueFields.add((Integer) field.get(field));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }

        return uniqueFields.size();
    }

    /**
     * @deprecated Use toString instead
     */
    @Deprecated
    public static String getName(int event) {
    	return toString(event);
    }

    /**
     * <p>Returns a String representation of the event passed in. Useful to get the name of the
     * player event type constants.</p>
     *
     * @param event the event number.
     * @return the name of the event.
     */
	public static String toString(int event) {
        return eventNames.containsKey(event) ? eventNames.get(event) : UNKNOWN_EVENT_NAME;
    }

    /**
     * Evaluates whether a the first event type matches the second one.
     *
     * @param eventToMatch The event that will be matched to validate it
     * @param expectedEvent The event to compare the first with
     *
     * @return Whether there is a match or not
     */
    public static boolean matches(int eventToMatch, int expectedEvent) {
        // True only when both codes are equal and the code is a known event; equal unknown codes
        // do not match.
        return eventToMatch == expectedEvent && eventNames.containsKey(eventToMatch);
    }

}
