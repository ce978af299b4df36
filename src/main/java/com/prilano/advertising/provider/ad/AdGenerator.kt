package com.prilano.advertising.provider.ad

import com.prilano.advertising.feed.v1.Ad

/**
 *
 * This interface helps to
 * 1. Specifying the contract for
 *    generating Ads.
 *
 */
interface AdGenerator {
    /**
     * This method helps to
     * 1. Generate the [Map] of [Ad]s
     *    matching the [screenName]
     *
     * @param screenName, [String], screen name of the Ad.
     *
     * @return the [Ad]s keyed by [Int].
     */
    fun getAds(screenName: String): Map<Int, Ad>?
}
