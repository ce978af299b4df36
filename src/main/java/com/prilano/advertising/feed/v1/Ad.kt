/*
 * Describes one serializable feed ad. The transient runtime fields for cap usage, size, unit id
 * and type are left out of serialization and must be set before they are read.
 */
package com.prilano.advertising.feed.v1

import com.prilano.advertising.feed.AdSize
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class Ad(val type : String? = null,
              val clickable : Boolean? = false,
              var cap: Int = 100,
              val frequency : Int = 0) {

    /**
     * With kotlinx.serialization, init also runs while decoding, so feed input {"cap":0} yields
     * cap 100.
     */
    init {
        // A cap of 0 is treated as the default cap
        if (cap == 0)
            cap = 100
    }

    @Transient
    var capUsed: Int = 0
    /**
     * These are lateinit, so reading one before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    @Transient
    lateinit var adSize: AdSize
    @Transient
    lateinit var adUnitId: String
    @Transient
    lateinit var adType: String


    /**
     * Helper Methods for Ad Type
     */
    fun isStandardAd(adType: String): Boolean = adType == AdType.STANDARD.value

    /**
     * These helpers test only the argument, not this ad's type or adType, and three values count
     * as native.
     */
    fun isNativeAd(adType: String): Boolean = adType == AdType.NATIVE_CONTENT.value ||
            adType == AdType.NATIVE_INSTALL.value || adType == AdType.NATIVE_MULTI.value

    fun isNativeInstallAd(adType: String): Boolean = adType == AdType.NATIVE_INSTALL.value
    fun isNativeContentAd(adType: String): Boolean = adType == AdType.NATIVE_CONTENT.value

    fun isInterstitialAd(adType: String): Boolean = adType == AdType.INTERSTITIAL.value

    fun isVideoAd(adType: String): Boolean = adType == AdType.VIDEO.value
}
