/*
 * Lists more video posts with ads mixed in and uses two row kinds: Advertise for Ad items and
 * Regular for everything else, which onBindViewHolder casts to VideoPost. The list is public and
 * held by reference. Pages appended with addMoreData and items inserted with addPositionItem
 * therefore change the caller's list as well.
 */
package com.prilano.greenradio.view.video.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.prilano.advertising.feed.v1.Ad
import com.prilano.greenradio.data.model.video.VideoPost
import com.prilano.greenradio.databinding.ScreenAdItemBinding
import com.prilano.greenradio.databinding.VideoViewMoreDataItemBinding
import com.prilano.greenradio.util.CommonUtility
import com.prilano.greenradio.view.video.viewholder.AdViewHolder
import com.prilano.greenradio.view.video.viewholder.RegularViewMorePostViewHolder

class ViewMoreRecyclerViewAdapter(
    val listVideoPost: MutableList<Any>,
    private val onVideoDataClick: (Any) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only the Advertise ordinal is checked, so every other view type builds a post holder.
        return if (viewType == CommonUtility.VideoListViewType.Advertise.ordinal) {
            val adView =
                ScreenAdItemBinding.inflate(LayoutInflater.from(parent.context)).root
            AdViewHolder(adView)
        } else {
            val binding = VideoViewMoreDataItemBinding.inflate(LayoutInflater.from(parent.context))
            RegularViewMorePostViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts follow getItemViewType: an AdViewHolder is only bound at an Ad position, and
        // every other position must hold a VideoPost.
        when (holder) {
            is AdViewHolder -> CommonUtility.showStandardOrNativeAd(
                listVideoPost[position] as Ad, holder.itemView as ViewGroup?
            )
            is RegularViewMorePostViewHolder -> holder.bind(listVideoPost[position] as VideoPost, onVideoDataClick)
        }
    }

    override fun getItemCount(): Int {
        return listVideoPost.size
    }

    override fun getItemViewType(position: Int): Int {
        // For example, [VideoPost, Ad, VideoPost] yields Regular, Advertise and Regular.
        return if (listVideoPost[position] is Ad) {
            CommonUtility.VideoListViewType.Advertise.ordinal
        } else CommonUtility.VideoListViewType.Regular.ordinal
    }

    /**
     * The parameter shadows the field, which is why this is needed; the new page goes at the end
     * and every row refreshes.
     */
    fun addMoreData(listVideoPost: List<VideoPost>) {
        this.listVideoPost.addAll(listVideoPost)
        notifyDataSetChanged()
    }

    /**
     * position must lie in 0..size. Inserting at 3 into five items moves the old items 3 and 4 to
     * 4 and 5.
     */
    fun addPositionItem(position: Int, module: Any) {
        listVideoPost.add(position, module)
        notifyItemInserted(position)
    }
    fun getItemAtPosition(position: Int): Any {
        return listVideoPost[position]
    }
}
