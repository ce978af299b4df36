package com.prilano.advertising.provider.ad

import com.prilano.advertising.config.AdvertisingConfiguration
import com.prilano.advertising.config.DeviceType
import com.prilano.advertising.feed.Feed
import com.prilano.advertising.logger.AdLogger
import com.prilano.advertising.provider.ad.implementation.AdV1Generator

/**
 *
 * This class helps to
 * 1. Creating the [AdGenerator] objects.
 *
 */
class AdGeneratorFactory(
    private val feed: Feed,
    private val configuration: AdvertisingConfiguration,
    private val deviceType: DeviceType,
    private val logger: AdLogger
) {
    /**
     * This method helps to
     * 1. Creating the [Ad] Generator.
     *
     * @return AdV1Generator, the generator object.
     */
    internal fun createAdGeneratorV1(): AdV1Generator {
        // Each call builds a new generator over the same feed, configuration and device type.
        return AdV1Generator(feed, configuration, deviceType, logger)
    }
}
