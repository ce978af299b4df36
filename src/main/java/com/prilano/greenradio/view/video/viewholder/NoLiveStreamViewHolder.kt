/*
 * Reuses the live-stream item layout to show one VideoPost in its 24/7 card: title, duration on
 * the play overlay, and the first thumbnail via Glide. Tapping the row passes the post to the
 * callback.
 */
package com.prilano.greenradio.view.video.viewholder

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.prilano.greenradio.data.model.video.VideoPost
import com.prilano.greenradio.databinding.VideoLivestreamDataItemBinding
import com.prilano.greenradio.util.CommonUtility
import com.prilano.greenradio.util.FontSizeUtility

class NoLiveStreamViewHolder(
    private val binding: VideoLivestreamDataItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(videoPost: VideoPost, onVideoDataClick: (Any) -> Unit) {
        val context: Context = binding.root.context

        binding.textViewLiveStream247Title.text = videoPost.title
        binding.layoutArticlePlay.textViewVideoTime.text = videoPost.duration?.let { with(CommonUtility) { it.toFormattedDuration() } }

        FontSizeUtility.setFormattedTextView(context, binding.textViewLiveStream247Title, true)

        itemView.setOnClickListener { onVideoDataClick.invoke(videoPost) }

        try {
            Glide.with(binding.root.context)
                .load(videoPost.videocms?.images?.get(0)?.uri)
                .into(binding.imageViewLiveStream247)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Only this card and the play overlay are made visible; the other-streams card and live
        // overlay keep whatever state the layout or a recycled row gives them.
        binding.cardViewLiveStream247.visibility = View.VISIBLE

        binding.layoutArticlePlay.root.visibility = View.VISIBLE

    }
}
