/*
 * Fetches the live stream schedule through the shared Retrofit service and returns the raw
 * Response, letting any exception reach the caller.
 */
package com.prilano.greenradio.data.repo

import com.prilano.greenradio.core.MyRetrofitBuilder
import com.prilano.greenradio.data.model.livestream.LiveStreamSchedule

import retrofit2.Response

class LiveStreamRepository {
    suspend fun getLiveStream247(): Response<LiveStreamSchedule> = MyRetrofitBuilder.liveStreamAPIService.getLiveStreamScheduleData()
}
