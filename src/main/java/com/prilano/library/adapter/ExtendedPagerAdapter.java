/*
 * Base ViewPager adapter that can report its page count multiplied by a repeat factor, so the
 * pages appear to loop. Subclasses map a pager position back to a real page with getRealPosition.
 */
package com.prilano.library.adapter;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

public abstract class ExtendedPagerAdapter extends PagerAdapter {

    public static final int DEFAULT_INFINITE = 1;
    public static final int MAX_INFINITE = 20;

    protected int total;
    private int mInfinite;

    public ExtendedPagerAdapter(int count) {
        // Negative counts become 0, and a total of 0 makes getCount report no pages whatever the
        // repeat factor.
        this.total = count <= -1 ? 0 : count;
        this.mInfinite = DEFAULT_INFINITE;
    }

    @Override
    public int getCount() {
        int tmpTotal;
        if (total == 0) {
            tmpTotal = 0;
        } else {
            tmpTotal = mInfinite > 1 ? total * mInfinite : total;
        }
        return tmpTotal;
    }

    /* for getting realPosition from loop infinite */
    public int getRealPosition(int position) {
        int realPos;
        // With total 3 and factor 5, getCount is 15 and position 7 maps to page 1.
        if (mInfinite > 1) {
            realPos = position % total;
        } else {
            realPos = position;
        }
        return realPos;
    }

    public int getInfinite() {
        return mInfinite;
    }

    public void setInfinite(int infinite) {
        // Values outside 1..20 fall back to 1; for example, 25 gives 1.
        this.mInfinite = infinite > 0 && infinite < MAX_INFINITE + 1 ? infinite : DEFAULT_INFINITE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
