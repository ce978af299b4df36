/*
 * Describes a single video entry with all-nullable fields, deserialized by Gson and Parcelable for
 * passing between components. Strings are written directly because writeString accepts null. The
 * nullable Ints and videocms are each preceded by a presence int (0 for null, 1 for present). The
 * creator reads the parcel back in constructor-argument order, which matches the write order.
 */
package com.prilano.greenradio.data.model.video

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.prilano.greenradio.data.model.Videocms

data class VideoPost(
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
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(date)
        parcel.writeString(dateModified)
        // The flag keeps null distinct from a real value. A null duration writes a single 0, while
        // a duration of 0 writes 1 then 0 and is restored as 0, not null.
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
            // Videocms is written inline without its class name, so the reader must call
            // Videocms.CREATOR directly after seeing the flag.
            videocms.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoPost> {
            override fun createFromParcel(parcel: Parcel): VideoPost {
                // Kotlin evaluates arguments left to right, so each readString and readInt
                // consumes the parcel in parameter order. Reordering the constructor parameters
                // would misalign decoding.
                return VideoPost(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() != 0) Videocms.CREATOR.createFromParcel(parcel) else null)
            }

            override fun newArray(size: Int): Array<VideoPost?> {
                return arrayOfNulls(size)
            }
        }
    }
}
