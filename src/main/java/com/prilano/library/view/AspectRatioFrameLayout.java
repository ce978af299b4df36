package com.prilano.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.prilano.library.R;

/**
 * Layout, which size depends on defined ratio.
 */
public class AspectRatioFrameLayout extends FrameLayout {
    /**
     * Class name.
     */
    public static final String NAME = AspectRatioFrameLayout.class.getSimpleName();

    /**
     * Width divided by height. Zero, the default, or a negative value turns ratio sizing off and
     * leaves normal FrameLayout measuring.
     */
    private float aspectRatio;

    public AspectRatioFrameLayout(final Context context) {
        this(context, null);
    }


    public AspectRatioFrameLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioFrameLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AspectRatio, 0, 0);
        // Recycling in finally returns the TypedArray even if reading the attribute throws.
        try {
            aspectRatio = typedArray.getFloat(R.styleable.AspectRatio_aspectRatio, 0.0f);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * @return a current aspect ratio of an {@link View} object
     */
    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Sets view aspect factor. Recalculates layout {@link LayoutParams} of this {@link View}
     * @param aspectRatio
     * @return link to current view
     */
    public AspectRatioFrameLayout setAspectRatio(final float aspectRatio) {
        // Negative values are ignored. Setting the current value again skips the relayout.
        if (aspectRatio >= 0 && this.aspectRatio != aspectRatio) {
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

        // The second pass measures children against the exact derived height. For example, a
        // measured width of 400 px with ratio 1.6 gives a height of 250 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() / aspectRatio), MeasureSpec.EXACTLY));
    }
}
