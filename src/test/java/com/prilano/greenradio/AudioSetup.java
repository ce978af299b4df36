/*
 * Static helpers that prepare Robolectric's shadows before the audio tests use the audio service.
 * bindableService must run before any activity binds, because it registers the created service's
 * binder with the shadow application. The permission helpers and playable only change shadow state
 * that later permission checks and MediaPlayer calls read.
 */
package com.prilano.greenradio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.prilano.greenradio.util.CommonUtility;

import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * What the device does for the audio jobs under Robolectric: the audio service bound, the runtime
 * permissions granted, and media that Robolectric's MediaPlayer can play.
 */
final class AudioSetup {

    private AudioSetup() {
    }

    /** Creates the audio service; Robolectric hands its binder to the activity that binds it. */
    static CityNewsAudioService bindableService() {
        Application app = RuntimeEnvironment.getApplication();
        // a new MediaPlayer reports a duration of 0 as on a device (Robolectric's has no media info yet)
        DataSource none = DataSource.toDataSource("none");
        // Every new MediaPlayer is given this data source and set to IDLE as it is created.
        // Duration queries made before a real source is set then have media info to answer from.
        ShadowMediaPlayer.addMediaInfo(none, new ShadowMediaPlayer.MediaInfo(0, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.doSetDataSource(none);
            shadow.setState(ShadowMediaPlayer.State.IDLE);
        });
        CityNewsAudioService service = Robolectric.buildService(CityNewsAudioService.class).create().get();
        // Registers the binder under the service's component name, so a later bindService for that
        // component connects to this very instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CityNewsAudioService.class),
                service.onBind(new Intent(app, CityNewsAudioService.class)));
        return service;
    }

    /** The user granted the audio permissions earlier. */
    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CommonUtility.INSTANCE.getAudioRuntimePermissions());
    }

    /** The user allows what the activity has just asked for. */
    static void allowRequest(Activity activity) {
        // Requires that the activity has already requested permissions. It grants them in the
        // shadow application, then delivers a result with every entry PERMISSION_GRANTED, as a
        // user accepting the dialog would.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Robolectric's MediaPlayer plays the URL for an hour. */
    static void playable(String url) {
        // A duration of 3,600,000 ms is one hour; the second value is the preparation delay in
        // milliseconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3_600_000, 100));
    }
}
