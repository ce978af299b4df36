/*
 * Holds one stream entry that Gson fills from JSON and that can be passed through an Android
 * Parcel. writeToParcel and CREATOR.createFromParcel must walk the seven fields in the same order,
 * because a Parcel stores values by position and not by name. Strings go in as they are, while the
 * nullable Ints and the nested Videocms go in behind an int flag.
 */
package com.prilano.greenradio.data.model.livestream

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.prilano.greenradio.data.model.Videocms

data class Livestream247 (
    @SerializedName("date")
    val date: String?,
    @SerializedName("date_modified")
    val dateModified: String?,
    @SerializedName("duration")
    val duration: Int?,
    @SerializedName("id")
    val id: Int?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("url")
    val url: String?,
    @SerializedName("videocms")
    val videocms: Videocms?
): Parcelable {
    companion object CREATOR : Parcelable.Creator<Livestream247> {
      // Nullable fields are preceded by a 0/1 presence flag
      override fun createFromParcel(parcel: Parcel) =
          Livestream247(
              parcel.readString(),
              parcel.readString(),
              if (parcel.readInt() == 0) null else parcel.readInt(),
              if (parcel.readInt() == 0) null else parcel.readInt(),
              parcel.readString(),
              parcel.readString(),
              if (parcel.readInt() != 0) Videocms.CREATOR.createFromParcel(parcel) else null
          )

      override fun newArray(size: Int): Array<Livestream247?> =
          arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeString(date)
      parcel.writeString(dateModified)
      // For example, duration = null and id = 5 write 0, then 1, 5. Reading takes the first 0 as
      // null and consumes no value for duration.
      if (duration == null) {
        parcel.writeInt(0)
      } else {
        parcel.writeInt(1)
        parcel.writeInt(duration)
      }
      if (id == null) {
        parcel.writeInt(0)
      } else {
        parcel.writeInt(1)
        parcel.writeInt(id)
      }
      parcel.writeString(title)
      parcel.writeString(url)
      if (videocms == null) {
        parcel.writeInt(0)
      } else {
        parcel.writeInt(1)
        // Videocms appends its own fields right after the flag, so its creator reads from the same
        // position in the parcel.
        videocms.writeToParcel(parcel, flags)
      }
    }
}
