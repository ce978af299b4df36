package com.prilano.library.network;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpHelper {
    
    // Runs requests started from the main thread one at a time
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    
    public interface Callback<T> {
        T modelFromJson(String jsonAsString);
    }
    
    public interface Listener<T> {
        void onSuccess(T model);
        void onError(Exception exception);
    }
    
    /**
     * When called on the main thread, runs the request on a single thread
     * executor and delivers the result to the listener on the main thread;
     * otherwise runs it on the calling thread.
     * 
     * @param request   {@link Request}
     * @param callback  {@link Callback<T>}
     * @param listener  {@link Listener<T>}
     */
    public static <T> void fetch(Request request, Callback<T> callback, 
            Listener<T> listener) {
        
        // The main-thread check decides delivery: from the main thread the work is queued and
        // results return on the main thread, from any other thread the call blocks and calls the
        // listener on that thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            
            // The single shared executor means a slow request delays every later main-thread
            // fetch.
            executor.submit(() -> {
                try {
                executeFetch(request, callback, new Listener<T>() {
                    
                    @Override
                    public void onSuccess(T model) {
                        returnResult(model, null);
                    }
                    
                    @Override
                    public void onError(Exception exception) {
                        returnResult(null, exception);
                    }
                    
                    private void returnResult(T model, Exception exception) {
                        
                        if (listener != null) {
                            // A fresh main-thread Handler per result; the listener runs after the
                            // model was built on the worker thread.
                            new Handler(Looper.getMainLooper()).post(() -> {
                                
                                if (exception != null) {
                                    listener.onError(exception);
                                } else {
                                    listener.onSuccess(model);
                                }
                            });
                        }
                    }
                });
                } catch (RuntimeException e) {
                    if (listener != null) {
                        new Handler(Looper.getMainLooper()).post(() -> listener.onError(e));
                    }
                }
            });
            
        } else {
            // Called off the main thread, this blocks the caller until the response is read and
            // parsed.
            executeFetch(request, callback, listener);
        }
    }
    
    /**
     * Executes the request and builds the response model
     * 
     * @param request   {@link Request}
     * @param callback  {@link Callback<T>}
     * @param listener  {@link Listener<T>}
     */
    public static <T> void executeFetch(Request request, Callback<T> callback, 
            Listener<T> listener) {
        
        T model = null;
        IOException exception = null;
        
        // try-with-resources closes the response, so the body must be fully consumed by string
        // inside the block.
        try (Response response = FirebasePerfOkHttpClient.execute(
                OkHttp.getOkHttpClient().newCall(request))) {
            
            // Non-2xx responses become an IOException carrying only the status code; the body is
            // not read.
            if (!response.isSuccessful()) {
                exception = new IOException("Response code: " + response.code());

            } else {
                ResponseBody body = response.body();
                
                // A successful response with no body reaches onSuccess with a null model.
                if (body != null) {
                    // Exceptions thrown by modelFromJson are not caught here and propagate out of
                    // the fetch instead of reaching onError.
                    model = callback.modelFromJson(body.string());
                }
            }
        } catch (IOException e) {
            exception = e;
        }
        
        // Return the response
        if (listener != null) {
            
            if (exception != null) {
                listener.onError(exception);
            } else {
                listener.onSuccess(model);
            }
        }
    }
}
