/*
 * Contract for a player UI. The host supplies play and cast buttons, a video container and the
 * controls' visibility, and reads back the UI's view and its cast events listener.
 */
package com.akamai.amp.ui;

import android.view.View;

import com.akamai.amp.cast.ICastEventsListener;
import com.akamai.amp.media.VideoPlayerContainer;

public interface UserInterfacePlugin {
    void setPlayButtonClickListener(View.OnClickListener onPlayButtonClickListener);
    void setChromecastButton(View playerChromeCastButton);
    View getView();
    ICastEventsListener getCastEventsListener();
    void onCastAppInit();
    void setVideoPlayerContainer(VideoPlayerContainer videoPlayerContainer);
    void setControlsVisibility(int visibility);
}
