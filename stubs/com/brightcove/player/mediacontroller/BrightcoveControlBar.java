// Stand-in for the Brightcove player SDK (not served): the media controller's bar, laid out from
// the controller's layout and shown over the bottom (or top) of the video view.
package com.brightcove.player.mediacontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class BrightcoveControlBar extends LinearLayout {

    public BrightcoveControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Puts the bar at the bottom of the video view, or at its top. */
    public void setAlign(boolean alignBottom) {
        final ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = alignBottom ? Gravity.BOTTOM : Gravity.TOP;
            setLayoutParams(params);
        }
    }
}
