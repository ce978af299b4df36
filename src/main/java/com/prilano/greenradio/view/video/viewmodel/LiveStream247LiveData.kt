/*
 * Emits Loading, then fetches the 24/7 live-stream schedule once. A usable schedule is passed
 * through getCurrentLiveStream and emitted as Success, and failures are emitted as Error.
 */
package com.prilano.greenradio.view.video.viewmodel

import androidx.lifecycle.LiveDataScope
import com.prilano.greenradio.data.model.livestream.LiveStreamSchedule
import com.prilano.greenradio.util.ResourceData

suspend fun LiveDataScope<ResourceData<LiveStreamSchedule>>.liveStream247LiveData(model: VideoViewModel) {
    emit(ResourceData.Loading)

    try {
        val response = model.liveStreamRepository.getLiveStream247()

        // Anything other than a successful response with a body emits Error with the response
        // message.
        if (response.isSuccessful && response.body() != null) {
            val schedule = response.body() as LiveStreamSchedule? ?: return
            val updatedSchedule: LiveStreamSchedule = model.getCurrentLiveStream(schedule)
            emit(ResourceData.Success(updatedSchedule))
        } else {
            emit(ResourceData.Error(response.message()))
        }
    } catch (e: Exception) {
        // Exceptions from the request or the processing are emitted as Error with the exception
        // message.
        e.printStackTrace()
        emit(ResourceData.Error(e.message))
    }
}
