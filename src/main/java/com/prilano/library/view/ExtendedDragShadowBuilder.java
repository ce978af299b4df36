/*
 * Builds drag shadows that draw a Drawable, taken from a resource id or wrapped around a Bitmap,
 * at a caller-given width and height. Both factories set the drawable's bounds to (0, 0, w, h),
 * and both the drawing and the reported shadow metrics read those bounds.
 */
package com.prilano.library.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Helper class which support setting shadow from Drawable resource and bitmap.
 */
public final class ExtendedDragShadowBuilder extends View.DragShadowBuilder {
    private Drawable shadow;

    public static View.DragShadowBuilder fromDrawableId(final Context context, final int drawableId, final int w, final int h) {
        final ExtendedDragShadowBuilder builder = new ExtendedDragShadowBuilder();
        builder.shadow = context.getResources().getDrawable(drawableId);
        if(builder.shadow != null) {
            builder.shadow.setBounds(0, 0, w, h);
        }
        return builder;
    }

    public static View.DragShadowBuilder fromBitmap(final Context context, final Bitmap bitmap, final int w, final int h) {
        final ExtendedDragShadowBuilder builder = new ExtendedDragShadowBuilder();
        builder.shadow = new BitmapDrawable(context.getResources(), bitmap);
        builder.shadow.setBounds(0, 0, w, h);
        return builder;
    }

    @Override
    public void onDrawShadow(final Canvas canvas) {
        shadow.draw(canvas);
    }

    @Override
    public void onProvideShadowMetrics(final Point size, final Point touch) {
        // Because the bounds start at the origin, right and bottom equal w and h; the touch point
        // is the centre, so 120 by 81 gives (60, 40) after integer division.
        final Rect bounds = shadow.getBounds();
        size.x = bounds.right;
        size.y = bounds.bottom;
        touch.x = size.x/2;
        touch.y = size.y/2;
    }

    private ExtendedDragShadowBuilder() {
        super();
    }
}
