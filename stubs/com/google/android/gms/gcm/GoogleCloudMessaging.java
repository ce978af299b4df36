// Stand-in for Google Cloud Messaging (play-services-gcm, a push service, not served): plain, no
// registration can be made, so register() fails as it does without the service.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {

    private GoogleCloudMessaging() {
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    /**
     * Always throws here; the real method returns a registration id when the service answers.
     */
    public String register(String... senderIds) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}
