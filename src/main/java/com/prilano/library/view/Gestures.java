/*
 * Turns flings into four directional swipe callbacks. Each axis has its own ValueInfo giving the
 * minimum travel and the minimum speed; an axis whose ValueInfo is null is ignored. The horizontal
 * check runs first, so a diagonal fling that passes it is reported only as left or right.
 */
package com.prilano.library.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gestures (swipes) for up, down, left, right.
 */
public abstract class Gestures extends GestureDetector.SimpleOnGestureListener {
    /**
     * Null disables that axis.
     */
    public final ValueInfo horizontalValues;
    public final ValueInfo verticalValues;

    /**
     * Init the gestures with the supplied values. To ignore a certain type (horizontal or vertical)
     * then passing in null into either param.
     *
     * @param horizontalValues the horizontal values (can be null)
     * @param verticalValues   the vertical values (can be null)
     */
    public Gestures(final ValueInfo horizontalValues, final ValueInfo verticalValues) {
        this.horizontalValues = horizontalValues;
        this.verticalValues = verticalValues;
    }

    @Override
    public boolean onFling(final MotionEvent event1, final MotionEvent event2, final float velocityX, final float velocityY) {
        // Travel along each axis between the fling's start and end, without sign.
        final float horizontal = Math.abs(event1.getX() - event2.getX());
        final float vertical = Math.abs(event1.getY() - event2.getY());

        if (this.horizontalValues != null) {
            // A short horizontal travel ends handling only when there is no vertical axis to try;
            // otherwise the vertical checks still run.
            if (horizontal < this.horizontalValues.distance && this.verticalValues == null) {
                return false;
            }

            // Both thresholds are strict. Example: with ValueInfo(100, 200), a fling from x 300 to
            // x 100 at velocityX -800 travels 200, which is more than 100; its speed 800 is more
            // than 200. Since the start is right of the end, onSwipeLeft is called.
            if (Math.abs(velocityX) > this.horizontalValues.velocity && horizontal > this.horizontalValues.distance) {
                if (event1.getX() > event2.getX()) {
                    onSwipeLeft();
                } else {
                    onSwipeRight();
                }

                return true;
            }
        }

        if (this.verticalValues != null) {
            // A travel exactly equal to the distance passes this check but fails the strict test
            // below, so the method returns false.
            if (vertical < this.verticalValues.distance) {
                return false;
            }

            if (Math.abs(velocityY) > this.verticalValues.velocity && vertical > this.verticalValues.distance) {
                // A start below the end (larger y) means the finger moved up the screen.
                if (event1.getY() > event2.getY()) {
                    onSwipeUp();
                } else {
                    onSwipeDown();
                }

                return true;
            }
        }

        return false;
    }

    public abstract void onSwipeRight();

    public abstract void onSwipeLeft();

    public abstract void onSwipeUp();

    public abstract void onSwipeDown();

    /**
     * Thresholds for one axis: distance is compared to the travel between the two events, velocity
     * to the absolute fling velocity on that axis.
     */
    public static final class ValueInfo {
        public final int distance;
        public final int velocity;

        public ValueInfo(final int distance, final int velocity) {
            this.distance = distance;
            this.velocity = velocity;
        }
    }
}
