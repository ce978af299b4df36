// Stand-in for the Brightcove player SDK (not served): a listener of the player's event bus.
package com.brightcove.player.event;

public interface EventListener {

    void processEvent(Event event);
}
