/*
 * Shows video posts and other live streams in one list, and can draw the first post as a header
 * row. getItemViewType gives Header only to a VideoPost at position 0 when hasHeaderView is set.
 * It gives LiveStream to an OtherLivestream and Regular to anything else. onCreateViewHolder maps
 * those ordinals back to holders, and onBindViewHolder casts each item to the type its holder
 * binds. The adapter has no method that changes the list.
 */
package com.prilano.greenradio.view.video.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.prilano.greenradio.data.model.livestream.OtherLivestream
import com.prilano.greenradio.data.model.video.VideoPost
import com.prilano.greenradio.databinding.VideoHeaderPostItemBinding
import com.prilano.greenradio.databinding.VideoRegularPostItemBinding
import com.prilano.greenradio.util.CommonUtility
import com.prilano.greenradio.view.video.viewholder.HeaderPostViewHolder
import com.prilano.greenradio.view.video.viewholder.OtherLiveStreamViewHolder
import com.prilano.greenradio.view.video.viewholder.RegularPostViewHolder

/**
 * hasHeaderView defaults to false, and then every VideoPost, including the first, is a Regular
 * row.
 */
class VideoPostRecyclerViewAdapter(
    private val listVideoPost: List<Any>,
    private val hasHeaderView: Boolean = false,
    private val onVideoDataClick: (Any) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            viewType == CommonUtility.VideoListViewType.Header.ordinal -> {
                val binding = VideoHeaderPostItemBinding.inflate(LayoutInflater.from(parent.context))
                HeaderPostViewHolder(binding)
            }
            viewType == CommonUtility.VideoListViewType.LiveStream.ordinal -> {
                // Other live streams reuse the regular post layout but get their own holder.
                val binding = VideoRegularPostItemBinding.inflate(LayoutInflater.from(parent.context))
                OtherLiveStreamViewHolder(binding)
            }
            else -> {
                // Regular rows cover every item that is neither a header post nor an
                // OtherLivestream, and their bind step casts the item to VideoPost.
                val binding = VideoRegularPostItemBinding.inflate(LayoutInflater.from(parent.context))
                RegularPostViewHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderPostViewHolder -> holder.bind(listVideoPost[position] as VideoPost, onVideoDataClick)
            is OtherLiveStreamViewHolder -> holder.bind(listVideoPost[position] as OtherLivestream, onVideoDataClick)
            is RegularPostViewHolder -> holder.bind(listVideoPost[position] as VideoPost, onVideoDataClick)
        }
    }

    override fun getItemCount(): Int {
        return listVideoPost.size
    }

    override fun getItemViewType(position: Int): Int {
        // For example, with hasHeaderView true, [VideoPost, OtherLivestream, VideoPost] yields
        // Header, LiveStream and Regular; with it false, the first row is Regular too.
        return when (listVideoPost[position]) {
            is VideoPost -> if (position == 0 && hasHeaderView) CommonUtility.VideoListViewType.Header.ordinal
            else CommonUtility.VideoListViewType.Regular.ordinal
            is OtherLivestream -> CommonUtility.VideoListViewType.LiveStream.ordinal
            else -> CommonUtility.VideoListViewType.Regular.ordinal
        }
    }
}
