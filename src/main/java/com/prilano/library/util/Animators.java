/*
 * Builds view animations: property-animator sets that bounce a view in or resize it,
 * frame-by-frame height animations that expand or collapse a view, and a circular reveal started
 * on the view's next layout. The methods share no state. bounceIn and resize return sets with
 * duration and delay applied but not started, so the caller must start them. expand, collapse and
 * circularReveal start their own animation. Every animation except bounceIn writes to the view's
 * layout params, which must be set by the time frames run.
 */
package com.prilano.library.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Animators {
    
    /**
     * Scale view appears to bounce into view
     *
     * @param view
     *          The target {@link View}
     *
     * @param duration
     *          The animation duration in ms
     *          
     * @param delay
     *          The animation start delay in ms 
     *
     * @return {@link AnimatorSet}
     */
    public static AnimatorSet bounceIn(View view, long duration, long delay) {
        AnimatorSet anim = new AnimatorSet();
        // Each animator spreads its keyframes evenly over the duration: alpha reaches 1 after the
        // first third and holds. Scale overshoots to 1.05, dips to 0.9 and settles at 1, which
        // gives the bounce.
        anim.playTogether(
                ObjectAnimator.ofFloat(view, "alpha",   0,    1,    1,   1),
                ObjectAnimator.ofFloat(view, "scaleX", 0.3f, 1.05f, 0.9f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.3f, 1.05f, 0.9f, 1f));
        // Setting the duration on the set applies it to all three child animators.
        anim.setDuration(duration);
        anim.setStartDelay(delay);
        return anim;
    }
    
    public static AnimatorSet resize(final View view, final int newWidth, 
            final int newHeight, long duration, long delay) {
        
        // A layout-params size above -1 is an explicit pixel size; MATCH_PARENT (-1) and
        // WRAP_CONTENT (-2) fall back to the current laid-out size, e.g. a MATCH_PARENT width on a
        // 720 px wide view starts at 720.
        int width  = view.getLayoutParams() != null && view.getLayoutParams().width  > -1 ? view.getLayoutParams().width  : view.getWidth();
        int height = view.getLayoutParams() != null && view.getLayoutParams().height > -1 ? view.getLayoutParams().height : view.getHeight();

        // Each frame writes the animated int into the layout params and requests a layout, so the
        // view ends with fixed pixel sizes rather than its original MATCH_PARENT or WRAP_CONTENT.
        ValueAnimator widthAnimator = ValueAnimator.ofInt(width, newWidth);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                view.getLayoutParams().width = (Integer) valueAnimator.getAnimatedValue();
                view.requestLayout();
            }
        });
        
        ValueAnimator heightAnimator = ValueAnimator.ofInt(height, newHeight);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                view.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                view.requestLayout();
            }
        });
        
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(widthAnimator, heightAnimator);
        animatorSet.setDuration(duration);
        animatorSet.setStartDelay(delay);
        return animatorSet;
    }
    
    public static void expand(final View view, int startHeight, int duration) {
        // The full target height is measured before the height is overwritten below, because the
        // frames scale this measured value.
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        final int currentViewHeight = view.getMeasuredHeight();
        // Zero or negative start heights become 1 px. The first frame recomputes the height from
        // zero, so this value only holds until animation begins.
        view.getLayoutParams().height = startHeight <= 0 ? 1 : startHeight;
        view.setVisibility(View.VISIBLE);
        Animation anim = new Animation() {
            
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation transformation) {
                // Frames scale the measured height, e.g. 400 px at time 0.5 gives 200. On the last
                // frame the height becomes WRAP_CONTENT, so the view can follow later content
                // changes.
                view.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT 
                        : (int)(currentViewHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // Default expand rate 4ms per dp 
        anim.setDuration(duration <= 0 ? (int)(currentViewHeight 
                / view.getContext().getResources().getDisplayMetrics().density) * 4 
                        : duration);
        // With no duration given, 400 px at density 2.0 is 200 dp, giving 800 ms.
        view.startAnimation(anim); 
    }
    
    public static void collapse (final View view, int duration, final boolean gone) {
        // The view is hidden at once but keeps taking space while its height shrinks.
        view.setVisibility(View.INVISIBLE);
        // Pins the height to fixed pixels, using the measured height when the params hold 0, 1 or
        // a negative constant, so each frame can subtract from it.
        final int initialViewHeight = view.getLayoutParams().height > 1 ? view.getLayoutParams().height : view.getMeasuredHeight();
        view.getLayoutParams().height = initialViewHeight;
        
        Animation anim = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation transformation) {
                // Height falls as initial minus initial times time, e.g. 300 px at 0.25 gives 225.
                // On the last frame the view becomes GONE when requested, otherwise its height
                // reaches 0.
                if (interpolatedTime == 1 && gone) {
                    view.setVisibility(View.GONE);

                } else {
                    view.getLayoutParams().height = initialViewHeight - (int)(initialViewHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // Default collapse rate 1dp/ms 
        anim.setDuration(duration <= 0 ? (int)(initialViewHeight 
                / view.getContext().getResources().getDisplayMetrics().density) : duration);
        // With no duration given, 300 px at density 2.0 gives 150 ms.
        view.startAnimation(anim);
    }
    
    /**
     * Reveal the view from the center of a hidden activity. If view supplied 
     * is visible, { {@link IllegalArgumentException} } error can still occur
     */
    public static void circularReveal(Activity activity, View view) {
        // Returns without animating for an activity Activities.isValid rejects, a null view, or
        // platforms before Lollipop, where circular reveal is unavailable.
        if (!Activities.isValid(activity)
                || view == null
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            
            return;
        }
        
        Devices.ScreenDetails screenDetails = Devices.screenDetails(activity);
        // The reveal waits for the view's next layout pass.
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            
            @Override
            public void onLayoutChange(View view, int left, int top, int right, 
                    int bottom, int oldLeft, int oldTop, int oldRight, 
                    int oldBottom) {
                
                // The listener removes itself first, so only the first layout change triggers a
                // reveal.
                view.removeOnLayoutChangeListener(this);
                
                try {
                    // Get center for clipping circle
                    int cx = screenDetails.widthPixels  / 2;
                    // The circle is centred on the screen, not the view, with the screen width as
                    // radius: 1080 by 1920 px gives centre (540, 960) and radius 1080.
                    int cy = screenDetails.heightPixels / 2;
                    
                    // Get final radius for clipping circle
                    float finalRadius = screenDetails.widthPixels;
                    
                    ViewAnimationUtils.createCircularReveal(view, 
                            cx, 
                            cy, 
                            0, 
                            finalRadius)
                    .start();

                } catch (IllegalArgumentException error) {
                    // An IllegalArgumentException from the reveal is logged and the view is left
                    // without the animation.
                    Logs.printStackTrace(error);
                }
            }
        });
    }
}
