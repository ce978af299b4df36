package com.prilano.library.network;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import java9.util.Optional;
import java9.util.function.Consumer;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public class OkHttp {
    
    private static OkHttpClient.Builder okHttpClientBuilder;
    private static OkHttpClient okHttpClient;
    
    /**************************************************************************
     *  Setup
     *************************************************************************/
    
    /**
     * Uses builder to produce a singleton {@code OkHttpClient} instance
     * 
     * @param context
     * @param consumer
     *          Allows configuration of {@link SetupParams#cacheSizeInMegabytes(int)},
     *          {@link SetupParams#connectionTimeoutInSeconds(int)},
     *          {@link SetupParams#readTimeoutInSeconds(int)},
     *          {@link SetupParams#writeTimeoutInSeconds(int)}
     */
    public static void setup(Context context,
            Consumer<SetupParams> consumer) {
        final SetupParams params = new SetupParams();
        // The consumer runs before any setting is read, so the values it sets are the ones used
        // below; a null consumer throws here.
        consumer.accept(params);
        
        // Every call replaces both the builder and the client, so clients handed out earlier keep
        // the old settings and pool.
        okHttpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(params.connectTimeoutInSeconds, TimeUnit.SECONDS)
                .readTimeout(params.readTimeoutInSeconds, TimeUnit.SECONDS)
                .writeTimeout(params.writeTimeoutInSeconds, TimeUnit.SECONDS)
                .followRedirects(params.followRedirects)
                .retryOnConnectionFailure(params.retryOnConnectionFailure)
                .connectionPool(new ConnectionPool(
                        params.idleConnections, 
                        params.idleConnectionsTimeoutInSeconds, 
                        TimeUnit.SECONDS));
        
        // getCacheDir can return null, in which case the client is built without a disk cache
        // whatever size was requested.
        Optional.ofNullable(context.getCacheDir()).ifPresent(directory -> {
            // A cache is only attached for a positive size, which the setter already clamps, so
            // the default of 0 leaves the client with no cache.
            if (params.cacheInMbs > 0) {
                okHttpClientBuilder.cache(
                        new Cache(directory, params.cacheInMbs * 1024 * 1024));
            }
        });
        
        // The builder is kept after building because newOkHttpClient reuses it to derive per-call
        // variants.
        okHttpClient = okHttpClientBuilder.build();
    }
    
    /**
     * Fluent builder for the settings used by {@link OkHttp#setup(Context, Consumer)}.
     * Every setting is optional.
     */
    public final static class SetupParams {
        
        private int cacheInMbs                      = 0;
        private int connectTimeoutInSeconds         = 10;
        private int readTimeoutInSeconds            = 10;
        private int writeTimeoutInSeconds           = 10;
        private int idleConnections                 = 10;
        private int idleConnectionsTimeoutInSeconds = 30;
        /**
         * Both flags default to false, so redirects and retries are off unless set.
         */
        private boolean followRedirects;
        private boolean retryOnConnectionFailure;
        
        private SetupParams() {} // only main class can create
        
        /**
         * @param cacheInMbs
         *          Used to override default cache of 0mb
         * 
         * @return {@link SetupParams}
         */
        public SetupParams cacheSizeInMegabytes(final int cacheInMbs) {
            // Zero or negative sizes store 0, which disables the cache in setup.
            this.cacheInMbs = cacheInMbs <= 0 ? 0 : cacheInMbs;
            return this;
        }
        
        /**
         * @param timeoutInSeconds
         *          Connection timeout, default is 10s
         * 
         * @return {@link SetupParams}
         */
        public SetupParams connectionTimeoutInSeconds(int timeoutInSeconds) {
            // Zero or negative falls back to the 10 second default rather than meaning no timeout.
            this.connectTimeoutInSeconds = timeoutInSeconds <= 0 ? 10 : timeoutInSeconds;
            return this;
        }
        
        /**
         * @param timeoutInSeconds
         *          Read timeout, default is 10s
         * 
         * @return {@link SetupParams}
         */
        public SetupParams readTimeoutInSeconds(int timeoutInSeconds) {
            this.readTimeoutInSeconds = timeoutInSeconds <= 0 ? 10 : timeoutInSeconds;
            return this;
        }
        
        /**
         * @param timeoutInSeconds
         *          Write timeout, default is 10s
         * 
         * @return {@link SetupParams}
         */
        public SetupParams writeTimeoutInSeconds(int timeoutInSeconds) {
            this.writeTimeoutInSeconds = timeoutInSeconds <= 0 ? 10 : timeoutInSeconds;
            return this;
        }
        
        /**
         * @param follow
         *          Should the client automatically follow redirects? 
         *          Disabled unless set here.
         *          
         * @return {@link SetupParams}
         */
        public SetupParams followRedirects(boolean follow) {
            this.followRedirects = follow;
            return this;
        }
        
        /**
         * 
         * @param maxIdleConnections
         *          The maximum number of idle connections for each address. 
         *          Zero or any negative value falls back to the default of 10
         *          
         * @param keepAliveDuration
         *          The duration in seconds to keep the connection alive in the pool. 
         *          Zero or any negative value falls back to the default of 30
         *                      
         * @return {@link SetupParams}
         */
        public SetupParams connectionPool(int maxIdleConnections, 
                int keepAliveDuration) {
            
            // Both pool values fall back independently, so one invalid argument does not reset the
            // other.
            this.idleConnections = maxIdleConnections <= 0 ? 10 : maxIdleConnections;
            this.idleConnectionsTimeoutInSeconds = keepAliveDuration <= 0 ? 30 : keepAliveDuration;
            return this;
        }
        
        /**
         * Should the client try to reconnect on the event of timeout or connection failure.
         *          
         * @param retryOnFailure
         *          [true] if connection should retry upon failure.
         */
        public SetupParams retryOnConnectionFailure(boolean retryOnFailure) {
            this.retryOnConnectionFailure = retryOnFailure;
            return this;
        }
    }
    
    /**************************************************************************
     *  Getters and Resetters
     *************************************************************************/
    
    /**
     * @return {@link OkHttpClient}
     * 
     * @throws IllegalArgumentException 
     *          If {@link OkHttp#setup(Context, Consumer)} has not been called
     *          at least once to create the singleton {@link OkHttpClient}
     */
    public static OkHttpClient getOkHttpClient() throws IllegalArgumentException {
        // The exception type is IllegalArgumentException even though the cause is missing setup,
        // and onLowMemory catches it for that reason.
        if (okHttpClient == null) {
            throw new IllegalArgumentException(
                    "Call 'OkHttp.setup()' once to define and create a singleton");
        }
        return okHttpClient;
    }
    
    /**
     * Allows the singleton instance to be modified for this single use
     *
     * @param retryOnConnectionFailure
     *          [true] if connection should retry upon failure.
     *
     * @return {@link OkHttpClient}
     *
     * @throws IllegalArgumentException
     *          If {@link OkHttp#setup(Context, Consumer)} has not been called
     *          at least once to create the singleton {@link OkHttpClient}
     */
    public static OkHttpClient newOkHttpClient(final boolean retryOnConnectionFailure)
            throws IllegalArgumentException {
        if (okHttpClient == null) {
            throw new IllegalArgumentException("Call 'OkHttp.setup()' once to define and create a singleton");
        }

        // The current flag is read from the built client, not the builder, so the restore below
        // returns to the value setup chose.
        final boolean currentlySet = okHttpClient.retryOnConnectionFailure();
        // The shared builder is mutated and then restored, which is not atomic; concurrent calls
        // or a setup in between can leave it with the wrong flag.
        final OkHttpClient client = okHttpClientBuilder.retryOnConnectionFailure(retryOnConnectionFailure).build();
        // Restoring matters because a later call to this method would otherwise inherit the last
        // one-off retry setting.
        okHttpClientBuilder.retryOnConnectionFailure(currentlySet);
        return client;
    }
    
    /**************************************************************************
     *  Public Methods
     *************************************************************************/
    
    /**
     * Cleans up the cache to free some space
     */
    public static void onLowMemory() {
        try {
            // No cache exists when the cache size was left at 0
            final Cache cache = getOkHttpClient().cache();
            if (cache != null) {
                cache.evictAll();
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
