/*
 * Caches a value of type T in memory and on disk in front of a load supplied by a subclass, with
 * one shared expiry. setup must run first: it stores the parameters and opens private preferences
 * that hold the cache creation time in epoch seconds. getData and getDataRx run doGetData, which
 * tries memory, then disk, then load. The network variants always load. Each successful load
 * stamps the time, replaces the memory value and writes disk, and callers receive values passed
 * through cloneData rather than the cached instance.
 */
package com.prilano.library.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.prilano.library.util.Logs;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java9.util.Objects;
import java9.util.Optional;
import java9.util.concurrent.CompletableFuture;

import org.threeten.bp.Instant;

public abstract class Repository<T> {

	public static final String NAME = Repository.class.getSimpleName();

	/**
	 * Held uncloned; callers only ever get it through cloneData.
	 */
	private T memoryCache;

	private SetupParameters setupParameters = SetupParameters.empty();

	private Optional<SharedPreferences> privateSharedPreferences = Optional.empty();

	protected abstract T cloneData(T data);
	
	protected abstract Pair<T, Exception> load();

	protected abstract T readDataFromDisk();

	protected abstract void writeDataToDisk(T data);

	public void setup(SetupParameters setupParameters) {
		this.setupParameters = setupParameters;
		// Preferences exist only if the parameters hold a live context. Without them every
		// timestamp read yields 0 and no timestamp is written.
		privateSharedPreferences = setupParameters.getAppContext().flatMap(context ->  Optional.of(context.getSharedPreferences(NAME, Context.MODE_PRIVATE)).or(Optional::empty));
	}

	public void destroyMemoryCache() {
		memoryCache = null;
	}

	public void destroyDiskCache() {
		writeDataToDisk(null);
	}

	public CompletableFuture<RepositoryResult<T>> getData() {
		// Runs on CompletableFuture's default async executor; a load failure completes the future
		// exceptionally.
		return CompletableFuture.supplyAsync(this::doGetData);
	}

	public Single<RepositoryResult<T>> getDataRx() {
		return Single.fromCallable(this::doGetData)
		             .subscribeOn(Schedulers.computation());
	}

	/**
	 * The context argument is not used; the task reads only the stored setup parameters.
	 */
	public CompletableFuture<RepositoryResult<T>> getDataFromNetwork(Context context) {
		return CompletableFuture.supplyAsync(this::doGetDataFromNetwork);
	}

	public Single<RepositoryResult<T>> getDataFromNetworkRx(Context context) throws RuntimeException {
		// No scheduler is applied, so the load runs on the subscribing thread.
		return Single.fromCallable(this::doGetDataFromNetwork);
	}

	public Optional<T> getMemoryCache() {
		// The value is returned only while its age is below the duration. Stamped at 1000 with 60
		// seconds, now 1030 gives the value and now 1060 gives empty. With no preferences the
		// stamp is 0, so the age is the full epoch time.
		return (Instant.now().getEpochSecond() - getCacheCreatedTimestamp()) < getCacheDurationInSeconds() ? Optional.ofNullable(memoryCache) : Optional.empty();
	}

	public Optional<T> getDiskCache() {
		// Uses the same stamp and duration as the memory check, so both caches expire together;
		// readDataFromDisk runs only while unexpired.
		return (Instant.now().getEpochSecond() - getCacheCreatedTimestamp()) < getCacheDurationInSeconds() ? Optional.ofNullable(readDataFromDisk()) : Optional.empty();
	}

	public String getUrl() {
		return setupParameters.getUrl();
	}

	public int getCacheCreatedTimestamp() {
		return privateSharedPreferences.map(preferences -> preferences.getInt(setupParameters.getCacheTimestampName(), 0)).orElse(0);
	}

	public int getCacheDurationInSeconds() {
		return setupParameters.getCacheDurationInSeconds();
	}

	protected Optional<Context> getAppContext() {
		return setupParameters.getAppContext();
	}

	private RepositoryResult<T> doGetData() {
		final String tag = getClass().getSimpleName();
		RepositoryResult<T> result = null;

		if (getMemoryCache().isPresent()) {
			T data = cloneData(memoryCache);

			result = new RepositoryResult<T>(data, DataType.MEMORY);

			Logs.w(tag + ".doGetData() :: from memory cache :: thread=" + Thread.currentThread().getName() + " : url=" + getUrl() + " : data=" + data);
		} else {
			T diskData = getDiskCache().orElse(null);

			if (Objects.nonNull(diskData)) {
				T data = cloneData(diskData);

				// Promotes the disk value to memory without restamping, so later calls inside the
				// same window stop at the memory check.
				memoryCache = diskData;
				result = new RepositoryResult<>(data, DataType.DISK_CACHE);

				Logs.w(tag + ".doGetData() :: from disk cache :: thread=" + Thread.currentThread().getName() + " : url=" + getUrl() + " : data=" + data);
			}
		}

		if (Objects.isNull(result)) {
			Pair<T, Exception> pair = load();

			T data = pair.first;
			Exception exception = pair.second;

			if (Objects.nonNull(exception)) {
				// Thrown before any cache or timestamp changes, so a failed load leaves the
				// earlier caches as they were.
				throw new RuntimeException(exception);
			}

			// No stamp is written when the timestamp name is empty.
			privateSharedPreferences.filter(p -> !setupParameters.getCacheTimestampName().isEmpty())
			                        .ifPresent(p -> p.edit().putInt(setupParameters.getCacheTimestampName(), (int) (System.currentTimeMillis() / 1000)).apply());

			// A null load clears memory and is passed to writeDataToDisk as null.
			memoryCache = data;
			writeDataToDisk(data);

			T clonedData = cloneData(data);

			result = new RepositoryResult<T>(clonedData, DataType.NETWORK);

			Logs.w(tag + ".doGetData() :: from network :: thread=" + Thread.currentThread().getName() + " : url=" + getUrl() + " : data=" + clonedData);
		}

		return result;
	}

	private RepositoryResult<T> doGetDataFromNetwork() {
		String tag = getClass().getSimpleName();
		RepositoryResult<T> result = null;

		Pair<T, Exception> pair = load();

		T data = pair.first;
		Exception exception = pair.second;

		// Caches and stamp change only on success; otherwise the check below throws, so the
		// returned result is never null.
		if (Objects.isNull(exception)) {
			privateSharedPreferences.filter(p -> !setupParameters.getCacheTimestampName().isEmpty())
			                        .ifPresent(p -> p.edit().putInt(setupParameters.getCacheTimestampName(), (int) (System.currentTimeMillis() / 1000)).apply());

			memoryCache = data;
			writeDataToDisk(data);

			T clonedData = cloneData(data);

			result = new RepositoryResult<T>(clonedData, DataType.NETWORK);

			Logs.w(tag + ".doGetDataFromNetwork() :: from network :: thread=" + Thread.currentThread().getName() + " : url=" + getUrl() + " : data=" + clonedData);
		}

		if (Objects.nonNull(exception)) {
			throw new RuntimeException(exception);
		}

		return result;
	}

}
