package com.prilano.advertising.parser.implementation

import com.prilano.advertising.AdvertisingManager
import com.prilano.advertising.feed.v1.implementation.FeedV1
import com.prilano.advertising.logger.AdLogger
import com.prilano.advertising.parser.FeedParser
import com.prilano.core.parser.Parser
import com.prilano.core.parser.exception.ParserDecodeException

/**
 *
 * This class helps to
 * 1. Parsing the V1 feed.
 *
 */
class FeedParserV1(private val parser: Parser, private val adLogger: AdLogger) : FeedParser {

    /**
     * The prefix groups this class's messages under the manager's tag.
     */
    private val TAG: String = "${AdvertisingManager.TAG} | ${FeedParserV1::class.java.simpleName}"

    /**
     * This method helps to
     * 1. Parse the JSON content into the V1 feed.
     *
     * @param jsonString, the content of the feed.
     * @return FeedV1, the parsed object.
     */
    @Suppress("TooGenericExceptionCaught")
    override fun parse(jsonString: String): FeedV1? {
        // Stays null when decoding fails, so the caller gets null instead of an exception.
        var feed: FeedV1? = null
        try {
            // Only ParserDecodeException is caught, so any other exception from decode reaches the
            // caller.
            feed = parser.decode(FeedV1.serializer(), jsonString)
            adLogger.d(TAG, "Ad Feed = $feed")
        } catch (e: ParserDecodeException) {
            adLogger.e(TAG, e.message)
            e.printStackTrace()
        }
        return feed
    }
}
