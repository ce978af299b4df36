/*
 * Contract for a worker driven by repeated doWork calls with a media state, exposing its buffer
 * queue, current buffer, status flags and thread settings.
 */
package com.akamai.amp.media.decoder;

public interface IMediaEngineWorker
{
    void doWork(final int mediaState) throws Exception;
    
    void reset();
    
    MediaBuffer getCurrentBuffer();
    
    boolean isRebuffering();
    
    boolean isFinished();
    
    int getBufferType();
    
    boolean isMaster();
    
    void setMaster(final boolean isMaster);
    
    String getThreadName();
    
    int getThreadPriority();
    
    BufferManager getBufferManager();
}
