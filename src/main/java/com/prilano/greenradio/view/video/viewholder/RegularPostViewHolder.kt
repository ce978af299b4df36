/*
 * Fills a standard video row from one VideoPost: title, modified date, a play overlay with
 * duration, and the first thumbnail via Glide. It matches the header row except that the title
 * styling flag is false. Tapping the row passes the post to the callback.
 */
package com.prilano.greenradio.view.video.viewholder

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.prilano.greenradio.data.model.video.VideoPost
import com.prilano.greenradio.databinding.VideoRegularPostItemBinding
import com.prilano.greenradio.util.CommonUtility
import com.prilano.greenradio.util.FontSizeUtility

class RegularPostViewHolder(
    private val binding: VideoRegularPostItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(videoPost: VideoPost, onVideoDataClick: (Any) -> Unit) {
        val context: Context = binding.root.context

        binding.textViewPostTitle.text = videoPost.title
        binding.textViewTime.text = videoPost.dateModified?.let {
            with(CommonUtility) { it.toFormattedDateString() }
        }

        binding.layoutArticlePlay.root.visibility = View.VISIBLE
        // A null duration sets null text, clearing any duration left from a recycled row.
        binding.layoutArticlePlay.textViewVideoTime.text = videoPost.duration?.let {
            with(CommonUtility) { it.toFormattedDuration() }
        }

        FontSizeUtility.setFormattedTextView(context, binding.textViewPostTitle, false)

        itemView.setOnClickListener { onVideoDataClick.invoke(videoPost) }

        // An empty image list makes get(0) throw; the catch only logs it.
        try {
            Glide.with(binding.root.context)
                .load(videoPost.videocms?.images?.get(0)?.uri)
                .into(binding.imageViewPost)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
