/*
 * Holds one ad feed setting read by kotlinx.serialization from snake_case keys, and raises a
 * too-short refresh interval to a floor.
 */
package com.prilano.advertising.feed.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Setting(
    val name: String,
    @SerialName("bundle_id")
    val bundleId: String,
    val platform: String,
    @SerialName("ad_zone")
    val adZone: String,
    @SerialName("test_build")
    val testBuild: Boolean,
    val properties: Map<String, String>,
    @SerialName("ads_wizz_disabled")
    val adswizzDisabled: Boolean,
    @SerialName("amazon_disabled")
    val amazonDisabled: Boolean,
    @SerialName("moat_disabled")
    val moatDisabled: Boolean,
    @SerialName("refresh_in_seconds")
    var refreshInSeconds: Int,
) {

    /**
     * Equals 900 seconds. It must be declared above the init block, since that block reads it.
     */
    private val minRefreshRateInSeconds = 15 * 60

    init {
        // This also runs on decoding. A value of 60 becomes 900, and values of 900 or more are
        // kept.
        if (refreshInSeconds < minRefreshRateInSeconds) {
            refreshInSeconds = minRefreshRateInSeconds
        }
    }

}
