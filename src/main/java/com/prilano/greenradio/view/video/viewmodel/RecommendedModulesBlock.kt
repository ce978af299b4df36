/*
 * Emits Loading, then loads video data only for the first recommended module and emits Success or
 * Error for that one response.
 */
package com.prilano.greenradio.view.video.viewmodel

import androidx.lifecycle.LiveDataScope
import com.prilano.greenradio.data.model.video.VideoData
import com.prilano.greenradio.util.ResourceData

internal suspend fun LiveDataScope<ResourceData<VideoData>>.loadRecommendedModules(viewModel: VideoViewModel) {
    emit(ResourceData.Loading)
    try {
        val modules = viewModel.videoRepository.getRecommendedModules()
        // With an empty module list nothing more is emitted, so the last value stays Loading.
        modules.firstOrNull()?.let { recommendedModule ->
            val response = viewModel.videoRepository.getVideoData(recommendedModule)
            if (response.isSuccessful && response.body() != null) {
                response.body()?.let { video ->
                    emit(ResourceData.Success(viewModel.getVideoDataSource(video)))
                }
            } else {
                emit(ResourceData.Error(response.message()))
            }
        }
    } catch (exception: Exception) {
        exception.printStackTrace()
        // Exceptions from either repository call end here, and the message passed on may be null.
        emit(ResourceData.Error(exception.message))
    }
}
