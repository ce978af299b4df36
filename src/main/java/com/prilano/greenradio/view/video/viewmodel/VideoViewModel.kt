/*
 * Serves video and livestream data to screens through LiveData. The selected video sits in a
 * MutableLiveData that setVideoData writes and selectedVideoData exposes read-only. Each module or
 * paging load wraps a liveData builder that switches to Dispatchers.IO and passes its scope and
 * this view model to a loader function, which supplies the ResourceData results.
 * getVideoDataSource fills a VideoData's post list from the repository matching its source.
 * getCurrentLiveStream trims a schedule to the streams running now, and both helpers change the
 * object passed in and return that same object.
 */
package com.prilano.greenradio.view.video.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.prilano.greenradio.data.model.livestream.LiveStreamSchedule
import com.prilano.greenradio.data.model.livestream.OtherLivestream
import com.prilano.greenradio.data.model.video.VideoData
import com.prilano.greenradio.data.model.video.VideoPost
import com.prilano.greenradio.data.repo.LiveStreamRepository
import com.prilano.greenradio.data.repo.VideoRepository
import com.prilano.greenradio.util.CommonUtility.toDate
import com.prilano.greenradio.util.ResourceData
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

class VideoViewModel : ViewModel() {

    /**
     * Both repositories are vars, so they can be replaced; getVideoDataSource reads
     * videoRepository at the moment it runs.
     */
    var videoRepository: VideoRepository = VideoRepository()
    var liveStreamRepository: LiveStreamRepository = LiveStreamRepository()

    // Holds the selected video
    private val _selectedVideoData = MutableLiveData<VideoData>()
    val selectedVideoData: LiveData<VideoData> = _selectedVideoData

    // Publishes the selected video
    fun setVideoData(videoData: VideoData) {
        _selectedVideoData.value = videoData
    }

    val recommendedModules: LiveData<ResourceData<VideoData>>
        get() = liveData {
            return@liveData withContext(Dispatchers.IO){
                this@liveData.loadRecommendedModules(this@VideoViewModel)
            }
        }

    val otherModules: LiveData<ResourceData<VideoData>>
        get() = liveData {
            return@liveData withContext(Dispatchers.IO){
                this@liveData.loadOtherModules(this@VideoViewModel)
            }
        }

    val liveStream247: LiveData<ResourceData<LiveStreamSchedule>>
        get() = liveData {
            return@liveData withContext(Dispatchers.IO){
                this@liveData.liveStream247LiveData(this@VideoViewModel)
            }
        }

    val allModules: LiveData<ResourceData<Any>>
        get() = liveData {
            return@liveData withContext(Dispatchers.IO){
                this@liveData.allModulesLiveData(this@VideoViewModel)
            }
        }

    /**
     * The offset goes to the loader unchanged, and each call returns a new LiveData for that page.
     */
    fun getMorePopularVideos(offset: Int): LiveData<ResourceData<List<VideoPost>>> =
        liveData {
            return@liveData withContext(Dispatchers.IO){
                this@liveData.loadMorePopularVideos(this@VideoViewModel, offset)
            }
        }

    fun getMoreLatestVideos(offset: Int): LiveData<ResourceData<List<VideoPost>>> =
        liveData {
            return@liveData withContext(Dispatchers.IO){
                this@liveData.loadMoreLatestVideos(this@VideoViewModel, offset)
            }
        }

    fun getMoreCategoryVideos(category: String,offset: Int): LiveData<ResourceData<List<VideoPost>>> =
        liveData {
            return@liveData withContext(Dispatchers.IO) {
                this@liveData.loadMoreCategoryVideos(this@VideoViewModel, category, offset)
            }
        }

    // Appends the posts of the video data's source (popular, latest or category)
    internal suspend fun getVideoDataSource(videoData: VideoData): VideoData {
        val videoResponse: Response<List<VideoPost>>?
        when {
            // Matching is exact and case-sensitive, so any other value, such as "Popular", falls
            // through to the category branch.
            videoData.source.equals("popular") -> {
                videoResponse = videoRepository.getPopularVideoData()
            }

            videoData.source.equals("latest") -> {
                videoResponse = videoRepository.getLatestVideoData()
            }

            else -> {
                val category = videoData.category
                // A category source with a null or empty category returns the input as is, with no
                // request made.
                if (category.isNullOrEmpty()) {
                    return videoData
                }
                videoResponse = videoRepository.getCategoryVideoData(category)
            }
        }
        val videos = videoResponse?.body()
        // A null response or body also leaves the input unchanged, so to the caller a failed fetch
        // looks the same as one that found nothing.
        if (videos == null) return videoData

        (videoData.videoPosts)?.apply {
            addAll(videos)
        }

        return videoData
    }

    internal fun getCurrentLiveStream(livestreamData: LiveStreamSchedule): LiveStreamSchedule {
        // Current instant from the device clock; the Date comparisons below work on instants.
        val currentTime = Calendar.getInstance().time

        // Filter other livestreams when the current time is within start and stop times
        val currentOtherLivestreams = livestreamData.otherLivestreams
            ?.filter { livestream ->
                var isCurrent = false
                // Both comparisons are strict, so a stream is dropped at exactly its start or end
                // instant, or without either time.
                if (livestream.startTime?.toDate()?.let { currentTime.after(it) } == true &&
                    livestream.endTime?.toDate()?.let { currentTime.before(it) } == true
                ) {
                    isCurrent = true
                }
                isCurrent
            }
        // The schedule passed in is modified in place, and a null otherLivestreams stays null.
        // Example: a stream from 10:00 to 11:00 is kept at 10:30.
        livestreamData.otherLivestreams = currentOtherLivestreams as ArrayList<OtherLivestream>?
        return livestreamData
    }

}
