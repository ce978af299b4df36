/*
 * Binds one LiveStreamSchedule into two parts: a card for the 24/7 stream, hidden when there is
 * none, and a grid of the other streams, hidden when none remain. The grid gets a new
 * GridLayoutManager and VideoPostRecyclerViewAdapter on each bind and reuses the outer click
 * callback.
 */
package com.prilano.greenradio.view.video.viewholder

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.prilano.greenradio.R
import com.prilano.greenradio.data.model.livestream.LiveStreamSchedule
import com.prilano.greenradio.databinding.VideoLivestreamDataItemBinding
import com.prilano.greenradio.util.FontSizeUtility
import com.prilano.greenradio.view.video.adapter.VideoPostRecyclerViewAdapter

class LiveStreamViewHolder(
    private val binding: VideoLivestreamDataItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Set only when bind finds other streams to show, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var videoPostRecyclerViewAdapter: VideoPostRecyclerViewAdapter

    fun bind(liveStreamSchedule: LiveStreamSchedule, onVideoDataClick: (Any) -> Unit) {
        val context: Context = binding.root.context

        // Without a 24/7 stream, nothing in this block runs and the card is hidden instead.
        liveStreamSchedule.livestream247?.let { liveStream247 ->
            binding.textViewLiveStream247Title.text = liveStream247.title

            // Use the name from the matching entry among the other streams, if any
            liveStreamSchedule.otherLivestreams?.find { it.video?.videocms?.id == liveStreamSchedule.livestream247?.videocms?.id }?.apply {
                // If the 24/7 stream has no videocms id, the first entry without one also matches,
                // since null equals null.
                binding.textViewLiveStream247Title.text = this.name
            }

            binding.cardViewLiveStream247.setOnClickListener { onVideoDataClick.invoke(liveStream247) }

            FontSizeUtility.setFormattedTextView(context, binding.textViewLiveStream247Title, false)

            try {
                Glide.with(binding.root.context)
                    .load(liveStream247.videocms?.images?.get(0)?.uri)
                    .into(binding.imageViewLiveStream247)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            binding.cardViewLiveStream247.visibility = View.VISIBLE

            binding.layoutArticleLive.root.visibility = View.VISIBLE
        } ?: run {
            // Setting GONE here matters because a recycled row may still show the card from an
            // earlier bind.
            binding.cardViewLiveStream247.visibility = View.GONE
            binding.layoutArticleLive.root.visibility = View.GONE
        }

        // Other streams, without the 24/7 one
        liveStreamSchedule.otherLivestreams?.mapNotNull { if (it.video?.id != liveStreamSchedule.livestream247?.id) it else null }?.apply {
            // Entries are dropped when their video id equals the 24/7 stream's id. With no 24/7
            // stream that id is null, so entries lacking a video or video id are dropped as well:
            // from [A(video id 5), B(no video)], only A stays.
            if (this.isNotEmpty()) {
                binding.otherLiveStreamRecyclerView.layoutManager = GridLayoutManager(
                    context,
                    context.resources.getInteger(R.integer.column_size),
                    RecyclerView.VERTICAL,
                    false
                )

                videoPostRecyclerViewAdapter = VideoPostRecyclerViewAdapter(this, onVideoDataClick = { onVideoDataClick.invoke(it) })
                binding.otherLiveStreamRecyclerView.adapter = videoPostRecyclerViewAdapter

                binding.cardViewOtherLiveStream.visibility = View.VISIBLE
            } else {
                binding.cardViewOtherLiveStream.visibility = View.GONE
            }
        } ?: run {
            // Reached only when otherLivestreams itself is null; an empty list goes through the
            // else branch above.
            binding.cardViewOtherLiveStream.visibility = View.GONE
        }

    }
}
