/*
 * Wraps a Brightcove ExoPlayer video view in the shared base player. Construction inflates its own
 * layout into this view and binds player from it. It then raises the base class's text view and
 * progress bar above the video and makes itself fill its RelativeLayout parent edge to edge.
 * onDestroy releases the underlying ExoPlayer, reached through the video display component, before
 * the base teardown runs.
 */
package com.prilano.library.video.brightcove;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brightcove.player.display.ExoPlayerVideoDisplayComponent;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.google.android.exoplayer2.ExoPlayer;
import com.prilano.library.video.R;

public class BrightcoveExoPlayer extends BrightcoveBasePlayer<BrightcoveExoPlayerVideoView> {

    public static final String NAME = BrightcoveExoPlayer.class.getSimpleName();

    public BrightcoveExoPlayer(final Context context) {
        this(context, null);
    }

    public BrightcoveExoPlayer(final Context context, final AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BrightcoveExoPlayer(final Context context, final AttributeSet attributeSet, final int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        // With attachToRoot true the layout is added as children of this view, which the
        // findViewById call below relies on.
        LayoutInflater.from(context).inflate(R.layout.brightcoveexoplayer_, this, true);

        player = findViewById(R.id.brightcovebaseplayer_player);

        // Raised after inflation so these views draw over the newly added video view instead of
        // behind it.
        textView.bringToFront();
        progressBar.bringToFront();

        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, 0, 0, 0);
        setLayoutParams(layoutParams);

    }

    @Override
    public void onDestroy() {
        if (getExoPlayer() != null) {
            getExoPlayer().release();
        }
        super.onDestroy();
    }

    public ExoPlayerVideoDisplayComponent getExoPlayerVideoDisplayComponent() {
        // Assumes the display component is ExoPlayer-based; any other type makes this cast throw.
        return (ExoPlayerVideoDisplayComponent) getVideoDisplayComponent();
    }

    public ExoPlayer getExoPlayer() {
        // Returns null below API 16 or while no display component exists, so callers such as
        // onDestroy must null-check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || getExoPlayerVideoDisplayComponent() == null) {
            return null;
        }
        return getExoPlayerVideoDisplayComponent().getExoPlayer();
    }

}
