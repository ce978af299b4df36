/*
 * Caches a value of type T in memory and on disk in front of a load supplied by a subclass, with
 * separate memory and disk durations but one creation timestamp. init must be called before any
 * get; each get checks this on the calling thread and throws otherwise. Inside its task each get
 * opens a preferences file named from the URL. doGetData then tries memory, disk and load in that
 * order, while doGetDataFromNetwork always loads. Successful loads stamp the time in those
 * preferences, replace the memory value and write disk through the caller's context.
 */
package com.prilano.library.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.prilano.library.util.Logs;

import io.reactivex.Single;

import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import org.threeten.bp.Instant;

public abstract class RepositoryOld<T> {

	/**
	 * Key under which the per-URL preferences store the cache creation time in epoch seconds.
	 */
	private static final String KEY_CACHE_CREATED = "cacheTimestamp";

	private T memoryCache;

	private int memoryCacheDurationInSeconds;

	private int diskCacheDurationInSeconds;

	private boolean wasInitCalled;

	protected abstract T cloneData(T data);
	
	protected abstract Pair<T, Exception> load();

	private String url = "";

	protected abstract T readDataFromDisk(Context context);

	protected abstract void writeDataToDisk(Context context, T data);

	public void init(String url, int memoryCacheDurationInSeconds, int diskCacheDurationInSeconds) {
		this.url = url;
		// Negative durations become 0. An age of 0 or more is never below 0, so a zero duration
		// turns that cache off.
		this.memoryCacheDurationInSeconds = memoryCacheDurationInSeconds <= 0 ? 0 : memoryCacheDurationInSeconds;
		this.diskCacheDurationInSeconds = diskCacheDurationInSeconds <= 0 ? 0 : diskCacheDurationInSeconds;
		this.wasInitCalled = true;

		Logs.w(getClass().getSimpleName() + ".init() :: url=" + url);
	}

	public void destroyMemoryCache() {
		memoryCache = null;
	}

	public void destroyDiskCache(Context context) {
		// Passes the application context to the subclass; the stored timestamp is left unchanged.
		writeDataToDisk(context.getApplicationContext(), null);
	}

	public CompletableFuture<RepositoryResult<T>> getData(Context context) throws RuntimeException {
		// Checked before the future is created, so a missing init throws here rather than inside
		// the task.
		requireInit();

		return CompletableFuture.supplyAsync(() -> {
			// Preferences are resolved inside the task, on the executor thread.
			final SharedPreferences preferences = getInternalSharedPreferencesFrom(context);

			return doGetData(context, preferences);
		});
	}

	public Single<RepositoryResult<T>> getDataRx(Context context) throws RuntimeException {
		requireInit();

		// No scheduler is set, so the callable runs on the subscribing thread.
		return Single.fromCallable(() -> {
			final SharedPreferences preferences = getInternalSharedPreferencesFrom(context);

			return doGetData(context, preferences);
		});
	}

	public CompletableFuture<RepositoryResult<T>> getDataFromNetwork(Context context) throws RuntimeException {
		requireInit();

		return CompletableFuture.supplyAsync(() -> {
			final SharedPreferences preferences = getInternalSharedPreferencesFrom(context);

			return doGetDataFromNetwork(context, preferences);
		});
	}

	public Single<RepositoryResult<T>> getDataFromNetworkRx(Context context) throws RuntimeException {
		requireInit();

		return Single.fromCallable(() -> {
			final SharedPreferences preferences = getInternalSharedPreferencesFrom(context);

			return doGetDataFromNetwork(context, preferences);
		});
	}

	public String getUrl() {
		return url;
	}

	public Optional<T> getMemoryCache(Context context) {
		// Reads the timestamp from preferences on every call. Stamped at 500 with a 120-second
		// duration, the memory value is returned up to epoch second 619.
		return (Instant.now().getEpochSecond() - getCacheCreatedTimestamp(context)) < memoryCacheDurationInSeconds ? Optional.ofNullable(memoryCache) : Optional.empty();
	}

