package com.prilano.greenradio.view.video.viewmodel

import androidx.lifecycle.LiveDataScope
import com.prilano.greenradio.data.model.video.VideoPost
import com.prilano.greenradio.util.ResourceData

/**
     * Retrieves more category video data from the repository and emits the loading state and result.
     *
     * @param viewModel The view model holding the video repository.
     * @param category The category of the video.
     * @param offset The offset parameter.
     */
   internal suspend fun LiveDataScope<ResourceData<List<VideoPost>>>.loadMoreCategoryVideos(
        viewModel: VideoViewModel,
        category: String,
        offset: Int
    ) {

        // Loading is emitted before the request so observers can show progress while the call
        // suspends.
        emit(ResourceData.Loading)
        try {
            val response = viewModel.videoRepository.getCategoryVideoData(category, offset)
            // A successful status with a null body is routed to the error branch instead of
            // emitting an empty success.
            if (response.isSuccessful && response.body() != null) {
                response.body()?.let { emit(ResourceData.Success(it)) }
            } else {
                emit(ResourceData.Error(response.message()))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception, including network failures, ends as an Error whose message may be
            // null.
            emit(ResourceData.Error(e.message))
        }
    }
