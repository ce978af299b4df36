package com.prilano.advertising.parser

import com.prilano.advertising.logger.AdLogger
import com.prilano.advertising.parser.implementation.FeedParserV1
import com.prilano.core.parser.Parser

/**
 *
 * This class helps to
 * 1. Creating the feed parser.
 *
 */
class FeedParserFactory(private val logger: AdLogger) {

    /**
     * Every parser made here shares the factory's logger.
     */
    fun createFeedParserV1(parser: Parser): FeedParserV1 {
        return FeedParserV1(parser, logger)
    }

}
