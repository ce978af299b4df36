package com.prilano.greenradio.view.video.viewmodel

import com.prilano.greenradio.data.model.video.VideoData
import retrofit2.Response

/**
     * Retrieves the video data of another module by its id.
     */
     internal suspend fun fetchOtherModule(viewModel: VideoViewModel, videoId: String): Response<VideoData>{
        // The raw response is returned, so callers must check its status and body and handle
        // exceptions.
        return  viewModel.videoRepository.getVideoData(videoId)
    }
