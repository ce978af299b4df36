/*
 * Builds the chain of data-source factories that media is read through. An HTTP factory carrying
 * the default user agent and the preset headers is wrapped in a default factory for the given
 * context, and that in turn is wrapped in a cache factory over one shared download cache. The
 * cache and its directory are lazily created statics that live for the whole process, so the first
 * context passed in decides where they sit. buildDataSourceFactory is the entry point that puts
 * the chain together.
 */
package com.akamai.amp.media.exowrapper2;

import android.content.Context;

import com.akamai.amp.utils.Utils;
import com.akamai.exoplayer2.upstream.DataSource;
import com.akamai.exoplayer2.upstream.DefaultDataSourceFactory;
import com.akamai.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.akamai.exoplayer2.upstream.FileDataSourceFactory;
import com.akamai.exoplayer2.upstream.HttpDataSource;
import com.akamai.exoplayer2.upstream.cache.Cache;
import com.akamai.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.akamai.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.akamai.exoplayer2.upstream.cache.SimpleCache;
import com.akamai.exoplayer2.util.AMPPreSettings;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DataSourceBuilder {

    private static final String DOWNLOAD_CONTENT_DIRECTORY = "downloads";

    private static Cache downloadCache;
    private static File downloadDirectory;

    public static boolean useExtensionRenderers() {
        return false;
    }

    public static DataSource.Factory buildDataSourceFactory(Context context) {

        return  buildReadOnlyCacheDataSource(new DefaultDataSourceFactory(context,
                buildHttpDataSourceFactory()), getDownloadCache(context));
    }

    /**
     * Each call builds a fresh factory and reads the preset headers at that moment, so headers set
     * later only reach factories built afterwards.
     */
    public static HttpDataSource.Factory buildHttpDataSourceFactory() {
        DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(Utils.getDefaultUserAgent());
        setProperties(AMPPreSettings.getPreSettingsInstance().getHttpHeaders(), httpDataSourceFactory);
        return httpDataSourceFactory;
    }

    /**
     * Copies each preset header onto the factory. Entries are removed only from a copy, so the
     * shared map keeps the headers for later builds.
     */
    private static void setProperties(HashMap<String, String> httpHeaders,
                                      DefaultHttpDataSourceFactory httpDataSourceFactory) {
        Iterator it;
        if(httpHeaders!=null) {
            it = new HashMap<String, String>(httpHeaders).entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                httpDataSourceFactory.setDefaultRequestProperty(pair.getKey().toString(), pair.getValue().toString());
                it.remove(); // avoids a ConcurrentModificationException
            }
        }
    }


    /**
     * Synchronized so that concurrent first calls create a single SimpleCache over the directory.
     * The NoOpCacheEvictor means entries are never evicted to save space.
     */
    public synchronized static Cache getDownloadCache(Context context) {
        if (downloadCache == null) {
            File downloadContentDirectory = new File(
                    getDownloadDirectory(context), DOWNLOAD_CONTENT_DIRECTORY);
            downloadCache = new SimpleCache(downloadContentDirectory,
                    new NoOpCacheEvictor());
        }
        return downloadCache;
    }

    /**
     * Prefers external app storage and falls back to internal storage when getExternalFilesDir
     * returns null, e.g. when shared storage is not available. The first result is kept, so
     * contexts passed in later are ignored.
     */
    public static File getDownloadDirectory(Context context) {
        if (downloadDirectory == null) {
            downloadDirectory = context.getExternalFilesDir(null);
            if (downloadDirectory == null) {
                downloadDirectory = context.getFilesDir();
            }
        }
        return downloadDirectory;
    }


    /**
     * Cached spans are read through a FileDataSourceFactory. The null write-sink factory means
     * data fetched upstream is not written into the cache, which is what makes the cache read-only
     * here.
     */
    private static CacheDataSourceFactory buildReadOnlyCacheDataSource(DefaultDataSourceFactory upstreamFactory, Cache cache) {
        return new CacheDataSourceFactory(cache, upstreamFactory,
                new FileDataSourceFactory(), null,
                2, null);
    }
}
