/*
 * Suspend wrapper that passes getRecommendedModules through, so any exception from the repository
 * reaches the caller.
 */
package com.prilano.greenradio.view.video.viewmodel

import com.prilano.greenradio.data.repo.VideoRepository

suspend fun fetchRecommendedModules(repository: VideoRepository) = repository.getRecommendedModules()
