/*
 * Holds one video module (category, source, title and its list of posts) as parsed from JSON
 * through the Gson SerializedName keys, and makes it Parcelable so it can be passed between
 * Android components. writeToParcel and CREATOR.createFromParcel are positional mirrors of each
 * other: category, the posts block, source, then title. Any field added or reordered on one side
 * must be changed identically on the other. Each post is encoded by VideoPost's own writer and
 * decoded by VideoPost.CREATOR.
 */
package com.prilano.greenradio.data.model.video

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class VideoData(
        @SerializedName("category")
        val category: String?,
        @SerializedName("posts")
        val videoPosts: ArrayList<VideoPost>?,
        @SerializedName("source")
        val source: String?,
        @SerializedName("title")
        val title: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(category)
        // Presence flag, then size, then each post without per-item flags
        if (videoPosts == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(videoPosts.size)
            for (post in videoPosts) {
                // Writing the post inline rather than through writeParcelable stores no class
                // name, which is why the reader must call VideoPost.CREATOR directly.
                post.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(source)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoData> {
            override fun createFromParcel(parcel: Parcel): VideoData {
                val category = parcel.readString()
                // A flag of 0 restores a null list, while an empty list writes 1 then size 0 and
                // comes back empty. For example, two posts produce 1, 2, then the two post
                // records.
                val videoPosts = if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    val list = ArrayList<VideoPost>(size)
                    repeat(size) {
                        list.add(VideoPost.CREATOR.createFromParcel(parcel))
                    }
                    list
                }
                val source = parcel.readString()
                val title = parcel.readString()
                return VideoData(category, videoPosts, source, title)
            }

            override fun newArray(size: Int): Array<VideoData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
