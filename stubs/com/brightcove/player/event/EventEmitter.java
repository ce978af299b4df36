// Stand-in for the Brightcove player SDK (not served): the player's event bus. Listeners are kept
// by event type ("*" hears every type, after those of the type). An event is delivered on the main
// thread after the emitting code has run (it is posted to the main looper), to the listeners that
// are there then, in the order they were added; so code that removes the listeners right after
// emitting is not called back.
package com.brightcove.player.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventEmitter {

    public static final String ANY = "*";

    private static final class Registration {
        final int token;
        final EventListener listener;
        final boolean once;

        Registration(int token, EventListener listener, boolean once) {
            this.token = token;
            this.listener = listener;
            this.once = once;
        }
    }

    private final Map<String, List<Registration>> listeners = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int nextToken = 1;

    /** Adds a listener for the type; the token removes it again (off). */
    public synchronized int on(String type, EventListener listener) {
        return add(type, listener, false);
    }

    /** Like on(), for the next event of the type only. */
    public synchronized int once(String type, EventListener listener) {
        return add(type, listener, true);
    }

    public synchronized void off(String type, int token) {
        final List<Registration> list = listeners.get(type);
        if (list != null) {
            list.removeIf(registration -> registration.token == token);
        }
    }

    public synchronized void off() {
        listeners.clear();
    }

    public void emit(String type, Map<String, Object> properties) {
        final Event event = new Event(type);
        if (properties != null) {
            event.properties.putAll(properties);
        }
        dispatch(event);
    }

    public void emit(String type) {
        emit(type, Collections.emptyMap());
    }

    /**
     * Emits a request: a listener fills in the event's properties and hands it back with
     * respond(), which calls responder with it.
     */
    public void request(String type, Map<String, Object> properties, EventListener responder) {
        final Event event = new Event(type);
        event.properties.putAll(properties);
        event.responder = responder;
        dispatch(event);
    }

    /** Hands a request's event back to whoever emitted it; other events are ignored. */
    public void respond(Event event) {
        if (event != null && event.responder != null) {
            final EventListener responder = event.responder;
            event.responder = null;
            responder.processEvent(event);
        }
    }

    private int add(String type, EventListener listener, boolean once) {
        final int token = nextToken++;
        listeners.computeIfAbsent(type, key -> new ArrayList<>()).add(new Registration(token, listener, once));
        return token;
    }

    private void dispatch(Event event) {
        handler.post(() -> deliver(event));
    }

    private void deliver(Event event) {
        final List<Registration> targets = new ArrayList<>();
        synchronized (this) {
            collect(event.getType(), targets);
            if (!ANY.equals(event.getType())) {
                collect(ANY, targets);
            }
        }
        for (Registration registration : targets) {
            registration.listener.processEvent(event);
        }
    }

    private void collect(String type, List<Registration> targets) {
        final List<Registration> list = listeners.get(type);
        if (list == null) {
            return;
        }
        targets.addAll(list);
        list.removeIf(registration -> registration.once);
    }
}
