/*
 * Shows a paged grid of video posts for one VideoData and fetches further pages from
 * VideoViewModel when the list is scrolled to the bottom. The VideoData travels in the fragment
 * arguments: onCreate reads it and hands it to the view model, onCreateView builds the binding and
 * an empty adapter, and onViewCreated adds the first posts. Each later page is chosen by the
 * selected data's source (popular, latest or a category) and is requested with the number of
 * VideoPost items already listed as its offset. After each page, ads from
 * VideoFragment.videoAdList are inserted at their keyed positions. isLoadingMore is set when a
 * request starts and cleared when the progress bar is hidden, so scroll events cannot start
 * overlapping requests.
 */
package com.prilano.greenradio.view.video

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prilano.advertising.feed.v1.Ad
import com.prilano.greenradio.AppActivity
import com.prilano.greenradio.R
import com.prilano.greenradio.data.model.video.VideoData
import com.prilano.greenradio.data.model.video.VideoPost
import com.prilano.greenradio.databinding.FragmentVideoModuleViewMoreBinding
import com.prilano.greenradio.util.ResourceData
import com.prilano.greenradio.view.video.adapter.ViewMoreRecyclerViewAdapter
import com.prilano.greenradio.view.video.viewmodel.VideoViewModel

class VideoModuleViewMoreFragment : Fragment() {

    /**
     * Read from the arguments in onCreate. If no argument was given it stays null, the view model
     * is not set and no first page is shown.
     */
    private var videoData: VideoData? = null

    /**
     * Binding variables
     */
    lateinit var videoModuleViewMoreBinding: FragmentVideoModuleViewMoreBinding

    /**
     * Adapters
     */
    lateinit var viewMoreRecyclerViewAdapter: ViewMoreRecyclerViewAdapter

    /**
     * Fragment's ViewModel
     */
    private val videoViewModel: VideoViewModel by viewModels()

    /**
     * Holds the host activity only while it implements ItemClickListener. It is cleared in
     * onDetach, so taps made while it is null are dropped.
     */
    private var itemClickListener: ItemClickListener? = null

    /**
     * Guards loadMore against repeated bottom-of-list scroll events.
     */
    private var isLoadingMore = false

    interface ItemClickListener {
        /**
         * The parameter is Any because the adapter list mixes VideoPost items with Ad items.
         */
        fun onItemSelected(videoPost: Any)
    }

