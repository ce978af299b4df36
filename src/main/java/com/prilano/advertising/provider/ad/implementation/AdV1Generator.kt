package com.prilano.advertising.provider.ad.implementation

import com.prilano.advertising.AdvertisingManager
import com.prilano.advertising.config.AdvertisingConfiguration
import com.prilano.advertising.config.DeviceType
import com.prilano.advertising.feed.Feed
import com.prilano.advertising.feed.v1.Ad
import com.prilano.advertising.logger.AdLogger
import com.prilano.advertising.provider.ad.AdGenerator

import java.util.Collections

internal class AdV1Generator(
    private val feed: Feed,
    private val configuration: AdvertisingConfiguration,
    private val deviceType: DeviceType,
    private val logger: AdLogger
) : AdGenerator {

    /**
     * Prefixes log lines with the manager tag so this class can be filtered in the log.
     */
    private val TAG = AdvertisingManager.TAG + " | " + AdV1Generator::class.java.simpleName

    /**
     * Given a screen name, retrieves the ads to be displayed.
     * The returned Ad map will be empty if the feed doesn't contain any ads for the current [DeviceType]
     *
     * @param screenName Name of the screen to retrieve the ads for
     * @return A map containing the ads positions and the [Ad] to be displayed at that position
     */
    override fun getAds(screenName: String): Map<Int, Ad> {
        // Get the respective screen on which the ads to be displayed
        val screen = feed.getScreen(screenName)

        screen?.let {
            logger.i(TAG, "Screen Name = $screenName Screen Details = $screen")

            //Get the ads list based on the device type
            val adList = screen.getAdsFromDeviceType(deviceType)
            logger.i(TAG, "Device Type = $deviceType, Ads = $adList")

            val adStartPosition = screen.getAdStartAt(deviceType)
            logger.i(TAG, "Ad start position = $adStartPosition")

            return reorderAds(
                feed = feed,
                isFeed = screen.feed,
                ads = adList,
                adStartingPosition = adStartPosition,
                maxAdsPerFeed = configuration.maxAdsPerFeed,
                adZone = screen.adZone
            )

        }

        logger.d(TAG, "No screen available with screenName  =  $screenName, returned an empty map")
        return mapOf()
    }

    /**
     * Parses the feed data and creates rearranged ads for the given screen that has to be displayed
     *
     * @param ads  Ads list for the current screen based on the device type
     * @param adStartingPosition Ad placement start position
     * @param maxAdsPerFeed Maximum number of ads to be displayed in a feed
     *
     * */
    private fun reorderAds(
        feed: Feed,
        isFeed: Boolean,
        ads: List<Ad>?,
        adStartingPosition: Int?,
        maxAdsPerFeed: Int,
        adZone: String
    ): Map<Int, Ad> {
        val adMap = mutableMapOf<Int, Ad>()
        // An empty list, a null start or a negative start all fall through to the empty map below,
        // which stays mutable.
        if (!ads.isNullOrEmpty() && adStartingPosition != null && adStartingPosition >= 0) {
            val tempList = mutableListOf<Ad>()
            var adPosition = adStartingPosition
            ads.forEach { ad ->
                /*
                    * Assigns the ad size for the ad's type, along with the ad unit id and ad type
                    */
                ad.adSize = feed.getSize(ad.type!!)!!
                ad.adUnitId = adZone
                ad.adType = feed.getAdType(ad.type)!!
                ad.capUsed = 0
                tempList.add(ad)
            }
            // Feed screens spread ads along the list from the start position; other screens just
            // use positions 0, 1, 2 in list order.
            if (isFeed) {
                var i = 0
                while (true) {
                    // Cycles through the remaining ads; i only grows when an ad stays, because
                    // removing one shifts the next into the same index.
                    val currentAd = tempList[i % tempList.size]
                    currentAd.capUsed++
                    adMap[adPosition] = currentAd
                    // Each ad is placed at most cap times; capUsed lives on the shared Ad object,
                    // so it is reset at the start of each call.
                    if (currentAd.capUsed >= currentAd.cap) {
                        tempList.remove(currentAd)
                    } else {
                        i++
                    }
                    // The gap to the next slot comes from the ad just placed, e.g. start 3,
                    // frequencies 4 then 5 give positions 3, 7, 12.
                    adPosition += currentAd.frequency
                    // Every placed ad, including removed ones, counts toward maxAdsPerFeed.
                    if (tempList.isEmpty() || adMap.size >= maxAdsPerFeed) {
                        break
                    }
                }
            } else {
                for (i in 0 until tempList.size) {
                    adMap[i] = tempList[i]
                }
            }
            logger.d(TAG, "---- START : Displaying the rearranged list of ads ----")
            for (adPos in adMap.keys) {
                logger.d(TAG, "Ad Position = $adPos,  Ad Type = ${adMap[adPos]}")
            }
            logger.d(TAG, "---- END : Displaying the rearranged list of ads ----")
            return Collections.unmodifiableMap(adMap)
        }
        logger.d(TAG, "No ads available, returning an empty map")
        return adMap
    }
}
