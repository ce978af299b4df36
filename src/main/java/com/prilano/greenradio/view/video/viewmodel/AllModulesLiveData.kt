/*
 * Emits a stream of ResourceData values into a LiveData builder, starting with Loading. Module
 * names from two repository calls are fetched concurrently and merged, and each module is then
 * fetched in parallel. The live-stream schedule is fetched afterwards and added to the same
 * response list. The schedule, or the latest video when there is no 24/7 stream, is emitted first,
 * then each VideoData response as Success and each failed response as Error.
 */
package com.prilano.greenradio.view.video.viewmodel

import androidx.lifecycle.LiveDataScope
import com.prilano.greenradio.data.model.livestream.LiveStreamSchedule
import com.prilano.greenradio.data.model.video.VideoData
import com.prilano.greenradio.util.ResourceData
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import retrofit2.Response

suspend fun LiveDataScope<ResourceData<Any>>.allModulesLiveData(model: VideoViewModel) {
    coroutineScope {

        emit(ResourceData.Loading)

        try {

            // Both name lists are fetched at once inside this coroutineScope, and awaitAll waits
            // for both before the results are flattened into one list.
            val deferredListOfDeferredVideoModule: List<Deferred<List<String>>> = listOf(
                async {
                    fetchModules(model.videoRepository)
                },
                async {
                    fetchRecommendedModules(model.videoRepository)
                }
            )

            val listOfVideoModules: List<String>? = deferredListOfDeferredVideoModule.awaitAll().flatten()

            listOfVideoModules?.let {
                // With no module names the scope returns here, so Loading stays the last value
                // emitted.
                if (it.isEmpty()) return@coroutineScope

                // Each module name is fetched in its own coroutine, and the results keep the order
                // of the names.
                val deferredListOfApiResponse: List<Deferred<Response<*>>> = it.map {
                    async {
                        fetchOtherModule(model, it)
                    }
                }

                var apiResponseList: List<Response<*>> = deferredListOfApiResponse.awaitAll()

                // The schedule request starts only after every module response has arrived, so it
                // runs after them rather than beside them.
                val deferredResponse: Deferred<Response<*>> = async {
                    fetchLiveStreamSchedule(model.liveStreamRepository)
                }

                val response = deferredResponse.await()
                apiResponseList = apiResponseList.plus(response)


                // The schedule is found by the type of its body, so its position in the list does
                // not matter.
                val scheduleResponse = apiResponseList.firstOrNull {
                    it.body() is LiveStreamSchedule
                }

                val schedule = scheduleResponse?.body() as LiveStreamSchedule?

                schedule?.livestream247 ?: run {
                    // This runs when the schedule is missing or its livestream247 is null, and
                    // only the first latest video is emitted.
                    model.videoRepository.getLatestVideoDataIfNoLiveStream().body()?.let {
                        it.firstOrNull()?.let { latest -> emit(ResourceData.Success(latest)) }
                    }
                }

                schedule?.let {
                    emit(ResourceData.Success(model.getCurrentLiveStream(it)))
                }

                // The schedule response is in this list too: when successful, it emits nothing
                // here because its body is not VideoData.
                apiResponseList.forEach {
                    if (it.isSuccessful && it.body() != null) {
                        val data = it.body()
                        if (data is VideoData) {
                            emit(ResourceData.Success(model.getVideoDataSource(data)))
                        }
                    } else {
                        emit(ResourceData.Error(it.message()))
                    }
                }

            }

        } catch (e: Exception) {
            // An exception from any fetch or await ends processing here and is emitted as Error
            // with its message.
            e.printStackTrace()
            emit(ResourceData.Error(e.message))
        }
    }
}
