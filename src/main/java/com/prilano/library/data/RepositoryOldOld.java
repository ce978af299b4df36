/*
 * Caches a value of type T in memory and on disk in front of a load supplied by a subclass.
 * Creation time and disk validity live only in fields, so nothing about them persists beyond this
 * instance. init must run first. getData picks memory, disk or load when it is called and returns
 * a Single that does that work on subscription. The Single emits the value with a flag that is
 * true only for a fresh load.
 */
package com.prilano.library.data;

import android.util.Pair;

import com.prilano.library.util.Logs;

import io.reactivex.Single;
import io.reactivex.exceptions.Exceptions;

import java.util.concurrent.Callable;

public abstract class RepositoryOldOld<T> {

	private T dataInMemory;

	private int cacheCreatedAt;

	private int dataInMemoryExpiresIn;

	private int dataOnDiskExpiresIn;

	/**
	 * Set only after a non-null load is written, and reset by init and clear, so disk data written
	 * before this instance's first load is never read.
	 */
	private boolean isDataOnDiskValid;

	private boolean wasInitCalled;

	protected abstract T cloneData(T data);
	
	protected abstract Pair<T, Exception> load();

	private String url = "";

	protected abstract T readDataFromDisk();

	protected abstract void writeDataToDisk(T data);

	public void init(String url, int ttlInMemory, int ttlOnDisk) {
		this.url = url;
		dataInMemoryExpiresIn = ttlInMemory <= 0 ? 0 : ttlInMemory;
		dataOnDiskExpiresIn = ttlOnDisk <= 0 ? 0 : ttlOnDisk;
		cacheCreatedAt = 0;
		isDataOnDiskValid = false;
		wasInitCalled = true;
	}

	public void clear() {
		dataInMemory = null;
		isDataOnDiskValid = false;
		writeDataToDisk(null);
	}

	public Single<Pair<T, Boolean>> getData() throws IllegalArgumentException {
		requireInit();

		final String tag = getClass().getSimpleName();

		Single<Pair<T, Boolean>> observable = null;

		// The source is chosen when getData is called, so a Single subscribed later still uses
		// this choice even if the cache has expired by then.
		if (dataInMemory != null && isDataInMemoryValid()) {
			observable = Single.fromCallable(new Callable<Pair<T, Boolean>>() {
				@Override
				public Pair<T, Boolean> call() throws Exception {
					T data = cloneData(dataInMemory);

					Logs.w(tag + ".getData() :: from memory cache :: thread=" + Thread.currentThread().getName() + " : url=" + url + " : data=" + data);

					return new Pair<>(data, false);
				}
			});
		} else if (isDataOnDiskValid()) {
			observable = Single.fromCallable(new Callable<Pair<T, Boolean>>() {
				@Override
				public Pair<T, Boolean> call() throws Exception {
					T dataFromDisk = readDataFromDisk();
					T data = cloneData(dataFromDisk);

					Logs.w(tag + ".getData() :: from disk cache :: thread=" + Thread.currentThread().getName() + " : url=" + url + " : data=" + data);

					return new Pair<>(data, false);
				}
			});
		}

		if (observable == null) {
			observable = Single.fromCallable(new Callable<Pair<T, Boolean>>() {
				@Override
				public Pair<T, Boolean> call() throws Exception {
					Pair<T, Exception> pair = load();

					T data = pair.first;
					Exception exception = pair.second;

					if (exception != null) {
						// Exceptions.propagate rethrows runtime exceptions and errors unchanged
						// and wraps checked ones, so the Single fails with it.
						throw Exceptions.propagate(exception);
					}

					// Stored as whole seconds in an int, the same form as the now value in both
					// validity checks.
					cacheCreatedAt = (int) (System.currentTimeMillis() / 1000);
					dataInMemory = data;

					writeDataToDisk(data);
					// A null load marks disk invalid, so the next call skips disk.
					isDataOnDiskValid = data != null;

					data = cloneData(data);

					Logs.w(tag + ".getData() :: from network :: thread=" + Thread.currentThread().getName() + " : url=" + url + " : data=" + data);

					return new Pair<>(data, true);
				}
			});
		}

		return observable;
	}

	public String getUrl() {
		return url;
	}

	public boolean isDataInMemoryValid() {
		int now = (int) (System.currentTimeMillis() / 1000);

		// Example: created at 1000 with a 60-second limit, it is valid at now 1059 and not at
		// 1060; a limit of 0 disables it.
		return dataInMemoryExpiresIn > 0 && dataInMemory != null && now - cacheCreatedAt < dataInMemoryExpiresIn;
	}

	public int getCacheCreatedAt() {
		return cacheCreatedAt;
	}

	public boolean isDataOnDiskValid() {
		int now = (int) (System.currentTimeMillis() / 1000);

		return isDataOnDiskValid && dataOnDiskExpiresIn > 0 && now - cacheCreatedAt < dataOnDiskExpiresIn;
	}

	public int getDataInMemoryExpiresIn() {
		return dataInMemoryExpiresIn;
	}

	public int getDataOnDiskExpiresIn() {
		return dataOnDiskExpiresIn;
	}

	protected void requireInit() throws IllegalStateException {
		if (!wasInitCalled)  {
			throw new IllegalStateException("'init()' was not called");
		}
	}

}
