/*
 * Feeds a RecyclerView from one mixed list and picks each row's layout from the runtime class of
 * its item. getItemViewType turns the class into a VideoListViewType ordinal, and
 * onCreateViewHolder turns that ordinal back into a holder. onBindViewHolder then casts the item
 * at the same position to the type that holder expects. The caller's ArrayList is kept by
 * reference, so the add and remove methods change it in place and then notify the view. Changing
 * it anywhere else without a notify call leaves the rows out of step.
 */
package com.prilano.greenradio.view.video.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.prilano.advertising.feed.v1.Ad
import com.prilano.greenradio.data.model.livestream.LiveStreamSchedule
import com.prilano.greenradio.data.model.video.VideoData
import com.prilano.greenradio.data.model.video.VideoPost
import com.prilano.greenradio.databinding.ScreenAdItemBinding
import com.prilano.greenradio.databinding.VideoLivestreamDataItemBinding
import com.prilano.greenradio.databinding.VideoPostDataItemBinding
import com.prilano.greenradio.util.CommonUtility
import com.prilano.greenradio.view.video.viewholder.AdViewHolder
import com.prilano.greenradio.view.video.viewholder.LiveStreamViewHolder
import com.prilano.greenradio.view.video.viewholder.NoLiveStreamViewHolder
import com.prilano.greenradio.view.video.viewholder.VideoPostViewHolder

class ModuleRecyclerViewAdapter(
    private val listModuleData: ArrayList<Any>,
    private val onVideoDataClick: (Any) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            // Each branch tests an ordinal of CommonUtility.VideoListViewType, so this mapping
            // must stay in step with getItemViewType, which produces the same ordinals from item
            // classes.
            viewType == CommonUtility.VideoListViewType.LiveStream.ordinal -> {
                val binding = VideoLivestreamDataItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                LiveStreamViewHolder(binding)
            }
            viewType == CommonUtility.VideoListViewType.Advertise.ordinal -> {
                // Ad rows keep only the root view and no binding, and CommonUtility places the ad
                // into that view at bind time.
                val adView =
                    ScreenAdItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
                AdViewHolder(adView)
            }
            viewType == CommonUtility.VideoListViewType.NoLiveStream.ordinal -> {
                // NoLiveStream rows reuse the live-stream layout with a different holder, and
                // onBindViewHolder gives that holder a VideoPost.
                val binding = VideoLivestreamDataItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                NoLiveStreamViewHolder(binding)
            }
            else -> {
                // Regular is the fallback for any item that is not a schedule, ad or VideoPost,
                // and its bind step casts the item to VideoData.
                val binding = VideoPostDataItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                VideoPostViewHolder(binding)
            }
        }
    }

    override fun getItemCount(): Int {
        return listModuleData.size
    }

    override fun getItemViewType(position: Int): Int {
        // For example, [LiveStreamSchedule, Ad, VideoPost, VideoData] yields LiveStream,
        // Advertise, NoLiveStream and Regular.
        return when (listModuleData[position]) {
            is LiveStreamSchedule -> CommonUtility.VideoListViewType.LiveStream.ordinal
            is Ad -> CommonUtility.VideoListViewType.Advertise.ordinal
            is VideoPost -> CommonUtility.VideoListViewType.NoLiveStream.ordinal
            else -> CommonUtility.VideoListViewType.Regular.ordinal
        }
    }

    fun addModule(module: Any) {
        listModuleData.add(module)
        // Appending refreshes every row rather than only the new one.
        notifyDataSetChanged()
    }

    fun addAllModule(module: List<Any>) {
        listModuleData.addAll(module)
        notifyDataSetChanged()
    }

    fun addModule(position: Int, module: Any) {
        listModuleData.add(position, module)
        // position must lie in 0..size, or add throws before the notify runs; the items after it
        // shift up by one.
        notifyItemInserted(position)
    }

    fun getItemAtPosition(position: Int): Any {
        return listModuleData[position]
    }

    /**
     * Items after position move down by one, and notifyItemRemoved reports the same index.
     */
    fun removeModule(position: Int) {
        listModuleData.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is LiveStreamViewHolder -> holder.bind(
                listModuleData[position] as LiveStreamSchedule, onVideoDataClick
            )
            is AdViewHolder -> CommonUtility.showStandardOrNativeAd(
                listModuleData[position] as Ad, holder.itemView as ViewGroup?
            )
            is VideoPostViewHolder -> holder.bind(listModuleData[position] as VideoData, onVideoDataClick)
            is NoLiveStreamViewHolder -> holder.bind(listModuleData[position] as VideoPost, onVideoDataClick)
        }
    }
}
