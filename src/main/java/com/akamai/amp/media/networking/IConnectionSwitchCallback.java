/*
 * Receives two events: when the network connection returns and when it is lost.
 */
package com.akamai.amp.media.networking;

/**
 * Told when the network connection comes back and when it is lost.
 */
public interface IConnectionSwitchCallback {
    void onConnect();

    void onDisconnect();
}
