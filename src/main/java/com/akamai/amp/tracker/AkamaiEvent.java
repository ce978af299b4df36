/*
 * Event names sent in the event parameter of tracking beacons.
 */
package com.akamai.amp.tracker;

public class AkamaiEvent {

    public static final String AUTORECOVERY = "autorecovery";
    public static final String CREATE = "create";
    public static final String READY = "ready";

}
