// Stand-in for the Brightcove player SDK (not served): an event of the player's event bus.
package com.brightcove.player.event;

import java.util.HashMap;
import java.util.Map;

public class Event {

    public final Map<String, Object> properties = new HashMap<>();

    private final String type;
    /** Set on a request (EventEmitter.request): gets the event back through EventEmitter.respond. */
    EventListener responder;

    public Event(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return type + " " + properties;
    }
}
