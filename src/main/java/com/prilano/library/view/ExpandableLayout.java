package com.prilano.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.prilano.library.R;

import java.util.EventListener;

/**
 * Simple Expandable Layout with one a top view and down view which include in
 * main layout.
 *
 * @apiviz.composedOf com.prilano.library.view.ExpandableLayout.OnCollapseListener
 * @apiviz.composedOf com.prilano.library.view.ExpandableLayout.OnExpandListener
 *
 * Don't forget add id attribute for top and bottom views to support default findViewById() functionality
 * You can add id attributes using expandableLayout_topView for a top view and expandableLayout_bottomView for a bottom view.
 */
public class ExpandableLayout extends LinearLayout {
    private static final int OFFSET = 50;
    /**
     * Class name.
     */
    public static final String NAME = ExpandableLayout.class.getSimpleName();

    private OnExpandListener onExpandListener;
    private OnCollapseListener onCollapseListener;
    protected View topView;
    protected View bottomView;
    private int bottomViewHeight;
    /**
     * Starts false, which matches the zero height given to the bottom view in onFinishInflate.
     */
    private boolean isExpanded;

    public ExpandableLayout(final Context context) {
        this(context, null);
    }

    public ExpandableLayout(final Context context, final AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ExpandableLayout(final Context context, final AttributeSet attributeSet, final int defStyle) {
        super(context, attributeSet, defStyle);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() throws IllegalArgumentException{
        super.onFinishInflate();

        topView = findViewById(R.id.expandableLayout_topView);
        bottomView = findViewById(R.id.expandableLayout_bottomView);

        if(topView == null){
            throw new IllegalArgumentException(NAME + ".onFinishInflate() :: R.id.expandableLayout_topView returns null");
        }

        if(bottomView == null){
            throw new IllegalArgumentException(NAME + ".onFinishInflate() :: R.id.expandableLayout_bottomView returns null");
        }

        // Forces the bottom view to start collapsed, whatever height the layout XML gave it.
        ViewGroup.LayoutParams lp = bottomView.getLayoutParams();
        lp.height = 0;
        bottomView.setLayoutParams(lp);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Measured with an unspecified height so its full content height is known even while its
        // layout height is 0. Expand and collapse use this value as their target or start height.
        bottomView.measure(widthMeasureSpec, MeasureSpec.UNSPECIFIED);
        bottomViewHeight = bottomView.getMeasuredHeight();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Collapse bottom view. This method take no effect if the bottom view already collapsed.
     * To display animation you need call method with positive duration param.
     *
     * @param duration - the duration of the animation, in milliseconds
     * @param startOffset Delay in milliseconds before the animation runs, once start time is reached
     * @return link itself
     */
    public ExpandableLayout collapse(final int duration, final int startOffset) {
        // This does nothing when already collapsed, and the listener is not called.
        if (isExpanded) {
            if (duration > 0) {
                // Starts from the last measured height, the same height that expand uses.
                final Animation animation = new DefaultAnimation(bottomViewHeight, 0);
                animation.setDuration(duration);
                animation.setStartOffset(startOffset);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(final Animation animation) {
                    }

                    // The listener fires only after the start offset and the full duration have
                    // passed.
                    public void onAnimationEnd(final Animation animation) {
                        if (onCollapseListener != null) {
                            onCollapseListener.onCollapse(topView, bottomView);
                        }
                    }

                    public void onAnimationRepeat(final Animation animation) {
                    }
                });
                // Cancels any running expand or collapse animation, so only one animation drives
                // the layout height at a time.
                bottomView.clearAnimation();
                bottomView.startAnimation(animation);
            } else {
                final ViewGroup.LayoutParams lp = bottomView.getLayoutParams();
                // Without layout params nothing is resized and the listener is not called, yet the
                // state still changes below.
                if (lp != null) {
                    lp.height = 0;
                    bottomView.setLayoutParams(lp);

                    if (onCollapseListener != null) {
                        onCollapseListener.onCollapse(topView, bottomView);
                    }
                }
            }
            // The state changes as soon as the animation is started, so isExpanded() reports the
            // target state while the animation is still running.
            isExpanded = false;
        }

        return this;
    }

    /**
     * Expand bottom view. This method take no effect if the bottom view already expanded.
     * To display animation you need call method with positive duration param.
     *
     * @param duration - the duration of the animation, in milliseconds
     * @param startOffset Delay in milliseconds before the animation runs, once start time is reached
     * @return link itself
     */
    public ExpandableLayout expand(final int duration, final int startOffset) {
        if (!isExpanded) {
            // The measured height already includes the paddings. For example, a measured height of
            // 136 with top and bottom padding of 8 each is used as it is.
            final int heightWithPaddings = bottomViewHeight;

            if (duration > 0) {
                // Always grows from 0, not from the view's current height.
                final Animation animation = new DefaultAnimation(0, heightWithPaddings);
                animation.setDuration(duration);
                animation.setStartOffset(startOffset);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(final Animation animation) {
                    }

                    public void onAnimationEnd(final Animation animation) {
                        if (onExpandListener != null) {
                            onExpandListener.onExpand(topView, bottomView);
                        }
                    }

                    public void onAnimationRepeat(final Animation animation) {
                    }
                });
                bottomView.clearAnimation();
                bottomView.startAnimation(animation);
            } else {
                final ViewGroup.LayoutParams lp = bottomView.getLayoutParams();
                if (lp != null) {
                    lp.height = heightWithPaddings;
                    bottomView.setLayoutParams(lp);

                    if (onExpandListener != null) {
                        onExpandListener.onExpand(topView, bottomView);
                    }
                }
            }
            // The state changes as soon as the animation is started, so isExpanded() reports the
            // target state while the animation is still running.
            isExpanded = true;
        }

