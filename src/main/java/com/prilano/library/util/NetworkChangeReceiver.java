package com.prilano.library.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * A thin broadcast receiver that will respond to changes in the network connectivity state.
 *
 * @see Networks
 */
public abstract class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * The flag starts false, so the first broadcast with a network reports a connection, while a
     * first one with no network reports nothing.
     */
    private boolean mHasConnection;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context != null) {
            NetworkInfo info = Networks.hasNetwork(context);
            // Callbacks fire only on a change of state, so repeated broadcasts for the same state
            // are ignored.
            if (info != null) {
                // A network is available; report it only on the change.
                if (!mHasConnection) {
                    mHasConnection = true;
                    onConnectionCreated(info, Networks.hasFastConnection(context));
                }
            } else {
                if (mHasConnection) {
                    mHasConnection = false; // Report the loss only once.
                    onConnectionLost();
                }
            }
        }
    }

    public abstract void onConnectionLost();

    public abstract void onConnectionCreated(NetworkInfo networkInfo, boolean isFast);

    /**
     * The filter listens only for the connectivity action; register this receiver with it so
     * onReceive gets that broadcast.
     */
    public IntentFilter getIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return intentFilter;
    }
}
