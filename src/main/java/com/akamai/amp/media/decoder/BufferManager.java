/*
 * Keeps a first-in, first-out queue of MediaBuffer objects that several threads can share, with
 * every access guarded by the one private lock object.
 */
package com.akamai.amp.media.decoder;

import java.util.ArrayList;

public class BufferManager
{
    private Object syn;
    private ArrayList<MediaBuffer> _bufferList;
    
    public BufferManager() {
        this.syn = new Object();
        this._bufferList = new ArrayList<MediaBuffer>();
    }
    
    public void enqueueBuffer(final MediaBuffer buffer) {
        synchronized (this.syn) {
            this._bufferList.add(buffer);
        }
    }
    
    /**
     * Returns null at once on an empty queue instead of waiting; otherwise it removes and returns
     * the oldest buffer.
     */
    public MediaBuffer dequeueBuffer() {
        synchronized (this.syn) {
            if (this._bufferList.isEmpty()) {
                return null;
            }
            final MediaBuffer buffer = this._bufferList.get(0);
            this._bufferList.remove(0);
            return buffer;
        }
    }
    
    public int getBufferCount() {
        synchronized (this.syn) {
            return this._bufferList.size();
        }
    }
    
    public void clearBuffers() {
        synchronized (this.syn) {
            this._bufferList.clear();
        }
    }
}
