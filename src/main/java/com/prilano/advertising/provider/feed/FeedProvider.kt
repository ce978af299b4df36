/*
 * Supplies the advertising feed asynchronously, or null when none is available.
 */
package com.prilano.advertising.provider.feed

import com.prilano.advertising.feed.Feed

interface FeedProvider {
    suspend fun fetchFeed(): Feed?
}
