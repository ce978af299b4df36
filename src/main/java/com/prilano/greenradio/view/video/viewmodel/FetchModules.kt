/*
 * Suspend wrapper that returns the repository's getModules result as is, with no caching or error
 * handling.
 */
package com.prilano.greenradio.view.video.viewmodel

import com.prilano.greenradio.data.repo.VideoRepository

suspend fun fetchModules(repository: VideoRepository) =
    repository.getModules()
