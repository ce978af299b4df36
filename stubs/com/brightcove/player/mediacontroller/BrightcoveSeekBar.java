// Stand-in for the Brightcove player SDK (not served): the controller's seek bar (in milliseconds),
// with markers drawn over it, e.g. where ads play.
package com.brightcove.player.mediacontroller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

public class BrightcoveSeekBar extends SeekBar {

    private final List<Integer> markers = new ArrayList<>();
    private final Paint markerPaint = new Paint();
    private float markerWidth = 4f;
    private int markerHeight = 12;

    public BrightcoveSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setColor(Color.YELLOW);
    }

    public void setMarkerColor(int color) {
        markerPaint.setColor(color);
        invalidate();
    }

    public void setMarkerWidth(float width) {
        markerWidth = width;
        invalidate();
    }

    public void setMarkerHeight(int height) {
        markerHeight = height;
        invalidate();
    }

    /** A marker at the position (in the bar's units). */
    public void addMarker(int position) {
        markers.add(position);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int max = getMax();
        if (max <= 0) {
            return;
        }
        final int left = getPaddingLeft();
        final int width = getWidth() - left - getPaddingRight();
        final float top = (getHeight() - markerHeight) / 2f;
        for (int position : markers) {
            final float x = left + width * Math.min(position, max) / (float) max;
            canvas.drawRect(x - markerWidth / 2f, top, x + markerWidth / 2f, top + markerHeight, markerPaint);
        }
    }
}
