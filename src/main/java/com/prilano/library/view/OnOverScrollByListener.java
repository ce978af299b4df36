/*
 * Callback with the full argument set of an overscroll event, so a scroll container can report
 * when its start or end is reached.
 */
package com.prilano.library.view;

/**
 * On over scroll by used for scroll containers on start or end (no more to scroll by).
 */
public interface OnOverScrollByListener {
    void onOverScrollBy(int deltaX, int deltaY, int scrollX, int scrolly, int scrollRangedX, int scrollRangedY, int maxOfscrollX, int maxOfscrollY, boolean isTouchEvent);
}
