/*
 * Builds a `LinearLayout` whose rows are rebuilt from a list. `update` stores the list, removes
 * every child and asks the mapper for one view per item with its index. Each view is tagged with
 * its item and added in list order. `updateAt` rebinds one existing row in place.
 */
package com.prilano.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import java9.util.function.BiConsumer;
import java9.util.function.BiFunction;

@SuppressWarnings("unused")
public class TableView<T> extends LinearLayout {

    protected List<T> items;
    protected OnItemClickListener<T> onItemClickListener;

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T item);
    }

    public TableView(final Context context) {
        this(context, null);
    }

    public TableView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TableView update(List<T> items, BiFunction<T, Integer, View> mapper) {
        this.items = items;

        removeAllViews();

        // A null list or mapper leaves the layout empty, although the list is still stored.
        if (this.items == null || mapper == null) return this;

        final int size = this.items.size();
        for (int i = 0; i < size; i++) {
            final T item = this.items.get(i);

            final View itemView = mapper.apply(item, i);
            // The tag carries the item, so the click handler reads it back from the clicked view
            // rather than capturing the index.
            itemView.setTag(item);
            // Handlers are attached only if a listener was set before this call. Setting one later
            // affects no rows until the next update.
            if (onItemClickListener != null) {
                itemView.setOnClickListener(new OnClickListener() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onClick(View v) {
                        // The listener is read again at click time, so clearing it to null after
                        // update makes clicks do nothing.
                        if (v != null && onItemClickListener != null) {
                            onItemClickListener.onItemClick(v, (T) v.getTag());
                        }
                    }
                });
            }

            addView(itemView);
        }


        return this;
    }

    public TableView updateAt(int index, T item, BiConsumer<View, T> mapper) {
        int size = getChildCount();
        // An index outside the current child range is ignored.
        if (index <= -1 || index >= size) return this;

        View row = getChildAt(index);
        if (row != null) {
            // Neither the stored list nor the row's tag is changed here, so a click on this row
            // still reports the item given to update.
            mapper.accept(row, item);
        }

        return this;
    }

    public TableView setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }
}
