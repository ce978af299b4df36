/*
 * Fills a header video row from one VideoPost: title, modified date, a shown play overlay with
 * duration, and the first thumbnail via Glide. Tapping the row passes the post to the callback,
 * whose Any parameter leaves type checks to the receiver.
 */
package com.prilano.greenradio.view.video.viewholder

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.prilano.greenradio.data.model.video.VideoPost
import com.prilano.greenradio.databinding.VideoHeaderPostItemBinding
import com.prilano.greenradio.util.CommonUtility
import com.prilano.greenradio.util.FontSizeUtility

class HeaderPostViewHolder(
    private val binding: VideoHeaderPostItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    @SuppressLint("SetTextI18n")
    fun bind(videoPost: VideoPost, onVideoDataClick: (Any) -> Unit) {
        val context: Context = binding.root.context

        binding.textViewPostTitle.text = videoPost.title
        // A null date sets null text, clearing any text left from a recycled row.
        binding.textViewTime.text = videoPost.dateModified?.let { with(CommonUtility) { it.toFormattedDateString() } }
        FontSizeUtility.setFormattedTextView(context, binding.textViewPostTitle, true)

        binding.layoutArticlePlay.root.visibility = View.VISIBLE
        binding.layoutArticlePlay.textViewVideoTime.text = videoPost.duration?.let { with(CommonUtility) { it.toFormattedDuration() } }

        itemView.setOnClickListener { onVideoDataClick.invoke(videoPost) }

        // An empty image list makes get(0) throw; the catch just logs it and no image loads.
        try {
            Glide.with(binding.root.context)
                .load(videoPost.videocms?.images?.get(0)?.uri)
                .into(binding.imageViewPost)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
