/*
 * Makes an image description that Gson reads from JSON parcelable, so it can be passed between
 * Android components. writeToParcel and createFromParcel must use the same field order: height,
 * type, uri, width.
 */
package com.prilano.greenradio.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Image(
	@SerializedName("height") val height: Int?,
	@SerializedName("type") val type: String?,
	@SerializedName("uri") val uri: String?,
	@SerializedName("width") val width: Int?) : Parcelable {

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// Nullable ints are written as a presence flag followed by the value
		if (height == null) {
			// A null writes the 0 flag alone, while a value writes flag 1 and then the number. For
			// example, height 480 writes 1 and then 480.
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(height)
		}
		parcel.writeString(type)
		parcel.writeString(uri)
		if (width == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(width)
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<Image> {
		override fun createFromParcel(parcel: Parcel): Image {
			// Each flag is read before its value, so a 0 flag never consumes a value slot that was
			// never written.
			return Image(
				if (parcel.readInt() == 0) null else parcel.readInt(),
				parcel.readString(),
				parcel.readString(),
				if (parcel.readInt() != 0) parcel.readInt() else null)
		}

		override fun newArray(size: Int): Array<Image?> {
			return arrayOfNulls(size)
		}
	}
}
