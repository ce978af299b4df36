/*
 * Describes one scheduled stream slot with start and end times, a name, an order value kept as
 * text, and an optional video. It parcels the four strings in declaration order, then a 0/1 flag
 * and, when the flag is set, the video written by Livestream247 itself.
 */
package com.prilano.greenradio.data.model.livestream

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class OtherLivestream (
    @SerializedName("end_time")
    val endTime: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("order")
    val order: String?,
    @SerializedName("start_time")
    val startTime: String?,
    @SerializedName("video")
    val video: Livestream247?
): Parcelable {
  companion object CREATOR : Parcelable.Creator<OtherLivestream> {
    /**
     * Reads in the exact order writeToParcel wrote. A 0 flag means no Livestream247 data follows.
     */
    override fun createFromParcel(parcel: Parcel) =
        OtherLivestream(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else Livestream247.CREATOR.createFromParcel(parcel)
        )

    override fun newArray(size: Int): Array<OtherLivestream?> =
        arrayOfNulls(size)
  }

  override fun describeContents() = 0

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(endTime)
    parcel.writeString(name)
    parcel.writeString(order)
    parcel.writeString(startTime)
    if (video == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      video.writeToParcel(parcel, flags)
    }
  }
}
