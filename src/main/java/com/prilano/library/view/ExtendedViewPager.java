/*
 * Gates both touch entry points of the pager with one flag. When the flag is off, the pager
 * neither takes a gesture from its children nor scrolls on touches that reach it.
 */
package com.prilano.library.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * {@link ViewPager} whose paging by swipe can be switched off; pages still change through
 * {@link #setCurrentItem(int)}.
 */
public class ExtendedViewPager extends ViewPager {
    /**
     * Read on every touch event, so a change takes effect on the next event.
     */
    private boolean isScrollEnabled = true;

    public ExtendedViewPager(final Context context) {
        super(context);
    }

    public ExtendedViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Switches paging by swipe on or off. It is on by default.
     */
    public void setScrollEnabled(final boolean enabled) {
        isScrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        // When disabled, touches go on to the page's own views.
        return isScrollEnabled && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Returning false when disabled leaves the touch unconsumed, so it passes back up to the
        // parent views.
        return isScrollEnabled && super.onTouchEvent(event);
    }
}