    companion object {
        const val NAME = "VideoModuleViewMoreFrag"
        const val VIDEO_DATA_PARAM_KEY = "videoData"

        @JvmStatic
        fun newInstance(videoData: VideoData): VideoModuleViewMoreFragment {
            return VideoModuleViewMoreFragment().apply {
                val args = Bundle()
                args.putParcelable(VIDEO_DATA_PARAM_KEY, videoData)
                this.arguments = args
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The untyped getParcelable overload is deprecated on newer API levels, so the warning
            // is suppressed.
            @Suppress("DEPRECATION")
            videoData = it.getParcelable(VIDEO_DATA_PARAM_KEY)
        }
        videoData?.let {
            // From here on, the title and the paging source are read from the view model's
            // selectedVideoData, not from this field.
            videoViewModel.setVideoData(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        videoModuleViewMoreBinding = FragmentVideoModuleViewMoreBinding.inflate(layoutInflater)
        videoModuleViewMoreBinding.viewMoreBackImageView.setOnClickListener {
            requireActivity().onBackPressed()
        }
        // Must run after inflation, because setLayoutManager and the scroll listener use the
        // binding.
        initRecyclerView()
        return videoModuleViewMoreBinding.root
    }

    private fun initRecyclerView() {
        //setup view more video list recyclerview
        setLayoutManager()
        // A freshly built view has no request in flight, so the flag is reset.
        isLoadingMore = false

        // The adapter starts empty and is filled by onViewCreated. Item clicks go to whatever
        // listener is attached at that moment.
        viewMoreRecyclerViewAdapter = ViewMoreRecyclerViewAdapter(arrayListOf()) {
            itemClickListener?.onItemSelected(it)
        }
        videoModuleViewMoreBinding.viewMoreModuleRecyclerView.adapter = viewMoreRecyclerViewAdapter

        videoModuleViewMoreBinding.viewMoreModuleRecyclerView.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Direction 1 asks whether the list can still scroll down; false means the bottom
                // is reached. This fires on every scroll event at the bottom, so a new request
                // starts only when no earlier one is still loading.
                if (!recyclerView.canScrollVertically(1) && !isLoadingMore) {
                    isLoadingMore = true
                    loadMore()
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        videoModuleViewMoreBinding.textViewModuleTitle.text =
            (videoViewModel.selectedVideoData.value as VideoData?)?.title

        // The first page comes from the argument VideoData. Later pages come from the view model.
        videoData?.videoPosts?.let {
            viewMoreRecyclerViewAdapter.addMoreData(it)
        }

        // Places any ads whose positions already fall inside the first page.
        updateListWithAdData()
    }

    fun loadMore() {
        // Only VideoPost items are counted, so inserted ads do not shift paging. For example, 20
        // posts plus 2 ads give 22 items, but the offset is 20.
        var listSize =
            viewMoreRecyclerViewAdapter.listVideoPost.filterIsInstance<VideoPost>().size
        val videoData = videoViewModel.selectedVideoData.value as VideoData?
        if (videoData?.source == "popular") {
            getMorePopularVideos(listSize)
        } else if (videoData?.source == "latest") {
            getMoreLatestVideos(listSize)
        } else {
            // Any other source falls back to the category. If the category is blank or missing, no
            // request is made.
            videoData?.let {
                val category = it.category.orEmpty()
                if (category.isNotEmpty()) {
                    getMoreCategoryVideos(category, listSize)
                }
            }
        }
    }

    /**
     * Get more popular videos on scroll and add it to the list
     */
    private fun getMorePopularVideos(offset: Int) {
        // The observer is tied to the view lifecycle, so it stops receiving results once the view
        // is destroyed.
        videoViewModel.getMorePopularVideos(offset)
            .observe(viewLifecycleOwner) { resourceData ->
                when (resourceData) {
                    is ResourceData.Loading -> {
                        loadMoreVisibility(View.VISIBLE)
                    }

                    is ResourceData.Error -> {
                        loadMoreVisibility(View.GONE)
                    }

                    is ResourceData.Success -> {
                        // Hiding the progress bar also clears isLoadingMore, which allows the next
                        // page request.
                        loadMoreVisibility(View.GONE)
                        viewMoreRecyclerViewAdapter.addMoreData(resourceData.data)
                        // The new items may bring more ad keys within range, so ads are applied
                        // again.
                        updateListWithAdData()
                    }
                }
            }
    }

    /**
     * Same flow as getMorePopularVideos, for the latest feed.
     */
    private fun getMoreLatestVideos(offset: Int) {
        videoViewModel.getMoreLatestVideos(offset)
            .observe(viewLifecycleOwner) { resourceData ->
                when (resourceData) {
                    is ResourceData.Loading -> {
                        loadMoreVisibility(View.VISIBLE)
                    }

                    is ResourceData.Error -> {
                        loadMoreVisibility(View.GONE)
                    }

                    is ResourceData.Success -> {
                        loadMoreVisibility(View.GONE)
                        viewMoreRecyclerViewAdapter.addMoreData(resourceData.data)
                        updateListWithAdData()
                    }
                }
            }
    }

    /**
     * Same flow as getMorePopularVideos, for the given category.
     */
    private fun getMoreCategoryVideos(category: String, offset: Int) {
        videoViewModel.getMoreCategoryVideos(category, offset)
            .observe(viewLifecycleOwner) { resourceData ->
                when (resourceData) {
                    is ResourceData.Loading -> {
                        loadMoreVisibility(View.VISIBLE)
                    }

                    is ResourceData.Error -> {
                        loadMoreVisibility(View.GONE)
                    }

                    is ResourceData.Success -> {
                        loadMoreVisibility(View.GONE)
                        viewMoreRecyclerViewAdapter.addMoreData(resourceData.data)
                        updateListWithAdData()
                    }
                }
            }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is only set when the host activity implements the interface. Otherwise
        // clicks are ignored.
        if (context is ItemClickListener) {
            itemClickListener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        itemClickListener = null
    }

    private fun updateListWithAdData() {
        // The shared ad map may not be initialized yet. In that case the list is left without ads.
        if (!VideoFragment.isVideoAdListInitialized()) return
        val videoWithAdsMap = VideoFragment.videoAdList
        if (!videoWithAdsMap.isNullOrEmpty()) {
            for (position in videoWithAdsMap.keys) {
                // itemCount is read again for each key, because every insertion grows the list by
                // one. For example, with keys 5, 12 and 30 and 22 items, ads go in at 5 and 12,
                // and 30 waits for a later page.
                if (position < viewMoreRecyclerViewAdapter.itemCount && videoWithAdsMap[position] != null) {
                    val ad = viewMoreRecyclerViewAdapter.getItemAtPosition(position)
                    // An Ad already at this position was placed by an earlier pass, so it is
                    // skipped instead of inserting a duplicate.
                    if (ad !is Ad) {
                        viewMoreRecyclerViewAdapter.addPositionItem(
                            position,
                            videoWithAdsMap[position] as Any
                        )
                    } else {
                        // The remaining keys are still checked, since later ones may have come
                        // into range with the latest page.
                        continue
                    }
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // column_size can differ between configurations, so a new grid manager is built with the
        // current column count.
        setLayoutManager()
    }

    private fun setLayoutManager() {
        val gridLayoutManager =
            GridLayoutManager(
                requireContext(), this.resources.getInteger(R.integer.column_size),
                RecyclerView.VERTICAL, false
            )
        videoModuleViewMoreBinding.viewMoreModuleRecyclerView.layoutManager = gridLayoutManager
        // Ad rows (view type 2) take a whole row. Every other item takes one column.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // view type 2 (ads) spans the full row
                return if (viewMoreRecyclerViewAdapter.getItemViewType(position) == 2
                ) gridLayoutManager.spanCount else 1
            }
        }
    }

    /**
     * Restores the breaking-news alert and the dock player on AppActivity hosts. Any other
     * activity is left untouched.
     */
    override fun onDestroy() {
        super.onDestroy()
        (activity as? AppActivity)?.enableBreakingNewsAlert(true)
        (activity as? AppActivity)?.enableDockPlayer()
    }

    private fun loadMoreVisibility(visibility: Int) {
        this.videoModuleViewMoreBinding.loadMoreProgressBar.visibility = visibility
        // Only GONE clears the flag. Because Error and Success both pass GONE, a failed page can
        // be requested again on the next scroll to the bottom.
        if (visibility == View.GONE) isLoadingMore = false
    }
}
