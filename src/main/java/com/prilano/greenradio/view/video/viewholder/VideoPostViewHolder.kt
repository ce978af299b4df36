/*
 * Binds one video module: its title, a "view more" group and a nested grid that shows only the
 * first few posts. Titles that lack "recommended" (case-insensitive) are laid out with a
 * full-width first item and one extra post. For those titles the "view more" group also shows when
 * there are more than 10 posts. Taps on a post and on "view more" go to the same callback, which
 * gets either the post or the whole VideoData.
 */
package com.prilano.greenradio.view.video.viewholder

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prilano.greenradio.R
import com.prilano.greenradio.data.model.video.VideoData
import com.prilano.greenradio.databinding.VideoPostDataItemBinding
import com.prilano.greenradio.util.CommonUtility
import com.prilano.greenradio.view.video.adapter.VideoPostRecyclerViewAdapter

class VideoPostViewHolder(private val binding: VideoPostDataItemBinding) : RecyclerView.ViewHolder(binding.root) {

    lateinit var videoPostRecyclerViewAdapter: VideoPostRecyclerViewAdapter

    fun bind(videoData: VideoData, onVideoDataClick: (Any) -> Unit) {
        val context = binding.root.context

        // For a null or empty list nothing is set, so a recycled holder keeps the views it already
        // had.
        if (!videoData.videoPosts.isNullOrEmpty()) {
            // A null title makes the check null rather than false, so the module is treated as
            // recommended. For example, 12 posts titled "Latest" show the group, while
            // "Recommended picks" hides it.
            binding.groupViewMore.visibility = if (videoData.videoPosts.size > 10 && videoData.title?.contains("recommended",true) == false)
                View.VISIBLE
            else
                View.GONE
            binding.textViewModuleTitle.text = videoData.title
            // with(CommonUtility) brings setAllOnClickListener into scope; the click passes the
            // whole module, not one post.
            with(CommonUtility) { binding.groupViewMore.setAllOnClickListener { onVideoDataClick.invoke(videoData) } }

            val gridLayoutManager = GridLayoutManager(context, context.resources.getInteger(R.integer.column_size),RecyclerView.VERTICAL,false)
            binding.videoPostRecyclerView.layoutManager = gridLayoutManager
            // In non-recommended modules the first item spans the full row
            gridLayoutManager.spanSizeLookup=object :GridLayoutManager.SpanSizeLookup()
            {
                override fun getSpanSize(position: Int): Int {
                    return  if(position==0 && videoData.title?.contains("recommended",true)==false){
                        // With column_size 2 and a non-recommended title, position 0 spans both
                        // columns and every later item spans one.
                        gridLayoutManager.spanCount
                    } else 1
                }
            }
            // Number of posts shown: 5 for a single column, otherwise one per column plus the full-width first item
            var count = context.resources.getInteger(R.integer.column_size)
            // With column_size 1 the grid shows 5 posts; with 3 it shows 4 if the title lacks
            // "recommended" and 3 if it has it.
            if(count==1)
                count=5
            else if (videoData.title?.contains("recommended",true)==false)
                count+=1
            // take returns fewer posts when the list is shorter than count; the flag is true only
            // for a non-null title that lacks "recommended".
            videoPostRecyclerViewAdapter =
                VideoPostRecyclerViewAdapter(
                    videoData.videoPosts.take(count),
                    videoData.title?.contains("recommended",true)==false
                ) { onVideoDataClick.invoke(it) }
            binding.videoPostRecyclerView.adapter = videoPostRecyclerViewAdapter
        }
    }
}
