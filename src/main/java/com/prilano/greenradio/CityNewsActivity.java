/*
 * Fills in the shared station activity for one station: its description URL, type, audio service
 * class and logo. It also takes the bound audio service itself, setting the listener and the
 * activity class name, before it passes the connection on.
 */
package com.prilano.greenradio;

import android.content.ComponentName;
import android.os.IBinder;

import androidx.annotation.NonNull;

import com.prilano.greenradio.model.business.AudioService;

/**
 * The launcher: the CityNews station's home screen, with its audio service.
 */
public class CityNewsActivity extends AppActivity {

    private static final String DESCRIPTION_URL = "https://www.citynews.example/video";

    @NonNull
    @Override
    public String getDescriptionUrl() {
        return DESCRIPTION_URL;
    }

    @NonNull
    @Override
    public Type defineType() {
        return Type.CITYNEWS;
    }

    @NonNull
    @Override
    protected Class<? extends AudioService> defineAudioService() {
        return CityNewsAudioService.class;
    }

    @Override
    protected int getAppLogoId() {
        return R.drawable.logo_citynews_primary;
    }

    /**
     * Hands the bound service to AppActivity before its own handling of the connection.
     */
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // The binder is cast to AudioService.Binder, so the bound service must hand out a binder
        // of that type, as CityNewsAudioService does.
        audioService = ((AudioService.Binder) service).getService();
        audioService.setListener(this);
        audioService.setActivityClassName(getClass().getName());
        // Called last, so the handling in AppActivity already sees audioService set with its
        // listener.
        super.onServiceConnected(className, service);
    }
}
