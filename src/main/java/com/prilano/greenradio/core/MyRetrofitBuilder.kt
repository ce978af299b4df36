/*
 * Supplies shared Retrofit service objects for the video and live-stream endpoints. Every value is
 * lazy, so nothing is built until a service is first used. Using a service first builds the shared
 * Retrofit builder, which builds the single OkHttp client and reads the base URL from preferences.
 * Both services share that client, but each calls build() separately and so gets its own Retrofit
 * instance.
 */
package com.prilano.greenradio.core

import android.content.Context

import com.prilano.greenradio.App
import com.prilano.greenradio.R
import com.prilano.greenradio.data.api.LiveStreamAPIService
import com.prilano.greenradio.data.api.VideoAPIService

import java.util.concurrent.TimeUnit

import androidx.preference.PreferenceManager

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object MyRetrofitBuilder {

    val mContext : Context by lazy { App.getContext() }

    private val okHttpClient: OkHttpClient by lazy {
        val httpLogginInterceptor = HttpLoggingInterceptor()
        // BASIC logs only the request and response lines, not headers or bodies.
        httpLogginInterceptor.level = HttpLoggingInterceptor.Level.BASIC
        OkHttpClient.Builder()
            .addInterceptor(httpLogginInterceptor)
            .connectTimeout(1, TimeUnit.MINUTES)
            .retryOnConnectionFailure(true)
            .build()
    }

    /**
     * The debug_mode preference (false when unset) is read once, when this builder is first
     * created, so changing it later leaves the base URL unchanged for the rest of the process.
     */
    private val retrofitBuilder: Retrofit.Builder by lazy{
        Retrofit.Builder()
            .baseUrl(if(PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("debug_mode", false))mContext.getString(R.string.video_staging_end_point)
            else mContext.getString(R.string.video_production_end_point))
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
    }

    val videoAPIService: VideoAPIService by lazy {
        retrofitBuilder
            .build()
            .create(VideoAPIService::class.java)
    }

    val liveStreamAPIService: LiveStreamAPIService by lazy {
        retrofitBuilder
            .build()
            .create(LiveStreamAPIService::class.java)
    }

}
