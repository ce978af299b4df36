package com.prilano.advertising.parser

import com.prilano.advertising.feed.Feed

/**
 *
 * This interface helps to
 * 1. Specifying the contract for
 *    parsing the Feed versions.
 *
 */
interface FeedParser {
    /**
     * Returns null when the content cannot be parsed into a feed.
     */
    fun parse(jsonString: String): Feed?
}
