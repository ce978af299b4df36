package com.prilano.library.javacompat;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Executors backed by Android {@link Handler}s
 */
public class AndroidExecutors {

    /**
     * Creates an executor that runs tasks on the main thread of the application.
     * 
     * @return the newly created executor
     */
    public static Executor newMainThreadExecutor() {
        // Each call builds a new Handler on the main Looper, so tasks from this executor always
        // run on the UI thread in posting order.
        return new HandlerThreadExecutor(new Handler(Looper.getMainLooper()));
    }
    
    /**
     * Creates an executor that runs tasks on the thread of the given handler.
     * 
     * @param handler
     *          The handler that tasks are posted to
     * 
     * @return the newly created executor
     */
    public static Executor newHandlerThreadExecutor(Handler handler) {
        return new HandlerThreadExecutor(handler);
    }
    
    /**
     * Executor that posts every task to its handler.
     */
    private static final class HandlerThreadExecutor implements Executor {
        
        private final Handler handler;
        
        /**
         * The handler is stored as given; a null handler fails only on the first execute call, not
         * here.
         */
        private HandlerThreadExecutor(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void execute(Runnable runnable) {
            // The boolean result of post is ignored, so a task is silently dropped when the
            // handler's Looper has quit.
            handler.post(runnable);
        }
    }
}
