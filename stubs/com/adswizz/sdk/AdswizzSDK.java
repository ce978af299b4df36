// Stand-in for the AdsWizz SDK (not served): no ad server is joined; decorateURL hands the URL back.
package com.adswizz.sdk;

import android.app.Application;

import com.adswizz.sdk.debug.LoggingBehavior;

public class AdswizzSDK {
    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }

    public static void init(Application application, String installationId, String playerId,
                            AdswizzSDKServer server, AdswizzSDKConfig config) {
    }

    public static String decorateURL(String url) {
        return url;
    }
}
