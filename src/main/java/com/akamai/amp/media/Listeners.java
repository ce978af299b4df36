/*
 * A copy-on-write set of listeners whose add logs an error and returns false for null or duplicate
 * entries instead of storing them, and whose forEach removes any null entry before visiting the
 * rest.
 */
package com.akamai.amp.media;

import com.akamai.amp.utils.LogManager;
import com.akamai.exoplayer2.offline.DownloadManager;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Consumer;

public class Listeners<T> extends CopyOnWriteArraySet<T> {

    /**
     * The log tag is the simple name of DownloadManager.Listener for every element type.
     */
    static private String TAG = DownloadManager.Listener.class.getSimpleName();

    @Override
    public boolean add(T listener){
        if(listener == null){
            LogManager.error(TAG,"Error: listener cannot be null");
            return false;
        }
        if(contains(listener)) {
            LogManager.error(TAG,"Error: listener was already added " + listener);
            return false;
        }

        LogManager.log(TAG,"Added listener: " + listener);
        return super.add(listener);
    }

    @Override
    public void forEach(Consumer consumer) {
        //remove any null values
        remove(null);
        super.forEach(consumer);
    }
}