	public Optional<T> getDiskCache(Context context) {
		// Disk expiry uses its own duration against the same stamp, so memory may expire before or
		// after disk.
		return (Instant.now().getEpochSecond() - getCacheCreatedTimestamp(context)) < diskCacheDurationInSeconds ? Optional.ofNullable(readDataFromDisk(context)) : Optional.empty();
	}

	public int getCacheCreatedTimestamp(Context context) {
		return getInternalSharedPreferencesFrom(context).getInt(KEY_CACHE_CREATED, 0);
	}

	public int getMemoryCacheDurationInSeconds() {
		return memoryCacheDurationInSeconds;
	}

	public int getDiskCacheDurationInSeconds() {
		return diskCacheDurationInSeconds;
	}

	protected void requireInit() throws RuntimeException {
		if (!wasInitCalled)  {
			throw new RuntimeException("'init()' was not called");
		}
	}

	private SharedPreferences getInternalSharedPreferencesFrom(Context context) {
		final String preferencesName = getUrl().replaceAll("http://", "")
		                                       .replaceAll("https://", "")
		                                       .replaceAll("/", "_");

		return context.getApplicationContext().getSharedPreferences("Repository_" + preferencesName, Context.MODE_PRIVATE);
	}

	private RepositoryResult<T> doGetData(Context context, SharedPreferences preferences) {
		final String tag = getClass().getSimpleName();
		RepositoryResult<T> result = null;

		if (getMemoryCache(context).isPresent()) {
			T data = cloneData(memoryCache);

			result = new RepositoryResult<T>(data, DataType.MEMORY);

			Logs.w(tag + ".getData() :: from memory cache :: thread=" + Thread.currentThread().getName() + " : url=" + url + " : data=" + data);
		} else {
			T diskData = getDiskCache(context).orElse(null);

			if (Objects.nonNull(diskData)) {
				T data = cloneData(diskData);

				// A disk hit fills memory but does not restamp, so the memory copy expires at the
				// original stamp plus the memory duration.
				memoryCache = diskData;
				result = new RepositoryResult<>(data, DataType.DISK_CACHE);

				Logs.w(tag + ".doGetData() :: from disk cache :: thread=" + Thread.currentThread().getName() + " : url=" + url + " : data=" + data);
			}
		}

		if (Objects.isNull(result)) {
			Pair<T, Exception> pair = load();

			T data = pair.first;
			Exception exception = pair.second;

			if (Objects.nonNull(exception)) {
				// The load exception itself is wrapped, so its message is kept.
				throw new RuntimeException(exception);
			}

			// apply persists in the background, but later reads of these preferences in this
			// process see the new stamp at once.
			preferences.edit().putInt(KEY_CACHE_CREATED, (int) (System.currentTimeMillis() / 1000)).apply();

			// Stored uncloned; a null load clears memory and is written to disk as null.
			memoryCache = data;
			writeDataToDisk(context, data);

			T clonedData = cloneData(data);

			result = new RepositoryResult<T>(clonedData, DataType.NETWORK);

			Logs.w(tag + ".getData() :: from network :: thread=" + Thread.currentThread().getName() + " : url=" + url + " : data=" + clonedData);
		}

		return result;
	}

	private RepositoryResult<T> doGetDataFromNetwork(Context context, SharedPreferences preferences) {
		String tag = getClass().getSimpleName();
		RepositoryResult<T> result = null;

		Pair<T, Exception> pair = load();

		T data = pair.first;
		Exception exception = pair.second;

		// Caches and stamp change only on success; otherwise the check below throws, so the
		// returned result is never null.
		if (Objects.isNull(exception)) {
			preferences.edit().putInt(KEY_CACHE_CREATED, (int) (System.currentTimeMillis() / 1000)).apply();

			memoryCache = data;
			writeDataToDisk(context, data);

			T clonedData = cloneData(data);

			result = new RepositoryResult<T>(clonedData, DataType.NETWORK);

			Logs.w(tag + ".doGetDataFromNetwork() :: from network :: thread=" + Thread.currentThread().getName() + " : url=" + url + " : data=" + clonedData);
		}

		if (Objects.nonNull(exception)) {
			throw new RuntimeException(exception);
		}

		return result;
	}

}
