/*
 * Holds the logging level, configuration mode and a per-feed ad limit. Instances are only created
 * through Builder, whose defaults are INFO, NORMAL and 10.
 */
package com.prilano.advertising.config

data class AdvertisingConfiguration private constructor(var loggingLevel: LoggingLevel,
                                                        var adConfigurationMode: AdConfigurationMode) {

    /**
     * Declared outside the primary constructor, so data-class equals, hashCode, toString and copy
     * ignore it, and copy resets it to 10.
     */
    var maxAdsPerFeed: Int = 10

    open class Builder {
        internal var loggingLevel: LoggingLevel = LoggingLevel.INFO
        internal var adConfigurationMode: AdConfigurationMode = AdConfigurationMode.NORMAL
        internal var maxAdsPerFeed: Int = 10

        open fun setLoggingLevel(value: LoggingLevel) = apply {
            loggingLevel = value
        }

        fun setAdConfigurationMode(value: AdConfigurationMode) = apply {
            adConfigurationMode = value
        }

        fun setMaxAdsPerFeed(value: Int) = apply {
            maxAdsPerFeed = value
        }

        fun build() = AdvertisingConfiguration(this)
    }

    /**
     * The primary constructor takes only two values, so maxAdsPerFeed must be copied from the
     * builder afterwards.
     */
    private constructor(builder: Builder) : this(builder.loggingLevel, builder.adConfigurationMode) {
        maxAdsPerFeed = builder.maxAdsPerFeed
    }
}
