/*
 * A read-only view of a settings feed, with one setting, lists of sizes and screens, and nullable
 * name lookups.
 */
package com.prilano.advertising.feed

import com.prilano.advertising.feed.v1.Screen
import com.prilano.advertising.feed.v1.Setting
import com.prilano.advertising.feed.v1.Size

interface Feed {

    val setting: Setting

    val sizes: List<Size>

    val screens: List<Screen>

    fun getAdType(sizeName: String): String?

    fun getSize(sizeName: String): AdSize?

    fun getScreen(screenName: String): Screen?
}
