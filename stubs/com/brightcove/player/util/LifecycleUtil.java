// Stand-in for the Brightcove player SDK (not served): hands the activity's life cycle to a video
// view as events on its event bus: "activityCreated", "activityStarted", "activityResumed",
// "activityPaused", "activityStopped", "activitySaveInstanceState", "activityDestroyed" and
// "configurationChanged" (BaseVideoView acts on the pause, resume and destroy events).
package com.brightcove.player.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.view.BaseVideoView;

import java.util.HashMap;
import java.util.Map;

public class LifecycleUtil {

    private final EventEmitter eventEmitter;

    public LifecycleUtil(BaseVideoView videoView) {
        eventEmitter = videoView.getEventEmitter();
    }

    public void onCreate(Bundle savedInstanceState, Activity activity) {
        final Map<String, Object> properties = new HashMap<>();
        properties.put("instanceState", savedInstanceState);
        properties.put("activity", activity);
        eventEmitter.emit("activityCreated", properties);
    }

    public void activityOnStart() {
        eventEmitter.emit("activityStarted");
    }

    public void activityOnResume() {
        eventEmitter.emit("activityResumed");
    }

    public void activityOnPause() {
        eventEmitter.emit("activityPaused");
    }

    public void activityOnStop() {
        eventEmitter.emit("activityStopped");
    }

    public void activityOnSaveInstanceState(Bundle outState) {
        final Map<String, Object> properties = new HashMap<>();
        properties.put("instanceState", outState);
        eventEmitter.emit("activitySaveInstanceState", properties);
    }

    public void activityOnDestroy() {
        eventEmitter.emit("activityDestroyed");
    }

    public void onConfigurationChanged(Configuration configuration) {
        final Map<String, Object> properties = new HashMap<>();
        properties.put("configuration", configuration);
        eventEmitter.emit("configurationChanged", properties);
    }
}
