// Stand-in for the Brightcove player SDK (not served): the video view that draws on a SurfaceView.
package com.brightcove.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brightcove.player.display.ExoPlayerVideoDisplayComponent;

public class BrightcoveExoPlayerVideoView extends BaseVideoView {

    public BrightcoveExoPlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ExoPlayerVideoDisplayComponent display = new ExoPlayerVideoDisplayComponent(eventEmitter);
        final SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                display.setSurfaceHolder(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                display.setSurfaceHolder(null);
            }
        });
        setVideoDisplay(display, surfaceView);
    }
}
