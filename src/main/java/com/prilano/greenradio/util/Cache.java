/*
 * A headless, retained fragment that queues Runnables until its activity is created and then posts
 * them to the UI thread. delay posts a task at once or queues it. onActivityCreated marks the
 * fragment ready and drains the queue in order, and onDetach clears both readiness and the queue.
 */
package com.prilano.greenradio.util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.LinkedList;

public class Cache extends Fragment {

    public static final String NAME = Cache.class.getSimpleName();

    private LinkedList<Runnable> mDelayedTasks;
    private boolean mIsReady;

    public Cache() {
        super();
    }

    /**
     * Null tasks are ignored. When ready, a task is handed to the activity's runOnUiThread, which
     * requires an attached activity.
     */
    public void delay(final Runnable task) {
        if (task != null) {
            if (mIsReady) {
                getActivity().runOnUiThread(task);
            } else  {
                // If delay() is called before onCreate, the list is null and this throws.
                mDelayedTasks.add(task);
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps it, and any subclass state, across activity recreation such
        // as rotation.
        setRetainInstance(true);

        mDelayedTasks = new LinkedList<Runnable>();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mIsReady = true;

        // Only tasks queued before this call are drained, in first-in order, by removing from the
        // head each time.
        final int length = mDelayedTasks != null ? mDelayedTasks.size() : 0;
        if (length > 0) {
            synchronized (Cache.this) {
                for (int i = 0 ; i < length; i++) {
                    getActivity().runOnUiThread(mDelayedTasks.remove(0));
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // The next attach must pass through onActivityCreated again before tasks run; until then
        // they are queued.
        mDelayedTasks = new LinkedList<Runnable>();
        mIsReady = false;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Returning no view keeps this fragment invisible; it exists only for its lifecycle and
        // retained state.
        return null;
    }
}
