/*
 * Turns a horizontal `ViewPager` into one that pages vertically. The page transformer cancels the
 * horizontal slide and offsets each page vertically instead. Touch coordinates are remapped before
 * the base class sees them, so vertical drags drive the horizontal paging logic.
 */
package com.prilano.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

@SuppressWarnings("WeakerAccess")
public class VerticalViewPager2 extends ViewPager {

    public VerticalViewPager2(Context context) {
        super(context);
        // Both constructors install the same transformer and turn off the overscroll effect.
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public VerticalViewPager2(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event is rewritten in place and passed on without being restored.
        return super.onTouchEvent(swapXY2(event));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        // x and y are saved first, because swapXY2 overwrites the event's location.
        final boolean intercepted = super.onInterceptTouchEvent(swapXY2(event));
        // The original coordinates are restored directly, because the mapping is scaled to the
        // view's aspect ratio and is not its own inverse.
        event.setLocation(x, y); // return touch coordinates to original reference frame for any child views
        return intercepted;
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();

        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;

        ev.setLocation(newX, newY);

        return ev;
    }

    private MotionEvent swapXY2(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();

        // The Y fraction becomes X across the width, and the flipped X fraction becomes Y. For
        // example, width 1000 and height 2000 map a touch at (250, 1000) to (500, 1500). A drag
        // upward therefore reaches the pager as a drag to the left, which moves to the next page.
        float newX = (ev.getY() / height) * width;
        float newY = height * (1 - (ev.getX() / width));

        ev.setLocation(newX, newY);

        return ev;
    }

    private static final class VerticalPageTransformer implements PageTransformer {

        @SuppressWarnings("all")
        @Override
        public void transformPage(View view, float position) {
            final int pageWidth = view.getWidth();
            final int pageHeight = view.getHeight();

            // Pages outside [-1,1] are hidden.
            if (position < -1) { // [-Infinity,-1)
                view.setAlpha(0);
            } else if (position <= 1) { // [-1,1]
                view.setAlpha(1);
                // -position * width cancels the pager's horizontal slide, and position * height
                // places the page below or above. For example, position 1 with height 2000 puts
                // the page 2000 px down.
                view.setTranslationX(pageWidth * -position);
                view.setTranslationY(position * pageHeight);
            } else { // (1,+Infinity]
                view.setAlpha(0);
            }
        }
    }
}
