/*
 * Shows one tab per `ViewPager` page inside a horizontal scroll view. An inner `Container` holds
 * tabs inflated from a layout resource and draws an underline under the selected tab plus dividers
 * between tabs. `setViewPager` builds the tabs from the adapter's page count and titles and
 * registers the bar as a page-change listener. Page events then move the underline, scroll the
 * strip and go on to an optional listener and tab callbacks. Clicking a tab selects its page.
 * Attaching to a window registers the listener again and detaching removes it.
 */
package com.prilano.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prilano.library.R;

@SuppressWarnings({"unused", "SameParameterValue"})
public class ViewPagerHorizontalTabBar extends HorizontalScrollView implements
        View.OnClickListener,
        ViewPager.OnPageChangeListener {

    public static final String NAME = ViewPagerHorizontalTabBar.class.getSimpleName();
    public static final int DEFAULT_UNDERLINE_COLOR = 0xFFEEEEEE;
    public static final int DEFAULT_DIVIDER_COLOR = 0xFF999999;
    public static final int DEFAULT_UNDERLINE_HEIGHT = 6;
    public static final int DEFAULT_DIVIDER_WIDTH = 4;

    // onTabViewAdded runs once per tab during setViewPager, right after that tab is inserted.
    // onTabViewSelected runs on page selection and on attach, with the previous tab and index.
    public interface OnTabViewCallbacks {
        void onTabViewAdded(View view, int position);
        void onTabViewSelected(View view, int position, View lastView, int lastPosition);
    }

    //------------------------------------------------------------------------------------------------------------------------------
    //
    // Families
    //
    //------------------------------------------------------------------------------------------------------------------------------

    private final class ScrollToTabViewRunnable implements Runnable {
        private final int position;
        private final int positionOffset;

        private ScrollToTabViewRunnable(int position, int positionOffset) {
            this.position = position;
            this.positionOffset = positionOffset;
        }

        @Override
        public void run() {
            final int childCount = container.getChildCount();
            if (childCount == 0 || position < 0 || position >= childCount) return;

            final View tab = container.getChildAt(position);
            if (tab == null) return;

            int scrollAmountX = tab.getLeft() + positionOffset;

            // Add margin approximately
            if (position > 0 || positionOffset > 0) scrollAmountX -= 100;

            scrollTo(scrollAmountX, 0);
        }
    }

    // Holds the style state read from attributes. The outer class's getters and setters reach
    // these fields directly.
    private final class Container extends LinearLayout {

        private final DisplayMetrics displayMetrics;

        /**
         * Changed only through onViewPagerPageChanged. The position starts at 0, so the first tab
         * is underlined before any page event.
         */
        private int selectedPosition;
        private float selectedPositionOffset;

        private int tabViewLayoutId;

        private int underlineColor;
        private int underlineHeight;
        private final Paint underlinePaint;

        private int dividerColor;
        private int dividerWidth;
        private Paint dividerPaint;

        public Container(Context context) {
            this(context, null);
        }

        public Container(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        @SuppressWarnings("all")
        public Container(Context context, AttributeSet attrs, int defStyle) {
            // Only the context goes to LinearLayout, so the attributes reach the container solely
            // through the TypedArray below.
            super(context);

            // LinearLayout skips onDraw by default when it has no background; without this line
            // the underline and dividers would never be drawn.
            setWillNotDraw(false);

            displayMetrics = getResources().getDisplayMetrics();

            final TypedArray typedArray = context.obtainStyledAttributes(
                    attrs,
                    R.styleable.ViewPagerHorizontalTabBar);

            // setViewPager inflates every tab from this id, so it has to be set by attribute or by
            // setTabViewLayoutId first.
            tabViewLayoutId = typedArray.getResourceId(R.styleable.ViewPagerHorizontalTabBar_tabbar_tabViewLayoutId, 0);

            underlineColor = typedArray.getColor(R.styleable.ViewPagerHorizontalTabBar_tabbar_underlineColor, DEFAULT_UNDERLINE_COLOR);
            // COMPLEX_UNIT_PX returns its input unchanged, so the default is 6 raw pixels with no
            // density scaling.
            final int defaultUnderlineHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX,
                    DEFAULT_UNDERLINE_HEIGHT,
                    displayMetrics);

            underlineHeight = typedArray.getDimensionPixelSize(
                    R.styleable.ViewPagerHorizontalTabBar_tabbar_underlineHeight,
                    defaultUnderlineHeight);

            underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            underlinePaint.setStyle(Paint.Style.FILL);
            underlinePaint.setColor(underlineColor);
            underlinePaint.setStrokeWidth(0);

            dividerColor = typedArray.getColor(R.styleable.ViewPagerHorizontalTabBar_tabbar_dividerColor, DEFAULT_DIVIDER_COLOR);
            // The same applies here: the default divider is 4 raw pixels.
            final int defaultDividerHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX,
                    DEFAULT_DIVIDER_WIDTH,
                    displayMetrics);

            dividerWidth = typedArray.getDimensionPixelSize(
                    R.styleable.ViewPagerHorizontalTabBar_tabbar_dividerWidth,
                    defaultDividerHeight);

            dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dividerPaint.setStyle(Paint.Style.FILL);
            dividerPaint.setColor(dividerColor);
            dividerPaint.setStrokeWidth(0);

            // Recycled only after every attribute has been read.
            typedArray.recycle();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            final int childCount = getChildCount(); // 0..n
            final int height = getHeight();
            final int width = getWidth();
            // Dividers cover the middle third of the height. For example, height 90 gives a
            // padding of 30, so they run from 30 to 60.
            final int dividerTopAndBottomPadding = height / 3;

            if (childCount > 0 && selectedPosition > -1 && selectedPosition < childCount) {
                final View tab = getChildAt(selectedPosition);
                // While scrolling, blend the underline towards the next tab
                int left = tab.getLeft() + tab.getPaddingLeft();
                int right = tab.getRight() - tab.getPaddingRight();

                if (selectedPositionOffset > 0 && selectedPosition < childCount - 1) {
                    final View nextTab = getChildAt(selectedPosition + 1);
                    // Interpolates linearly between the two tabs. For example, at offset 0.25 a
                    // left edge of 0 moving toward 200 becomes 50.
                    left = (int) ((selectedPositionOffset * (nextTab.getLeft() + nextTab.getPaddingLeft()))
                            + ((1 - selectedPositionOffset) * left));
                    right = (int) ((selectedPositionOffset * (nextTab.getRight() - nextTab.getPaddingRight()))
                            + ((1 - selectedPositionOffset) * right));
                }

                // Drawing bottom Underline
                canvas.drawRect(left, height - underlineHeight, right, height, underlinePaint);
            }

            // Draw dividers after each tab except the last one
            for (int i = 0; i < childCount - 1; ++i) {
                final View child = getChildAt(i);
                if (child == null) continue;

                // Each divider sits inside its tab, over the tab's rightmost dividerWidth pixels.
                canvas.drawRect(
                        child.getRight() - dividerWidth,
                        dividerTopAndBottomPadding,
                        child.getRight(),
                        height - dividerTopAndBottomPadding,
                        dividerPaint);
            }
        }

        /**
         * onPageScrolled calls this with the live offset, and onPageSelected calls it with 0.
         */
        private void onViewPagerPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectedPositionOffset = positionOffset;
            invalidate();
        }
    }

    // Adds no fields of its own, so writeToParcel writes only the parent state.
    private static final class InstanceState extends BaseSavedState {

        public static final Parcelable.Creator<InstanceState> CREATOR = new Parcelable.Creator<InstanceState>() {

            @Override
            public InstanceState createFromParcel(Parcel in) {
                return new InstanceState(in);
            }

            @Override
            public InstanceState[] newArray(int size) {
                return new InstanceState[size];
            }
        };

        public InstanceState(Parcelable superState) {
            super(superState);
        }

        InstanceState(Parcel in) {
            super(in);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
        }
    }

    //------------------------------------------------------------------------------------------------------------------------------
    //
    // Fields
    //
    //------------------------------------------------------------------------------------------------------------------------------

    private final Container container;

    // Receives each page event after the bar has handled it.
    private ViewPager.OnPageChangeListener onPageChangeListener;

    private ViewPager viewPager;
    private OnTabViewCallbacks onTabViewCallbacks;
    // Starts at 0, so the first selection reports tab 0 as the previous tab.
    private int lastPosition;

    //------------------------------------------------------------------------------------------------------------------------------
    //
    // Constructors
    //
    //------------------------------------------------------------------------------------------------------------------------------

    public ViewPagerHorizontalTabBar(Context context) {
        this(context, null);
    }

    public ViewPagerHorizontalTabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerHorizontalTabBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Stretches the container to the scroll view's width when the tabs are narrower.
        setFillViewport(true);

        container = new Container(context, attrs, defStyle);
        addView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    //------------------------------------------------------------------------------------------------------------------------------
    //
    // Public
    //
    //------------------------------------------------------------------------------------------------------------------------------

    @SuppressWarnings("UnusedReturnValue")
    public ViewPagerHorizontalTabBar setViewPager(ViewPager viewPager, ViewPager.OnPageChangeListener listener, OnTabViewCallbacks onTabViewCallbacks) {
        // Existing tabs are always cleared. Any earlier page-change listener registration of this
        // bar is removed first.
        container.removeAllViews();

        if (this.viewPager != null) this.viewPager.removeOnPageChangeListener(this);
        this.viewPager = viewPager;
        if (this.viewPager != null) {
            // The listener and callbacks are kept only when there is an adapter. Tabs reflect the
            // adapter's count at this moment, and later adapter changes appear only after
            // setViewPager is called again.
            final PagerAdapter adapter = this.viewPager.getAdapter();
            if (adapter != null) {
                this.viewPager.addOnPageChangeListener(this);
                this.onPageChangeListener = listener;
                this.onTabViewCallbacks = onTabViewCallbacks;

                final LayoutInflater inflater = LayoutInflater.from(getContext());
                final int count = adapter.getCount();

                for (int i = 0; i < count; ++i) {
                    // The container is passed only so layout params are generated; the view is
                    // then added explicitly at index i.
                    final View view = inflater.inflate(container.tabViewLayoutId, container, false);

                    // The title goes to the child with android.R.id.title, or to the root if it is
                    // itself a TextView; otherwise no title is set.
                    TextView textView = view.findViewById(android.R.id.title);
                    if (textView == null && (view instanceof TextView)) {
                        textView = (TextView) view;
                    }

                    if (textView != null) {
                        textView.setText(adapter.getPageTitle(i));
                    }
                    view.setOnClickListener(this);

                    container.addView(view, i); // insert at position

                    // add callback
                    if (this.onTabViewCallbacks != null) {
                        this.onTabViewCallbacks.onTabViewAdded(view, i);
                    }
                }
            }
            else {
                // The pager reference is kept, so onAttachedToWindow can still read its current
                // item.
                this.viewPager.removeOnPageChangeListener(this);
                this.onPageChangeListener = null;
                this.onTabViewCallbacks = null;
            }
        }

        return this;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof InstanceState) {
            final InstanceState instanceState = (InstanceState) state;
            super.onRestoreInstanceState(instanceState.getSuperState());
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @SuppressWarnings("UnusedReturnValue")
    public int getTabViewLayoutId() {
        return container.tabViewLayoutId;
    }

    @SuppressWarnings("UnusedReturnValue")
    public ViewPagerHorizontalTabBar setTabViewLayoutId(int tabViewLayoutId) {
        // Only tabs inflated by the next setViewPager use the new layout; invalidate does not
        // rebuild the existing ones.
        container.tabViewLayoutId = tabViewLayoutId;
        container.invalidate();
        return this;
    }

    @SuppressWarnings("UnusedReturnValue")
    public int getUnderlineColor() {
        return container.underlineColor;
    }

    @SuppressWarnings("UnusedReturnValue")
    public ViewPagerHorizontalTabBar setUnderlineColor(int underlineColor) {
        container.underlineColor = underlineColor;
        // The paint is updated as well, because onDraw reads the paint rather than the field.
        container.underlinePaint.setColor(container.underlineColor);
        container.invalidate();
        return this;
    }

    public int getUnderlineHeight() {
        return container.underlineHeight;
    }

    @SuppressWarnings("UnusedReturnValue")
    public ViewPagerHorizontalTabBar setUnderlineHeight(int underlineHeight) {
        // Negative values are ignored. The PX conversion keeps the value as it is, so 8 stays 8.
        if (underlineHeight >= 0) {
            underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, underlineHeight, container.displayMetrics);
            // Rejected if taller than the current container height once the container is laid
            // out.
            if (container.getHeight() == 0 || underlineHeight <= container.getHeight()) {
                container.underlineHeight = underlineHeight;
                container.invalidate();
            }
        }

        return this;
    }

    @SuppressWarnings("UnusedReturnValue")
    public int getDividerColor() {
        return container.dividerColor;
    }

    @SuppressWarnings("UnusedReturnValue")
    public ViewPagerHorizontalTabBar setDividerColor(int dividerColor) {
        container.dividerColor = dividerColor;
        // The paint is updated for the same reason as with the underline colour.
        container.dividerPaint.setColor(container.dividerColor);
        container.invalidate();
        return this;
    }

    public int getDividerWidth() {
        return container.dividerWidth;
    }

    @SuppressWarnings("UnusedReturnValue")
    public ViewPagerHorizontalTabBar setDividerWidth(int dividerWidth) {
        // Negative widths are ignored, and the value is taken as raw pixels.
        if (dividerWidth >= 0) {
            dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, dividerWidth, container.displayMetrics);
            // Bounded by the current container width in the same way once the container is laid
            // out.
            if (container.getWidth() == 0 || dividerWidth <= container.getWidth()) {
                container.dividerWidth = dividerWidth;
                container.invalidate();
            }
        }

        return this;
    }

    // An empty hook that onDetachedFromWindow calls after unregistering.
    public void destroy() {
    }

    //------------------------------------------------------------------------------------------------------------------------------
    //
    // Overrides / Implements
    //
    //------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        // Finds the clicked tab by identity. A view that is not a child of the container selects
        // nothing.
        final int count = container != null ? container.getChildCount() : 0;

        for (int i = 0; i < count; ++i) {
            if (v != null && v == container.getChildAt(i)) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(i);
                }
                break;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        final int count = container.getChildCount();
        // Events for positions with no tab are dropped before any state changes.
        if (count == 0 || position < 0 || position >= count) return;

        container.onViewPagerPageChanged(position, positionOffset);

        final View selectedTitle = container.getChildAt(position);
        // Pushes the scroll into the current tab in step with the swipe. For example, a tab 200
        // wide at offset 0.5 adds 100.
        final int extraOffset = selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
        scrollToTabView(position, extraOffset);

        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The tab may be null for a position with no child; it is passed to the callback as it is.
        final View tab = container.getChildAt(position);
        if (onTabViewCallbacks != null) {
            // lastView is null only when lastPosition is negative.
            final View lastView = lastPosition > -1 ? container.getChildAt(lastPosition) : null;
            onTabViewCallbacks.onTabViewSelected(tab, position, lastView, lastPosition);
        }

        this.lastPosition = position;
        // The offset is reset to 0 so the underline settles exactly under the selected tab.
        container.onViewPagerPageChanged(position, 0);
        scrollToTabView(position, 0);

        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(position);
        }
    }

    //------------------------------------------------------------------------------------------------------------------------------
    //
    // Overrides
    //
    //------------------------------------------------------------------------------------------------------------------------------

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (viewPager != null) {
            if (viewPager.getAdapter() != null) {
                // Removing before adding keeps repeated attaches from registering the bar twice.
                // Like setViewPager, this happens only when an adapter is present.
                viewPager.removeOnPageChangeListener(this);
                viewPager.addOnPageChangeListener(this);
            }
            // Reports the pager's current item as selected on every attach, with the stored last
            // position as the previous tab. Only the callbacks and the scroll are updated; the
            // underline waits for the next page event.
            final int selectedPosition = viewPager.getCurrentItem();

            final View tab = container.getChildAt(selectedPosition);
            if (onTabViewCallbacks != null) {
                final View lastView = lastPosition > -1 ? container.getChildAt(lastPosition) : null;
                onTabViewCallbacks.onTabViewSelected(tab, selectedPosition, lastView, lastPosition);
            }

            this.lastPosition = selectedPosition;
            scrollToTabView(selectedPosition, 0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs the hook on detach. The page-change listener is unregistered until reattached.
        if (viewPager != null) viewPager.removeOnPageChangeListener(this);
        destroy();
    }

    //------------------------------------------------------------------------------------------------------------------------------
    //
    // Private
    //
    //------------------------------------------------------------------------------------------------------------------------------


    private void scrollToTabView(int position, int positionOffset) {
        // Positions with no tab are ignored.
        final int childCount = container.getChildCount();
        if (childCount == 0 || position < 0 || position >= childCount) return;

        final View tab = container.getChildAt(position);
        if (tab == null) return;

        int scrollAmountX = tab.getLeft() + positionOffset;

        // Add margin approximately
        if (position > 0 || positionOffset > 0) scrollAmountX -= 100;

        // Scrolls so the tab's left edge plus the offset sits about 100 px from the left edge,
        // except for the first tab at rest. For example, a tab at 400 gives 300.
        // HorizontalScrollView clamps the value to its scroll range.
        scrollTo(scrollAmountX, 0);
    }
}
