/*
 * Emits Loading, then fetches the module list and requests video data for every module at once,
 * emitting one Success or Error per response in the module list's order. Any exception emits a
 * single Error instead.
 */
package com.prilano.greenradio.view.video.viewmodel

import androidx.lifecycle.LiveDataScope
import com.prilano.greenradio.data.model.video.VideoData
import com.prilano.greenradio.util.ResourceData
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal suspend fun LiveDataScope<ResourceData<VideoData>>.loadOtherModules(viewModel: VideoViewModel) {
    emit(ResourceData.Loading)
    try {
        val modules = viewModel.videoRepository.getModules()
        coroutineScope {
            // Every request starts before any is awaited. If one fails, awaitAll rethrows that
            // failure, the others are cancelled, and the catch below handles it.
            val deferred = modules.map { module -> async { viewModel.videoRepository.getVideoData(module) } }
            val response = deferred.awaitAll()
            response.forEach { result ->
                if (result.isSuccessful && result.body() != null) {
                    result.body()?.let { video ->
                        emit(ResourceData.Success(viewModel.getVideoDataSource(video)))
                    }
                } else {
                    emit(ResourceData.Error(result.message()))
                }
            }
        }
    } catch (exception: Exception) {
        exception.printStackTrace()
        emit(ResourceData.Error(exception.message))
    }
}
