package com.prilano.advertising.config

/**
 * This is being used from [AdvertisingConfiguration.adConfigurationMode]
 */
enum class AdConfigurationMode {
    /**
     * NORMAL is the default chosen by AdvertisingConfiguration.Builder when no mode is set.
     */
    NORMAL,
    TEST,
    DEMO
}
