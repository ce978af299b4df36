package com.prilano.advertising.feed.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Describe model for the phone.
 * It holds the position the ads start at and the list of ads.
 */
@Serializable
data class Phone(
    @SerialName("start_at") val startAt: Int,
    val ads: List<Ad>
)