        return this;
    }

    /**
     * Check current state of bottom view. Returns true if bottom view is expand or false if collapsed.
     *
     * @return true if bottom view is expand or false if collapsed.
     */
    public boolean isExpanded() {
        return isExpanded;
    }

    /**
     * Returns the view that will always show in case if {@link ExpandableLayout} have expanded state
     *
     * @return top view of {@link ExpandableLayout}
     */
    public View getTopView() {
        return topView;
    }

    /**
     * Returns the view that will show only in case if {@link ExpandableLayout} have expanded state
     *
     * @return bottom view of {@link ExpandableLayout}
     */
    public View getBottomView() {
        return bottomView;
    }

    /**
     * Sets {@link com.prilano.library.view.ExpandableLayout.OnExpandListener} for the current {@link ExpandableLayout}.
     * For setup listener <b>overrides</b> currently used listener,
     * thus you may reset listener with null argument.
     *
     * @param listener a object to get callback on layout expanding
     * @return link to current view
     */
    public ExpandableLayout setOnExpandListener(final OnExpandListener listener) {
        // Passing null removes the listener. Both callbacks check for null before use.
        this.onExpandListener = listener;
        return this;
    }

    /**
     * Sets {@link com.prilano.library.view.ExpandableLayout.OnCollapseListener} for the current {@link ExpandableLayout}.
     * For setup listener <b>overrides</b> currently used listener,
     * thus you may reset listener with null argument.
     *
     * @param listener a object to get callback on layout collapsing
     * @return link to current view
     */
    public ExpandableLayout setOnCollapseListener(final OnCollapseListener listener) {
        this.onCollapseListener = listener;
        return this;
    }

    /**
     * Interface definition for a callback to be invoked when bottom view of
     * {@link ExpandableLayout} expanded.
     *
     * @apiviz.dependency com.prilano.library.view.ExpandableLayout.OnExpandListener
     * @apiviz.dependency com.prilano.library.view.ExpandableLayout
     * @apiviz.owns com.prilano.library.view.ExpandableLayout.OnExpandListener oneway - listens to
     */
    public interface OnExpandListener extends EventListener {
        /**
         * Called when a bottom view is expanded.
         *
         * @param topView - view that will always show in case if {@link ExpandableLayout} have expanded state
         * @param bottomView - view that will show only in case if {@link ExpandableLayout} have expanded state
         */
        void onExpand(View topView, View bottomView);
    }

    /**
     * Interface definition for a callback to be invoked when bottom view of
     * {@link ExpandableLayout} collapsed.
     *
     * @apiviz.dependency com.prilano.library.view.ExpandableLayout.OnCollapseListener
     * @apiviz.dependency com.prilano.library.view.ExpandableLayout
     * @apiviz.owns com.prilano.library.view.ExpandableLayout.OnCollapseListener oneway - listens to
     */
    public interface OnCollapseListener extends EventListener {
        /**
         * Called when a bottom view is collapsed.
         *
         * @param topView - view that will always show in case if {@link ExpandableLayout} have expanded state
         * @param bottomView - view that will show only in case if {@link ExpandableLayout} have expanded state
         */
        void onCollapse(View topView, View bottomView);
    }

    /**
     * Resizes the bottom view on every frame through its layout params. For example, a start of 0,
     * an end of 200 and an interpolated time of 0.25 give a height of 50.
     */
    private final class DefaultAnimation extends Animation {
        private final int mStartHeight;
        private final int mDeltaHeight;

        public DefaultAnimation(final int startHeight, final int endHeight) {
            mStartHeight = startHeight;
            mDeltaHeight = endHeight - startHeight;
        }

        @Override
        protected void applyTransformation(final float interpolatedTime, final Transformation transformation) {
            final ViewGroup.LayoutParams lp = bottomView.getLayoutParams();
            // The cast truncates, so intermediate heights round down.
            lp.height = (int) (mStartHeight + mDeltaHeight * interpolatedTime);
            bottomView.setLayoutParams(lp);
        }

        @Override
        public boolean willChangeBounds() {
            // Declares that the animation changes the view's bounds, because every frame resizes
            // it.
            return true;
        }
    }
}
