/*
 * Fills one row of a "view more" video list from a single post: it sets the title, a formatted
 * modification date, a formatted duration and a Glide-loaded thumbnail, and it sends the whole
 * post to the caller's callback when the row is tapped.
 */
package com.prilano.greenradio.view.video.viewholder

import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.prilano.greenradio.data.model.video.VideoPost
import com.prilano.greenradio.databinding.VideoViewMoreDataItemBinding
import com.prilano.greenradio.util.CommonUtility
import com.prilano.greenradio.util.FontSizeUtility

class RegularViewMorePostViewHolder(private val binding: VideoViewMoreDataItemBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(videoPost: VideoPost, onVideoDataClick: (Any) -> Unit) {
        val context = binding.root.context
        binding.textViewPostTitle.text = videoPost.title
        // A null dateModified sets the text to null, which blanks the field, and the formatter is
        // not called.
        binding.textViewTime.text = videoPost.dateModified?.let { with(CommonUtility) { it.toFormattedDateString() } }
        binding.layoutArticlePlay.textViewVideoTime.text = videoPost.duration?.let{ with(CommonUtility) { it.toFormattedDuration() }}
        FontSizeUtility.setFormattedTextView(context,binding.textViewPostTitle,false)
        try {
            // If the image list is empty, get(0) throws; the catch only prints the trace, so bind
            // still goes on to set the click listener.
            Glide.with(binding.root.context).load(videoPost.videocms?.images?.get(0)?.uri).into(binding.imageViewPost)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The listener is replaced on every bind, so a recycled row reports the post it shows now.
        itemView.setOnClickListener { onVideoDataClick.invoke(videoPost) }
    }
}
