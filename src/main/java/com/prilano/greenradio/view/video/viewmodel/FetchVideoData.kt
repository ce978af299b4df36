/*
 * Suspend wrapper that forwards videoId unchanged to getVideoData, leaving empty or invalid IDs
 * for the repository to handle.
 */
package com.prilano.greenradio.view.video.viewmodel

import com.prilano.greenradio.data.repo.VideoRepository

suspend fun fetchVideoData(
    repository: VideoRepository,
    videoId: String
) = repository.getVideoData(videoId)
