/*
 * Subclasses Repository with an in-memory "disk" and a counting loader, then checks the path
 * getData takes: a network load first, the memory cache next and the disk cache after the memory
 * is dropped. A forced refresh always loads again. A failed load reaches the caller wrapped in its
 * future or Rx type while both caches keep their data.
 */
package com.prilano.library.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;
import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import java9.util.concurrent.CompletionException;

/** The three-tier cache: memory, then disk, then a load, with one timestamp for both caches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RepositoryTest {

    /** Loads the next headline list, or fails with the given error; the disk is a field. */
    private static final class Headlines extends Repository<List<String>> {
        /**
         * Each call to load increments this, so the n-th load yields "headline n".
         */
        int loads;
        /**
         * When set, load returns it as the error half of the pair in place of data.
         */
        Exception failure;
        List<String> disk;

        @Override
        protected List<String> cloneData(List<String> data) {
            // A defensive copy, so callers never hold the list that sits in the memory cache.
            return new ArrayList<>(data);
        }

        @Override
        protected Pair<List<String>, Exception> load() {
            loads++;
            return failure != null ? new Pair<>(null, failure) : new Pair<>(List.of("headline " + loads), null);
        }

        @Override
        protected List<String> readDataFromDisk() {
            return disk;
        }

        @Override
        protected void writeDataToDisk(List<String> data) {
            disk = data;
        }
    }

    private static Headlines setUp(int cacheDurationInSeconds) {
        final Context context = RuntimeEnvironment.getApplication();
        // Clearing the shared timestamp preferences stops one test's cache age from carrying into
        // another.
        context.getSharedPreferences(Repository.NAME, Context.MODE_PRIVATE).edit().clear().commit();
        final Headlines headlines = new Headlines();
        headlines.setup(new SetupParameters(context).setCacheTimestampName("headlines").setCacheDurationInSeconds(cacheDurationInSeconds).setUrl("http://127.0.0.1/news"));
        return headlines;
    }

    @Test
    public void loadsOnceThenServesMemoryThenDisk() {
        final Headlines headlines = setUp(3600);

        final RepositoryResult<List<String>> loaded = headlines.getData().join();
        assertEquals(DataType.NETWORK, loaded.dataType);
        assertEquals(List.of("headline 1"), loaded.data.get());

        final RepositoryResult<List<String>> fromMemory = headlines.getDataRx().blockingGet();
        assertEquals(DataType.MEMORY, fromMemory.dataType);
        assertEquals(List.of("headline 1"), fromMemory.data.get());
        // The result is a copy of the memory cache, not the cached list itself.
        assertNotSame(headlines.getMemoryCache().get(), fromMemory.data.get());

        headlines.destroyMemoryCache();
        // With memory dropped but the timestamp still within 3600 s, the disk copy is served with
        // no load.
        assertEquals(DataType.DISK_CACHE, headlines.getData().join().dataType);

        // a refresh always loads and replaces both caches
        assertEquals(List.of("headline 2"), headlines.getDataFromNetwork(null).join().data.get());
        assertEquals(List.of("headline 2"), headlines.disk);
        assertEquals(2, headlines.loads);
    }

    @Test
    public void aFailedLoadReachesTheCallerAndKeepsTheCache() {
        final Headlines headlines = setUp(3600);
        headlines.getData().join();
        final IOException offline = new IOException("offline");
        headlines.failure = offline;

        try {
            // The Rx variant surfaces the checked error as a RuntimeException whose cause is the
            // original IOException.
            headlines.getDataFromNetworkRx(null).blockingGet();
            fail("the refresh failed");
        } catch (RuntimeException e) {
            assertSame(offline, e.getCause());
        }
        // The failed refresh left the cache in place, so "headline 1" is still served with no new
        // load.
        assertEquals(List.of("headline 1"), headlines.getData().join().data.get());

        headlines.destroyMemoryCache();
        headlines.destroyDiskCache();
        try {
            headlines.getData().join();
            fail("the load failed");
        } catch (CompletionException e) {
            // With both caches gone, a failed load is wrapped twice: CompletionException around a
            // wrapper around the IOException.
            assertSame(offline, e.getCause().getCause());
        }
    }
}
