/*
 * Shows a list of video modules delivered by a view model, with ads from a map shared across
 * instances placed at fixed list positions. onCreate reads the video menu from the host's config
 * store, onCreateView builds the list and starts observing modules, and onViewCreated fetches the
 * ad map for the menu's ad zone. On each module update, placed ads are removed, the module is
 * inserted, and the ads are put back at their map keys, so the keys are positions in the final
 * list. Tapping an other-livestream outside its time window opens a dialog whose close button
 * loads the 24/7 stream into the top slot.
 */
package com.prilano.greenradio.view.video

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.prilano.advertising.feed.v1.Ad
import com.prilano.greenradio.AppActivity
import com.prilano.greenradio.R
import com.prilano.greenradio.controller.CheckNetworkFragment
import com.prilano.greenradio.data.model.livestream.LiveStreamSchedule
import com.prilano.greenradio.data.model.livestream.OtherLivestream
import com.prilano.greenradio.data.model.video.VideoData
import com.prilano.greenradio.data.model.video.VideoPost
import com.prilano.greenradio.databinding.VideoFragmentBinding
import com.prilano.greenradio.model.data.ConfigStore
import com.prilano.greenradio.model.data.MenuModel
import com.prilano.greenradio.util.CommonUtility
import com.prilano.greenradio.util.ResourceData
import com.prilano.greenradio.view.video.adapter.ModuleRecyclerViewAdapter
import com.prilano.greenradio.view.video.viewmodel.VideoViewModel
import com.prilano.library.util.Networks

import java.util.Calendar

import kotlinx.coroutines.launch

class VideoFragment : CheckNetworkFragment() {
    companion object {
        const val NAME = "VideoFragment"
        fun newInstance() = VideoFragment()
        /**
         * Lives in the companion, so it is shared by all instances and outlives a single view;
         * keys are list positions and values are ads, and it is set only once the ad callback in
         * onViewCreated runs.
         */
        lateinit var videoAdList: Map<Int, Ad>
        /**
         * Reading an unset lateinit throws, so updateListWithAdData checks this first.
         */
        fun isVideoAdListInitialized() = ::videoAdList.isInitialized
    }

    /**
     * Implemented by the host context, which onAttach picks up.
     */
    interface ItemClickListener {
        fun onItemSelected(videoItem: Any)
    }

    private val videoViewModel: VideoViewModel by viewModels()

    lateinit var moduleRecyclerViewAdapter: ModuleRecyclerViewAdapter
    private lateinit var videoFragmentBinding: VideoFragmentBinding
    private var itemClickListener: ItemClickListener? = null
    /**
     * Stays null when the config store or its menu entries are missing, and then no ads are
     * requested.
     */
    private var videoMenu: MenuModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = (activity as? AppActivity)
        var any: Any? = null
        activity?.data?.configStore?.let {
            any = it["menu"]
        }
        // The lambda writes to any, so Kotlin cannot smart-cast it, and the next line casts
        // explicitly.
        if (any is ConfigStore.Menu) {
            videoMenu = (any as ConfigStore.Menu)["video"]
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        videoFragmentBinding = VideoFragmentBinding.inflate(inflater, container, false)
        // The binding must already be inflated, because initRecyclerView and the observers it
        // starts read from it.
        initRecyclerView()
        return videoFragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleScope.launch {
            videoMenu?.let {
                // The callback only stores the map; ads show up at the next module or 24/7 update,
                // when updateListWithAdData reads it.
                CommonUtility.getVideoAdsList(it.adZone) { response -> videoAdList = response }
            }
        }
    }

    private fun initRecyclerView() {
        videoFragmentBinding.videoModuleRecyclerView.layoutManager =
            LinearLayoutManager(requireContext())
        moduleRecyclerViewAdapter = ModuleRecyclerViewAdapter(ArrayList()) { selectedModel ->
            when (Networks.hasNetwork(requireContext())) {
                // Only a null result counts as offline and goes to the activity's network check;
                // any other result lets the tap through.
                null -> {
                    (activity as? AppActivity)?.checkNetwork()
                }
                else -> {
                    // With a start of 10:00 and an end of 12:00, a tap at 11:00 opens the stream,
                    // while a tap at 09:30 or 12:00 shows the unavailable dialog.
                    if (selectedModel is OtherLivestream) {
                        // Gather current date
                        val currentDate = Calendar.getInstance().time
                        // For Other Live streams, check the end time of the stream to allow user to watch it
                        val endDate = selectedModel.endTime?.let { with(CommonUtility) { it.toDate() } }
                        // For Other Live streams, check the start time of the stream to allow user to watch it
                        val startDate = selectedModel.startTime?.let { with(CommonUtility) { it.toDate() } }
                        // Both dates are null when the stream has no start or end time, and such
                        // a stream is treated as unavailable. The window is exclusive at both ends.
                        if (startDate != null && endDate != null &&
                            currentDate.after(startDate) && currentDate.before(endDate)) {
                            // If the host does not implement the listener, this is null and the
                            // tap does nothing.
                            itemClickListener?.onItemSelected(selectedModel)
                        } else {
                            showStreamUnavailableAlertDialog()
                        }
                    } else {
                        itemClickListener?.onItemSelected(selectedModel)
                    }
                }
            }
        }
        videoFragmentBinding.videoModuleRecyclerView.adapter = moduleRecyclerViewAdapter
        getAllModules()
    }

