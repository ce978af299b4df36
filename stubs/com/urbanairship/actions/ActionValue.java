// Stand-in for Urban Airship (not served): an action's value, which reads as its string form.
package com.urbanairship.actions;

public class ActionValue {

    private final String value;

    public ActionValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
