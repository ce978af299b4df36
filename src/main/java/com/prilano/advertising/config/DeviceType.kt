package com.prilano.advertising.config

/**
 * This allows you to Specify ad units for phone, tablet or tv
 */
enum class DeviceType {
    /**
     * Order matches phone, tablet, tv in the doc comment.
     */
    PHONE, TABLET, TV
}
