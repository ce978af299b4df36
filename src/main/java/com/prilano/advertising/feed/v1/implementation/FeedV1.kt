/*
 * Deserializes an ad feed of settings, sizes and screens, then indexes the lists by name at
 * construction so that lookups are plain map reads. The init block fills three transient maps, and
 * the getters only read them, returning null for unknown names.
 */
package com.prilano.advertising.feed.v1.implementation

import com.prilano.advertising.feed.AdSize
import com.prilano.advertising.feed.Feed
import com.prilano.advertising.feed.v1.Screen
import com.prilano.advertising.feed.v1.Setting
import com.prilano.advertising.feed.v1.Size
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class FeedV1(
    @SerialName("settings") override val setting: Setting,
    override val sizes: List<Size>,
    override val screens: List<Screen>
) : Feed {

    /**
     * Transient maps are left out of serialization and rebuilt in init from the serialized lists.
     */
    @Transient
    private val screenMap: MutableMap<String, Screen> = mutableMapOf()

    @Transient
    private val sizeMap: MutableMap<String, AdSize> = mutableMapOf()

    @Transient
    private val adTypeMap: MutableMap<String, String> = mutableMapOf()

    init {
        // When names repeat, the later entry overwrites the earlier one.
        screens.forEach { screen ->
            screenMap[screen.name] = screen
        }
        sizes.forEach { size ->
            adTypeMap[size.name] = size.adType

            var height = 0
            var width = 0
            // A null or empty array gives 0 by 0; otherwise [250, 300] gives height 250, width
            // 300.
            if (size.size?.isNotEmpty() == true) {
                height = size.size[0]
                width = size.size[1]
            }
            sizeMap[size.name] = AdSize(height, width)
        }
    }

    override fun getScreen(screenName: String): Screen? {
        return screenMap[screenName]
    }

    override fun getSize(sizeName: String): AdSize? {
        return sizeMap[sizeName]
    }

    override fun getAdType(sizeName: String): String? {
        return adTypeMap[sizeName]
    }
}
