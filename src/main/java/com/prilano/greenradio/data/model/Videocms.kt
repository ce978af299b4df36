/*
 * Makes a video record and its images parcelable by writing each Image in its own parcel layout
 * inside this record. The writer and reader use the same order: account id, id, images, reference
 * id. Any mismatch would shift every later read.
 */
package com.prilano.greenradio.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Videocms(
	@SerializedName("account_id") val accountId: Long?,
	@SerializedName("id") val id: String?,
	@SerializedName("images") val images: List<Image>?,
	@SerializedName("reference_id") val referenceId: String?) : Parcelable {

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// Nullable values are written as a presence flag followed by the value
		if (accountId == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeLong(accountId)
		}
		parcel.writeString(id)
		if (images == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			// The count comes before the items so the reader knows how many Images to read. An
			// empty list writes flag 1 and count 0, while null writes only flag 0.
			parcel.writeInt(images.size)
			for (image in images) {
				image.writeToParcel(parcel, flags)
			}
		}
		parcel.writeString(referenceId)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<Videocms> {
		override fun createFromParcel(parcel: Parcel): Videocms {
			val accountId = if (parcel.readInt() == 0) null else parcel.readLong()
			val id = parcel.readString()
			var images: ArrayList<Image>? = null
			// A 0 flag leaves images null, not empty. Flag 1 with count 2 reads back two Images in
			// their written order.
			if (parcel.readInt() != 0) {
				val size = parcel.readInt()
				images = ArrayList(size)
				for (i in 0 until size) {
					images.add(Image.CREATOR.createFromParcel(parcel))
				}
			}
			// referenceId is read last, after all image entries have been consumed.
			return Videocms(accountId, id, images, parcel.readString())
		}

		override fun newArray(size: Int): Array<Videocms?> {
			return arrayOfNulls(size)
		}
	}
}
