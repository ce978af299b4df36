/*
 * Models one serializable screen entry and, by device type, picks ads and a start position from
 * its phone or tablet section.
 */
package com.prilano.advertising.feed.v1

import com.prilano.advertising.config.DeviceType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Name, adZone and feed have no defaults, so decoding requires them; adZone is read from the
 * ad_zone key.
 */
@Serializable
data class Screen(
    val name: String,
    @SerialName("ad_zone")
    val adZone: String,
    val feed: Boolean,
    val properties: String? = "",

    val ads: Ad? = null,
    val phone: Phone? = null,
    val tablet: Tablet? = null
) {
    // Returns null when the matching device section is missing;
    // any other device type gets an empty list
    internal fun getAdsFromDeviceType(deviceType: DeviceType): List<Ad>? {
        return when(deviceType) {
            DeviceType.PHONE -> this.phone?.ads
            DeviceType.TABLET -> this.tablet?.ads
            else -> emptyList()
        }
    }

    /**
     * Gives null when the matching section is missing, but -1 for other device types.
     */
    internal fun getAdStartAt(deviceType: DeviceType): Int? {
        return when(deviceType) {
            DeviceType.PHONE -> this.phone?.startAt
            DeviceType.TABLET -> this.tablet?.startAt
            else -> -1
        }
    }

}
