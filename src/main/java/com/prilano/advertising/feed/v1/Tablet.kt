/*
 * Serializable group of ads, with JSON "start_at" decoded into startAt.
 */
package com.prilano.advertising.feed.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Tablet(@SerialName(value = "start_at") val startAt: Int, val ads: List<Ad>)
