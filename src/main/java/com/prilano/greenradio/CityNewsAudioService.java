/*
 * The station's audio service. On create it installs a binder that returns this service, then sets
 * the notification id and the class name of the launcher activity.
 */
package com.prilano.greenradio;

import com.prilano.greenradio.model.business.AudioService;

/**
 * The CityNews live and on-demand audio service. It holds no media-player licence, so HLS streams
 * are refused by the player's licence check; MP3 streams play.
 */
public class CityNewsAudioService extends AudioService {

    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate, so it replaces any binder set there; the activity's
        // onServiceConnected depends on getting this service back.
        binder = new Binder() {
            @Override
            public AudioService getService() {
                return CityNewsAudioService.this;
            }
        };
        setNotificationId(NOTIFICATION_ID);
        setActivityClassName(CityNewsActivity.class.getName());
    }

    @Override
    protected String defineAkamaiLicense() {
        return null;
    }
}
