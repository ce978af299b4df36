/*
 * Builds a Volley ImageLoader backed by an in-memory LRU bitmap cache, sized either by entry count
 * or by bytes. newInstance validates its arguments, picks the cache's sizing and passes the queue
 * and cache to the private constructor. The constructor exposes both through public fields, and
 * destroy empties the memory cache.
 */
package com.prilano.greenradio.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.nio.ByteBuffer;

public class BitmapCache extends ImageLoader {

    public final RequestQueue requestQueue;
    public final ImageCache imageCache;

    /**
     * Throws IllegalArgumentException for a null queue or a maxSize below 1, before any cache is
     * built.
     */
    public static BitmapCache newInstance(final RequestQueue requestQueue, final int maxSize, final boolean memorySize) throws IllegalArgumentException {

        final String errorMessage = BitmapCache.class.getSimpleName() + ".newInstance(context, maxSize, isMemorySize) :: ";
        if (requestQueue == null) {
            throw new IllegalArgumentException(errorMessage + "'requestQueue' cannot be null");
        } else if (maxSize < 1) {
            throw new IllegalArgumentException(errorMessage + "'maxSize' cannot be negative or 0");
        }

        // With memorySize false each entry has a size of 1, so maxSize is a count of entries.
        ImageCache imageCache = new LruBitmapCache(maxSize) {

            @Override
            protected int sizeOf(final String key, final Bitmap bitmap) {
                return 1;
            }
        };
        // With memorySize true, entries are weighed in bytes through LruBitmapCache, so maxSize
        // becomes a byte budget.
        if (memorySize) {
            imageCache = new LruBitmapCache(maxSize) {

                protected int sizeOf(Object key, final Bitmap value) {
                    return value.getByteCount();
                }
            };
        }

        return new BitmapCache(requestQueue, imageCache);
    }

    private BitmapCache(final RequestQueue requestQueue, final ImageCache imageCache) {
        super(requestQueue, imageCache);

        this.requestQueue = requestQueue;
        this.imageCache = imageCache;
    }

    public void destroy() {
        // Evicting all entries frees the cached bitmaps for garbage collection, while the loader
        // stays usable.
        if (imageCache instanceof LruBitmapCache) {
            ((LruBitmapCache)imageCache).evictAll();
        } else if (imageCache instanceof DiskBitmapCache) {

        }
    }

    private static final class DiskBitmapCache extends DiskBasedCache implements ImageCache {

        public DiskBitmapCache(final File rootDirectory, final int maxCacheSizeInBytes) {
            super(rootDirectory, maxCacheSizeInBytes);
        }

        public DiskBitmapCache(final File rootDirectory) {
            super(rootDirectory);
        }

        @Override
        public Bitmap getBitmap(final String url) {
            // A URL with no disk entry yields null, so the loader fetches the image instead.
            final com.android.volley.Cache.Entry entry = get(url);
            return entry == null ? null : BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length);
        }

        @Override
        public void putBitmap(final String key, final Bitmap bitmap) {
            final com.android.volley.Cache.Entry entry = new com.android.volley.Cache.Entry();

            // The buffer is sized to the bitmap's byte count so copyPixelsToBuffer fills it
            // exactly, and its backing array becomes the entry payload.
            final ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(buffer);
            entry.data = buffer.array();

            put(key, entry);
        }
    }

    private static class LruBitmapCache extends LruCache<String, Bitmap>
            implements ImageCache {

        public LruBitmapCache(final int maxSize) {
            super(maxSize);
        }

        @Override
        protected int sizeOf(final String key, final Bitmap bitmap) {
            // Weighs an entry as bytes per row times height; for example, 400 rows of 1600 bytes
            // count as 640000.
            return bitmap.getRowBytes() * bitmap.getHeight();
        }

        @Override
        public Bitmap getBitmap(final String url) {
            return get(url);
        }

        @Override
        public void putBitmap(final String url, final Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
