// Stand-in for Urban Airship (not served): a push message with its actions by name.
package com.urbanairship.push;

import com.urbanairship.actions.ActionValue;

import java.util.Map;

public class PushMessage {

    private final Map<String, ActionValue> actions;

    public PushMessage(Map<String, ActionValue> actions) {
        this.actions = actions;
    }

    public Map<String, ActionValue> getActions() {
        return actions;
    }
}
