/*
 * Counts ticks on a background schedule and reports each one to weakly held listeners on the main
 * thread. The constructor starts a scheduled pool that fires at once and then every interval
 * minutes; each run posts uiRunnable to a main-looper Handler, which raises total and calls onTime
 * with it. Listeners are kept as WeakReferences and pruned once their referent is gone. destroy
 * sets a flag every path checks, drops listeners, removes pending posts and stops the pool;
 * nothing resets the flag afterwards.
 */
package com.prilano.library.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Timer {

    private Set<WeakReference<OnTimeListener>> listeners;
    private Handler uiHandler;
    /**
     * Ticks delivered on the main thread so far; the first callback receives 1.
     */
    private Integer total;
    private Boolean isDestroyed;
    private ScheduledExecutorService executor;

    public Timer(Integer corePoolSize, Integer interval){
        total = 0;
        listeners = new HashSet<>();
        uiHandler = new Handler(Looper.getMainLooper());
        isDestroyed = false;

        Runnable backgroundRunnable = new Runnable(){
            public void run(){
                if(isDestroyed) return;
                update();
            }
        };
        // Values of zero or below become one thread and a one-minute period.
        executor = Executors.newScheduledThreadPool(corePoolSize > 0 ? corePoolSize : 1);
        // Delay 0 runs the first tick at once; with interval 5 ticks come at 0, 5, 10 minutes and
        // so on.
        executor.scheduleAtFixedRate(backgroundRunnable, 0, interval > 0 ? interval : 1, TimeUnit.MINUTES);
    }

    public void destroy(){
        isDestroyed = true;
        listeners.clear();
        // Removing queued posts keeps a tick already handed to the main thread from reaching
        // listeners after destroy.
        uiHandler.removeCallbacksAndMessages(null);
        try{ executor.shutdownNow(); } catch(Exception e){
            Logs.printStackTrace(e);
        }
    }

    public void addListener(OnTimeListener listener){
        // WeakReference equality is identity, so duplicates are found by comparing referents with
        // equals rather than by the set.
        if(findInListener(listener) == null) listeners.add(new WeakReference<>(listener));
    }

    public void removeListener(OnTimeListener listener){
        WeakReference<OnTimeListener> weakListener = findInListener(listener);
        if(weakListener != null) listeners.remove(weakListener);
    }

    public Boolean isDestroyed(){
        return isDestroyed;
    }

    ///////////////////////
    //
    //      Private Functions
    //
    ///////////////////////

    private void update(){
        if(isDestroyed) return;
        // Runs on a pool thread; posting moves the listener calls onto the main thread.
        uiHandler.post(uiRunnable);
    }

    private WeakReference<OnTimeListener> findInListener(OnTimeListener listener){
        OnTimeListener tmpListener;
        Iterator<WeakReference<OnTimeListener>> iterator = listeners.iterator();
        WeakReference<OnTimeListener> weakListener;
        while(iterator.hasNext()){
            weakListener = iterator.next();
            tmpListener = weakListener.get();
            // Cleared references are removed while searching.
            if(tmpListener == null){
                iterator.remove();
            } else if (tmpListener.equals(listener)) {
                return weakListener;
            }
        }
        return null;
    }

    private final Runnable uiRunnable = new Runnable(){
        public void run(){
            if(isDestroyed) return;

            total++;
            OnTimeListener listener;
            // Iterates a copy so onTime can add or remove listeners without breaking the loop; the
            // contains check skips any removed during this pass.
            Iterator<WeakReference<OnTimeListener>> iterator = new ArrayList<>(listeners).iterator();
            while(iterator.hasNext()){
                WeakReference<OnTimeListener> weakListener = iterator.next();
                listener = weakListener.get();
                if(listener == null) listeners.remove(weakListener);
                else if(listeners.contains(weakListener)) listener.onTime(total);
            }
        }
    };

    //================================
    //
    //      Other classes
    //
    //================================

    public interface OnTimeListener {
        void onTime(Integer time);
    }
}
