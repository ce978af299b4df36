package com.prilano.advertising.provider.ad

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import com.prilano.advertising.feed.v1.Ad
import com.prilano.advertising.listener.AdListener
import com.prilano.advertising.listener.InterstitialAdListener

/**
 *
 * This interface helps to
 * 1. Specifying the contract for
 *    providing Ads.
 *
 */
interface AdProvider {
    /**
     * This method helps to
     * 1. Providing the [Ad] View
     *    matching the [ad].
     *
     * @param ad, [Ad].
     * @param adListener, [AdListener]
     *
     * @return ad view, [View].
     */
    fun getStandardAdView(ad: Ad, adListener: AdListener?): View?

    /**
     * This method helps to
     * 1. Displaying the [Ad] View on top of the [ViewGroup],
     *    matching the [ad].
     *
     * @param ad, [Ad].
     * @param parent, [ViewGroup].
     * @param adListener, [AdListener]
     */
    fun showNativeAdView(ad: Ad, parent: ViewGroup, adListener: AdListener?)

    /**
     * This method help to
     * 1. Displaying the interstitial [Ad],
     *    matching the [ad]
     *
     * @param activity, [Activity] instance on which the ad to be displayed.
     * @param ad, [Ad]
     * @param adListener, [InterstitialAdListener]
     */
    fun showInterstitialAd(activity: Activity, ad: Ad, adListener: InterstitialAdListener?)

    /**
     * This method helps to
     * 1. Supplying the latest Ad identifiers
     *
     * @return the identifiers, [List] of [String].
     */
    fun getRecentAdIdentifiers(): List<String>?

}
