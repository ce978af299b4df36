/*
 * Lets a caller observe every overScrollBy call of a HorizontalScrollView through one optional
 * listener. The listener is held in an Optional that starts empty and is replaced by
 * setOnOverScrollByListener. It is invoked before the base class handles the scroll, with the same
 * arguments.
 */
package com.prilano.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java9.util.Optional;

/**
 * Extended {@link HorizontalScrollView} which reports every over-scroll to an attached listener.
 */
public class ExtendedHorizontalScrollView extends HorizontalScrollView {
    /**
     * Class name.
     */
    public static final String NAME = ExtendedHorizontalScrollView.class.getSimpleName();

    private Optional<OnOverScrollByListener> onOverScrollByListener;
    private boolean shouldIgnoreMaxOverScrollX;

    public ExtendedHorizontalScrollView(final Context context, final AttributeSet attributeSet, final int i) {
        super(context, attributeSet, i);
        // Only this constructor sets the field, but the other two delegate here, so it is never
        // null.
        onOverScrollByListener = Optional.empty();
    }

    public ExtendedHorizontalScrollView(final Context context) {
        this(context, null);
    }


    public ExtendedHorizontalScrollView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Set callback which is called on every over-scroll.
     *
     * @param shouldIgnoreMaxOverScrollX - whether the callback receives -1 instead of max over scroll X
     * @param listener - callback for action
     */
    public void setOnOverScrollByListener(boolean shouldIgnoreMaxOverScrollX, final OnOverScrollByListener listener) {
        this.shouldIgnoreMaxOverScrollX = shouldIgnoreMaxOverScrollX;
        // Optional.of throws NullPointerException on null, so a listener cannot be removed by
        // passing null.
        this.onOverScrollByListener = Optional.of(listener);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // The -1 substitution affects only what the listener sees; the base class still gets the
        // real maxOverScrollX, so scrolling behaves the same.
        final int maxOverScrollXFinal = shouldIgnoreMaxOverScrollX ? -1 : maxOverScrollX;
        onOverScrollByListener.ifPresent(listener -> {
            listener.onOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollXFinal, maxOverScrollY, isTouchEvent);
        });
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
}
