/*
 * Declares a suspending Retrofit call that fetches the live-stream schedule and returns the raw
 * Response for callers to check.
 */
package com.prilano.greenradio.data.api

import com.prilano.greenradio.data.model.livestream.LiveStreamSchedule

import retrofit2.Response
import retrofit2.http.GET

interface LiveStreamAPIService {

    // Get live stream schedule data
    @GET("wp-json/rdm-grcn/v2/live-stream-schedule")
    suspend fun getLiveStreamScheduleData(): Response<LiveStreamSchedule>
}
