/*
 * Settings for Repository, filled by chained setters for URL, cache duration and timestamp key,
 * with the application context held only weakly. Repository reads the package-private getters;
 * empty() carries no context, so Repository opens no preferences.
 */
package com.prilano.library.data;

import android.content.Context;

import java.lang.ref.WeakReference;

import java9.util.Optional;

public class SetupParameters {

	/**
	 * Weak, so once the context is collected, getAppContext returns empty and isEmpty returns
	 * true.
	 */
	private WeakReference<Context> appContext;

	/**
	 * Left empty, Repository writes no cache timestamp.
	 */
	private String cacheTimestampName = "";

	private int cacheDurationInSeconds;

	private String url = "";

	public static SetupParameters empty() {
		return new SetupParameters();
	}

	private SetupParameters() {
		appContext = new WeakReference<>(null);
	}

	public SetupParameters(Context appContext) {
		this.appContext = new WeakReference<>(appContext.getApplicationContext());
	}

	public Optional<Context> getAppContext() {
		return Optional.ofNullable(appContext.get());
	}

	public SetupParameters setCacheTimestampName(String value) {
		cacheTimestampName = value;

		return this;
	}

	public SetupParameters setCacheDurationInSeconds(int cacheDurationInSeconds) {
		this.cacheDurationInSeconds = cacheDurationInSeconds;

		return this;
	}

	public SetupParameters setUrl(String url) {
		this.url = url;

		return this;
	}

	public boolean isEmpty() {
		return !Optional.ofNullable(appContext.get()).isPresent();
	}

	String getCacheTimestampName() {
		return cacheTimestampName;
	}

	int getCacheDurationInSeconds() {
		return cacheDurationInSeconds;
	}

	String getUrl() {
		return url;
	}

}
