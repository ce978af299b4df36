/*
 * Builds Google ad providers that share the factory's logger and configuration, and takes only the
 * Android context on each call.
 */
package com.prilano.advertising.provider.ad

import android.content.Context

import com.prilano.advertising.config.AdvertisingConfiguration
import com.prilano.advertising.logger.AdLogger
import com.prilano.advertising.provider.ad.implementation.GoogleAdProvider

/**
 *
 * This class helps to
 * 1. Creating the [AdProvider] objects.
 *
 */
class AdProviderFactory(
    private val logger: AdLogger,
    private var configuration: AdvertisingConfiguration
) {
    /**
     * Each call constructs a new GoogleAdProvider, and the factory keeps no reference to it.
     */
    internal fun createGoogleAdProvider(context: Context): GoogleAdProvider {
        return GoogleAdProvider(context, configuration, logger)
    }
}
