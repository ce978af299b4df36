package com.prilano.advertising.feed

import com.prilano.advertising.feed.v1.Screen
import com.prilano.advertising.feed.v1.Setting
import com.prilano.advertising.feed.v1.Size

interface Feed {

    fun getSetting(): Setting?

    fun getSizes(): List<Size>

    fun getScreens(): List<Screen>

    /**
     * Returns a non-null String even for a size name the feed may not know.
     */
    fun getAdType(sizeName: String): String

    /**
     * Null when the size name has no match.
     */
    fun getSize(sizeName: String): AdSize?

    fun getScreen(screenName: String): Screen?
}
