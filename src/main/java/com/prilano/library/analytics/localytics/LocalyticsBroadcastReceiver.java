/*
 * Broadcast receiver that passes every received intent to Localytics.showPushNotification, which
 * acts only on intents with the "ll" extra.
 */
package com.prilano.library.analytics.localytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocalyticsBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Localytics.showPushNotification(intent);
    }

}
