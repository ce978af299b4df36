/*
 * Defers work until a view has been laid out. A one-shot global-layout listener runs the action
 * and then removes itself, and a layout request makes sure that layout pass happens.
 */
package com.prilano.library.util;

import android.view.View;

/**
 * Static helpers for views.
 */
public final class Views {

    private Views() {
    }

    /**
     * Helpers around the view tree observer of a view.
     */
    public static final class ViewTreeObserver {

        private ViewTreeObserver() {
        }

        /**
         * Runs the action once, after the next global layout of the view's tree. A null view runs
         * it at once, so the action sees the null view itself.
         * @param view      the view whose layout is waited for, may be null
         * @param action    what to run
         */
        public static void onGlobalLayout(final View view, final Runnable action) {
            if (view == null) {
                action.run();
                return;
            }
            // The listener is added through this observer but removed through whichever observer
            // the view has when the listener fires.
            final android.view.ViewTreeObserver observer = view.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The observer given earlier may have died, so the view's current one is used.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // The listener is removed before the action runs, so an action that itself
                    // causes a layout does not run again.
                    action.run();
                }
            });
            // A view that is already laid out gets another pass, so the listener is called.
            view.requestLayout();
        }
    }
}
