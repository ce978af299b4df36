/*
 * Suspend wrapper that returns whatever getLiveStream247 yields, so callers only need a
 * repository.
 */
package com.prilano.greenradio.view.video.viewmodel

import com.prilano.greenradio.data.repo.LiveStreamRepository

suspend fun fetchLiveStreamSchedule(repository: LiveStreamRepository) =
    repository.getLiveStream247()
