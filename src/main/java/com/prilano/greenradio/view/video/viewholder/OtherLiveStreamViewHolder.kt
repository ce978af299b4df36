/*
 * Fills a grid cell for one OtherLivestream: its name as a white title, the live overlay in place
 * of a play overlay, and the first thumbnail of its video via Glide. Tapping the cell passes the
 * stream object to the callback.
 */
package com.prilano.greenradio.view.video.viewholder

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.prilano.greenradio.R
import com.prilano.greenradio.data.model.livestream.OtherLivestream
import com.prilano.greenradio.databinding.VideoRegularPostItemBinding
import com.prilano.greenradio.util.FontSizeUtility

class OtherLiveStreamViewHolder(
    private val binding: VideoRegularPostItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(otherLivestream: OtherLivestream, onVideoDataClick: (Any) -> Unit) {
        val context: Context = binding.root.context

        binding.textViewPostTitle.text = otherLivestream.name

        binding.layoutArticleLive.root.visibility = View.VISIBLE

        FontSizeUtility.setFormattedTextView(context, binding.textViewPostTitle, false)
        binding.textViewPostTitle.setTextColor(context.resources.getColor(R.color.white))

        // No date is shown for a stream, so the time label is hidden rather than left holding old
        // text.
        binding.textViewTime.visibility = View.GONE

        itemView.setOnClickListener { onVideoDataClick.invoke(otherLivestream) }

        try {
            Glide.with(binding.root.context)
                .load(otherLivestream.video?.videocms?.images?.get(0)?.uri)
                .into(binding.imageViewPost)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
