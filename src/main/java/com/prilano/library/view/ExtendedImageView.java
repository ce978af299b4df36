/*
 * Shows an image whose height can follow its width through an aspect ratio, with the picture
 * scaled to fill the view and shifted by a crop position. The ratio comes from the AspectRatio
 * styleable or setAspectRatio and drives a second pass in onMeasure. The crop position set with
 * setCropType is applied in setFrame, which rebuilds the image matrix whenever the frame is
 * assigned, then hands the frame to ImageView.
 */
package com.prilano.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.prilano.library.R;

/**
 * Simple View, which extend {@link ImageView} and an {@link #setAspectRatio(float)}
 * method to measure view depends on defined ratio.
 * The cropType allows selection of position to crop picture (if necessary).
 * Picture has not centered as default.
 */
public class ExtendedImageView extends ImageView {
    /**
     * Class name.
     */
    public static final String NAME = ExtendedImageView.class.getSimpleName();

    /**
     * Crop positions accepted by setCropType; UNDEFINED, the initial value, applies no shift, so
     * the scaled picture keeps its top-left corner at the content's top-left.
     */
    public static final int UNDEFINED = 0;
    public static final int TOP_LEFT = 1;
    public static final int TOP_CENTER = 2;
    public static final int TOP_RIGHT = 3;
    public static final int BOTTOM_LEFT = 4;
    public static final int BOTTOM_CENTER = 5;
    public static final int BOTTOM_RIGHT = 6;
    public static final int LEFT_CENTER = 7;
    public static final int RIGHT_CENTER = 8;
    public static final int CENTER = 9;

    private static final float RATIO_DEFORMATION = 0.01f;

    private int cropType;
    private float aspectRatio;

    public ExtendedImageView(final Context context) {
        this(context, null);
    }

    public ExtendedImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtendedImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AspectRatio, 0, 0);
        try {
            aspectRatio = typedArray.getFloat(R.styleable.AspectRatio_aspectRatio, 0.0f);
        } finally {
            typedArray.recycle();
        }
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Sets view aspect factor. Recalculates layout {@link LayoutParams} of this {@link View}
     *
     * @param aspectRatio
     * @return link to current view
     */
    public ExtendedImageView setAspectRatio(final float aspectRatio) {
        // Any value is stored here, but zero or a negative ratio makes onMeasure keep the ordinary
        // measurement.
        if (aspectRatio != this.aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }

        return this;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (aspectRatio <= 0) {
            return;
        }

        // The first pass fixes the width; the second forces the height, so a width of 400 with
        // ratio 2 gives a height of 200.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() / aspectRatio), MeasureSpec.EXACTLY));
    }

    public ExtendedImageView setCropType(final int type) {
        // Values outside UNDEFINED to CENTER, or the current value, are ignored; otherwise the
        // view relays out and redraws so setFrame recomputes the matrix.
        if (cropType != type
                && (UNDEFINED == type || TOP_LEFT == type || TOP_CENTER == type || TOP_RIGHT == type
                || BOTTOM_LEFT == type || BOTTOM_CENTER == type || BOTTOM_RIGHT == type
                || LEFT_CENTER == type || RIGHT_CENTER == type || CENTER == type)) {
            cropType = type;
            setWillNotCacheDrawing(false);
            requestLayout();
            invalidate();
        }

        return this;
    }

    @Override
    protected boolean setFrame(final int l, final int t, final int r, final int b) {
        final Drawable drawable = getDrawable();

        // Content area inside the padding; an empty area or no drawable leaves the image matrix
        // untouched.
        final int dwidth = r - l - getPaddingLeft() - getPaddingRight();
        final int dheight = b - t - getPaddingTop() - getPaddingBottom();

        if (drawable != null && dwidth > 0 && dheight > 0) {
            final float drawableWidth = drawable.getIntrinsicWidth();
            final float drawableHeight = drawable.getIntrinsicHeight();
            final float heightScale = dheight / drawableHeight;
            final float widthScale = dwidth / drawableWidth;
            // scale to fill the view, the larger factor wins
            final float scale = widthScale > heightScale ? widthScale : heightScale;

            // Example: content 200 by 100 and a 100 by 100 drawable give widthScale 2, heightScale
            // 1, scale 2, so the picture becomes 200 by 200 and overflows by 100 pixels of height.
            final Matrix matrix = getImageMatrix();
            matrix.setScale(scale, scale);

            final float scaledWidth = drawableWidth * scale;
            final float scaledHeight = drawableHeight * scale;
            float translateX = 0.0f, translateY = 0.0f;

            if (widthScale > heightScale) {
                // the drawable is relatively higher than the view, so we are cropping vertically
                switch (cropType) {
                    case BOTTOM_LEFT:
                    case BOTTOM_CENTER:
                    case BOTTOM_RIGHT:
                        // Shifts the picture up by the whole overflow, -100 in the example, so its
                        // bottom edge meets the content bottom.
                        translateY = dheight - scaledHeight;
                        break;
                    case LEFT_CENTER:
                    case RIGHT_CENTER:
                    case CENTER:
                        // Half the overflow, -50 in the example; the TOP positions fall to default
                        // and keep translateY 0.
                        translateY = (dheight - scaledHeight) / 2;
                        break;
                    default:
                        break;
                }
            } else {
                // the drawable is relatively wider than the view, so we are cropping horizontally
                switch (cropType) {
                    case CENTER:
                    case TOP_CENTER:
                        // Here the overflow is horizontal, so each position in the centre column
                        // shifts by half of it and each right position by all of it; LEFT_CENTER,
                        // the other left positions and UNDEFINED keep translateX 0.
                        translateX = (dwidth - scaledWidth) / 2;
                        break;
                    case TOP_RIGHT:
                        translateX = dwidth - scaledWidth;
                        break;
                    case BOTTOM_CENTER:
                        translateX = (dwidth - scaledWidth) / 2;
                        break;
                    case BOTTOM_RIGHT:
                        translateX = dwidth - scaledWidth;
                        break;
                    case RIGHT_CENTER:
                        translateX = dwidth - scaledWidth;
                        break;
                    default:
                        break;
                }
            }

            // The translation is applied after the scale, so the offsets are in view pixels of the
            // scaled picture.
            matrix.postTranslate(translateX, translateY);
            setImageMatrix(matrix);
        }

        return super.setFrame(l, t, r, b);
    }
}
