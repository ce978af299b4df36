/*
 * Gson-mapped schedule root: one optional 24/7 stream plus a mutable, nullable list of other
 * streams.
 */
package com.prilano.greenradio.data.model.livestream

import com.google.gson.annotations.SerializedName

data class LiveStreamSchedule (
    @SerializedName("livestream_24_7")
    val livestream247 : Livestream247?,
    @SerializedName("other_livestreams")
    var otherLivestreams: ArrayList<OtherLivestream>?
)
