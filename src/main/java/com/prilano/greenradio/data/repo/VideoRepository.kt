/*
 * Wraps the shared Retrofit video service to load module names and video post lists. The two
 * module-name methods catch every exception and return a fresh list. That list is empty after a
 * failure, a non-success response or an empty body. The remaining methods return the raw Response
 * and let exceptions propagate, so callers check success themselves.
 */
package com.prilano.greenradio.data.repo

import com.prilano.greenradio.core.MyRetrofitBuilder
import com.prilano.greenradio.data.model.video.VideoData
import com.prilano.greenradio.data.model.video.VideoPost

import retrofit2.Response

class VideoRepository {
    suspend fun getModules(): List<String> {
        val tempList = ArrayList<String>()
        try {
            val response = MyRetrofitBuilder.videoAPIService.getModules()
            // body() can be null, for example on an error response; comparing to true treats that
            // null as false.
            if (response.body()?.isNotEmpty() == true) {
                // The non-null assertion relies on the check just above; the body is read twice
                // from the same response.
                tempList.addAll(response.body()!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return tempList
    }

    suspend fun getRecommendedModules(): List<String> {
        val tempList = ArrayList<String>()
        try {
            val response = MyRetrofitBuilder.videoAPIService.getRecommendModules()
            if (response.body()?.isNotEmpty() == true) {
                tempList.addAll(response.body()!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return tempList
    }

    /**
     * The offset defaults to 0 when omitted, but an explicit null is forwarded to the service
     * as-is.
     */
    suspend fun getLatestVideoData(offset: Int? = 0): Response<List<VideoPost>> = MyRetrofitBuilder.videoAPIService.getLatestVideoData(offset = offset)

    suspend fun getLatestVideoDataIfNoLiveStream(): Response<List<VideoPost>> = MyRetrofitBuilder.videoAPIService.getLatestVideoDataIfNoLiveStream()

    suspend fun getPopularVideoData(offset: Int? = 0): Response<List<VideoPost>> = MyRetrofitBuilder.videoAPIService.getPopularVideoData(offset = offset)

    suspend fun getCategoryVideoData(category: String?, offset: Int? = 0): Response<List<VideoPost>> = MyRetrofitBuilder.videoAPIService.getCategoryVideoData(category = category, offset = offset)

    suspend fun getVideoData(module: String): Response<VideoData> = MyRetrofitBuilder.videoAPIService.getVideoData(module)
}
