/*
 * Turns an opened push notification whose actions include a "^d" entry into an explicit launch of
 * a caller-chosen activity, handing over that entry's text as the "deeplink" extra. Notifications
 * without that entry start nothing.
 */
package com.prilano.greenradio.airship;

import android.content.Context;
import android.content.Intent;

import com.urbanairship.UAirship;
import com.urbanairship.actions.ActionValue;
import com.urbanairship.push.NotificationInfo;

import java.util.Map;

/**
 * Only static members are used; the private constructor keeps the class from being instantiated.
 */
public class GenericUrbanAirshipReceiver {

    public static final String DEEP_LINK = "deeplink";

    private GenericUrbanAirshipReceiver() {
    }

    /**
     * Starts the app to be redirected to the link returned by the push notification.
     */
    public static void onNotificationOpened(Context context, NotificationInfo notificationInfo, Class activityToStartClass) {
        Map<String, ActionValue> actions = notificationInfo.getMessage()
                                                           .getActions();
        if (actions.containsKey("^d")) {
            // String.valueOf relies on the ActionValue's string form, so a key mapped to null
            // yields the text "null".
            String url = String.valueOf(actions.get("^d"));
            Intent intentWebView = new Intent();
            intentWebView.setAction(Intent.ACTION_MAIN);
            intentWebView.addCategory(Intent.CATEGORY_LAUNCHER);
            intentWebView.setType(DEEP_LINK);
            intentWebView.setClass(UAirship.getApplicationContext(), activityToStartClass);
            intentWebView.putExtra("deeplink", url);
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an activity.
            intentWebView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            UAirship.getApplicationContext()
                    .startActivity(intentWebView);
        }
    }
}
