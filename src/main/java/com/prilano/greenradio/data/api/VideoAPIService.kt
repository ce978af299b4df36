package com.prilano.greenradio.data.api

import com.prilano.greenradio.data.model.video.VideoData
import com.prilano.greenradio.data.model.video.VideoPost

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every call resolves against the staging or production base URL picked when MyRetrofitBuilder
 * first builds its Retrofit instance.
 */
interface VideoAPIService {

    // Get module recourse and config data from video widget
    @GET("wp-json/rdm-grcn/v2/widgets/{module}")
    suspend fun getVideoData(
        @Path("module") module: String): Response<VideoData>

    //Get view more list data
    @GET("wp-json/rdm-grcn/v2/widgets/{module}")
    suspend fun getViewMoreData(
        @Path("module") module: String): Response<com.prilano.greenradio.data.model.video.VideoData>

    //Get modules name for video home page
    @GET("wp-json/rdm-grcn/v2/sidebars/video-page")
    suspend fun getModules(): Response<List<String>>

    //Get latest video data
    @GET("wp-json/rdm-grcn/v2/videos")
    suspend fun getLatestVideoData(
        @Query("count") count: Int? = 20,
        @Query("offset") offset: Int?,
        @Query("orderby") orderby: String? = "date_published"
    ): Response<List<com.prilano.greenradio.data.model.video.VideoPost>>

    // Get latest video data if no show on now
    @GET("wp-json/rdm-grcn/v2/videos")
    suspend fun getLatestVideoDataIfNoLiveStream(
        @Query("count") count: Int? = 1,
        @Query("orderby") orderby: String? = "date_published"
    ): Response<List<com.prilano.greenradio.data.model.video.VideoPost>>

    //Get modules name for videos recommendation page
    @GET("wp-json/rdm-grcn/v2/sidebars/video-recommended")
    suspend fun getRecommendModules(): Response<List<String>>

    //Get popular video data
    @GET("wp-json/rdm-grcn/v2/videos")
    suspend fun getPopularVideoData(
        @Query("count") count: Int? = 20,
        @Query("offset") offset: Int?,
        @Query("orderby") category: String? = "popularity"
    ): Response<List<com.prilano.greenradio.data.model.video.VideoPost>>

    //Get category video data
    @GET("wp-json/rdm-grcn/v2/videos")
    suspend fun getCategoryVideoData(
        @Query("count") count: Int? = 20,
        @Query("offset") offset: Int?,
        @Query("category") category: String?
    ): Response<List<com.prilano.greenradio.data.model.video.VideoPost>>

}
