package com.prilano.greenradio.view.video.viewmodel

import androidx.lifecycle.LiveDataScope
import com.prilano.greenradio.data.model.video.VideoPost
import com.prilano.greenradio.util.ResourceData

/**
     * Retrieves more Popular video data from the repository and emits the loading state and result.
     *
     * @param viewModel The view model holding the video repository.
     * @param offset The offset parameter.
     */
    internal suspend  fun LiveDataScope<ResourceData<List<VideoPost>>>.loadMorePopularVideos(
        viewModel: VideoViewModel,
        offset: Int
    ) {

        // Observers receive Loading first, then exactly one Success or Error for this offset.
        emit(ResourceData.Loading)
        try {
            val response = viewModel.videoRepository.getPopularVideoData(offset)
            // Success is emitted only when the status is successful and a body is present;
            // otherwise the response message becomes the error.
            if (response.isSuccessful && response.body() != null) {
                response.body()?.let { emit(ResourceData.Success(it)) }
            } else {
                emit(ResourceData.Error(response.message()))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The exception message can be null, so observers must handle an Error without text.
            emit(ResourceData.Error(e.message))
        }
    }
