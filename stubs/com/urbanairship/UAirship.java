// Stand-in for Urban Airship (not served): a push service is not rebuilt. takeOff keeps the
// application and hands the instance to the ready callback; no push ever arrives.
package com.urbanairship;

import android.app.Application;
import android.content.Context;

import com.urbanairship.push.PushManager;

public class UAirship {

    private static UAirship shared;

    private final Application application;
    private final PushManager pushManager = new PushManager();

    private UAirship(Application application) {
        this.application = application;
    }

    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    public static void takeOff(Application application, OnReadyCallback callback) {
        shared = new UAirship(application);
        if (callback != null) {
            callback.onAirshipReady(shared);
        }
    }

    /**
     * Null before takeOff and never blocks, where Airship's version throws before takeOff and
     * waits until Airship is ready.
     */
    public static UAirship shared() {
        return shared;
    }

    public static Context getApplicationContext() {
        return shared.application;
    }

    public PushManager getPushManager() {
        return pushManager;
    }
}
