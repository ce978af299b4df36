/*
 * Sets up a grid of articles whose column count comes from the column_size resource; header cells
 * span every column and all other cells take one. init must run before update or getAdapter is
 * used, because it installs the layout manager and the only adapter. The view keeps the screen
 * type so it can be read back through getType. The adapter is told whether the device is a tablet
 * and whether the smaller side of its screen reaches 720 dips.
 */
package com.prilano.greenradio.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilano.greenradio.AppActivity;
import com.prilano.greenradio.R;
import com.prilano.greenradio.controller.ArticleRecyclerAdapter;
import com.prilano.greenradio.controller.ClickListener;
import com.prilano.library.util.Devices;

import java.util.ArrayList;

/**
 * The article grid of the top-stories and news lists: a header cell across the whole row, then
 * regular and ad cells, column_size to a row.
 */
public class ArticleRecyclerView extends RecyclerView {

    /** Smallest screen width, in dips, of a large tablet. */
    private static final int LARGE_TABLET_DIMENSION = 720;

    private AppActivity.Type type;

    public ArticleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets up the grid and a new, empty adapter; the caller fills it with setData and update.
     */
    public void init(AppActivity.Type type, String screenName, ClickListener listener) {
        this.type = type;
        final int columns = getResources().getInteger(R.integer.column_size);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columns);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The layout manager asks this for each position; with column_size 3, a header
                // takes all 3 spans and every other cell takes 1, so a header always sits alone on
                // its row.
                return getAdapter().getItemViewType(position) == R.layout.article_recycler_adapter_header_cell ? columns : 1;
            }
        });
        setLayoutManager(layoutManager);
        final Devices.ScreenDetails details = Devices.screenDetails(getContext());
        // The context must be an AppActivity, or this cast throws ClassCastException.
        final boolean isTablet = ((AppActivity) getContext()).isTablet();
        final boolean isLargeTablet = Math.min(details.widthDips, details.heightDips) >= LARGE_TABLET_DIMENSION;
        setAdapter(new ArticleRecyclerAdapter(new ArrayList<>(), screenName, listener, isTablet, isLargeTablet, getContext(), this));
    }

    @Override
    public ArticleRecyclerAdapter getAdapter() {
        return (ArticleRecyclerAdapter) super.getAdapter();
    }

    public AppActivity.Type getType() {
        return type;
    }

    /**
     * Shows the adapter's current articles, with the ads of its screen placed among them.
     */
    public void update() {
        getAdapter().updateWithAds();
        getAdapter().notifyDataSetChanged();
    }
}
