/*
 * Serializable named ad size; a missing size key decodes as an empty list, not null.
 */
package com.prilano.advertising.feed.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Size(val name: String, val size: List<Int>? = listOf(), @SerialName(value = "ad_type") val adType: String)