    private fun getAllModules() {
        // Bound to the view lifecycle, so the observer is dropped when the view is destroyed and
        // added again with the next view.
        videoViewModel.allModules.observe(viewLifecycleOwner, {
            when (it) {
                is ResourceData.Success -> {
                    videoFragmentBinding.shimmerViewContainer.stopShimmer()
                    videoFragmentBinding.shimmerViewContainer.visibility = View.GONE
                    // Ads come out first so that inserting at index 0 does not push them off their
                    // keyed positions, and updateListWithAdData puts them back afterwards.
                    removePlacedAds()
                    // VideoData is appended, while schedules and posts go in front; any other data
                    // type adds nothing, but ads are still put back.
                    when (it.data) {
                        is VideoData -> moduleRecyclerViewAdapter.addModule(it.data)
                        // Live content goes to the top of the list
                        is LiveStreamSchedule -> {
                            moduleRecyclerViewAdapter.addModule(0, it.data)
                        }
                        is VideoPost -> {
                            moduleRecyclerViewAdapter.addModule(0, it.data)
                        }
                    }
                    updateListWithAdData()
                }
                is ResourceData.Error -> {
                    videoFragmentBinding.shimmerViewContainer.stopShimmer()
                    videoFragmentBinding.shimmerViewContainer.visibility = View.GONE
                }
                is ResourceData.Loading -> {
                    videoFragmentBinding.shimmerViewContainer.startShimmer()
                    videoFragmentBinding.shimmerViewContainer.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Only the dialog's close button calls this, and every call registers another observer on
     * liveStream247.
     */
    private fun getLiveStream247() {
        videoViewModel.liveStream247.observe(viewLifecycleOwner, {
            when (it) {
                is ResourceData.Success -> {
                    videoFragmentBinding.shimmerViewContainer.stopShimmer()
                    videoFragmentBinding.shimmerViewContainer.visibility = View.GONE
                    // Replace the live stream at the top with the 24/7 stream
                    removePlacedAds()
                    // With ads removed, index 0 is the first module, so a schedule there is
                    // swapped out rather than left below the 24/7 stream.
                    if (moduleRecyclerViewAdapter.getItemAtPosition(0) is LiveStreamSchedule) {
                        moduleRecyclerViewAdapter.removeModule(0)
                    }
                    moduleRecyclerViewAdapter.addModule(0, it.data)
                    // Placed ads are taken out before inserting at index 0, and put back at their
                    // keys here.
                    updateListWithAdData()
                }
                is ResourceData.Error -> {
                    videoFragmentBinding.shimmerViewContainer.stopShimmer()
                    videoFragmentBinding.shimmerViewContainer.visibility = View.GONE
                }
                is ResourceData.Loading -> {
                    videoFragmentBinding.shimmerViewContainer.startShimmer()
                    videoFragmentBinding.shimmerViewContainer.visibility = View.VISIBLE
                }
            }
        })
    }

    private fun removePlacedAds() {
        // Going from the end down means a removal never shifts a position still to be checked; ads
        // at 1 and 3 in five items are removed at 3, then at 1.
        for (position in moduleRecyclerViewAdapter.itemCount - 1 downTo 0) {
            if (moduleRecyclerViewAdapter.getItemAtPosition(position) is Ad) {
                moduleRecyclerViewAdapter.removeModule(position)
            }
        }
    }

    private fun updateListWithAdData() {
        // Ads go in in the map's iteration order, and each insert shifts later items. With three
        // items and keys 1 and 5, the ad for key 1 goes in (the count becomes four) and key 5 is
        // skipped because it is not below four.
        if (isVideoAdListInitialized() && videoAdList.isNotEmpty()) {
            for (video in videoAdList) {
                if (video.key < moduleRecyclerViewAdapter.itemCount) {
                    // Pass over ads already in place
                    when (moduleRecyclerViewAdapter.getItemAtPosition(video.key)) {
                        is Ad -> {
                            // Finding an Ad already at a key means an earlier pass placed it, so
                            // it is not inserted again; the keys after it still get their turn.
                        }
                        else -> {
                            moduleRecyclerViewAdapter.addModule(video.key, video.value)
                        }
                    }
                }
            }
        }
    }

    /**
     * Shown only when the host is an AppActivity; otherwise the tap is silently dropped.
     */
    private fun showStreamUnavailableAlertDialog() {
        (activity as? AppActivity)?.let { appActivity ->
            val alertDialog = AlertDialog.Builder(appActivity).create()
            with(alertDialog) {
                setMessage(getString(R.string.dialog_message))
                setButton(
                    AlertDialog.BUTTON_NEGATIVE,
                    getString(R.string.alert_dialog_close)
                ) { dialog, _ ->
                    dialog.dismiss()
                    // Closing the dialog starts loading the 24/7 stream, which replaces a schedule
                    // at the top when it arrives.
                    getLiveStream247()
                }
                show()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Android calls this only when the activity handles the change itself, so the view is not
        // rebuilt and every row is rebound to fit the new configuration.
        moduleRecyclerViewAdapter.notifyDataSetChanged()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Hosts that do not implement the interface leave the listener null.
        if (context is ItemClickListener) {
            itemClickListener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment holds no reference to a context it is no longer attached to.
        itemClickListener = null
    }
}
