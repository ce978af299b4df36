/*
 * Fetches the advertising feed for the app's package over HTTP and parses it into a version 1
 * feed. The request and the parsing run on the IO dispatcher. The parsed value is written to a
 * local from inside that block and returned once the block completes. An HttpResponseException is
 * logged and yields null, while any other exception reaches the caller.
 */
package com.prilano.advertising.provider.feed.implementation

import com.prilano.advertising.AdvertisingManager
import com.prilano.advertising.config.Environment
import com.prilano.advertising.feed.v1.implementation.FeedV1
import com.prilano.advertising.logger.AdLogger
import com.prilano.advertising.parser.FeedParserFactory
import com.prilano.advertising.provider.feed.FeedProvider
import com.prilano.core.http.HttpClient
import com.prilano.core.http.HttpRequest
import com.prilano.core.http.exception.HttpResponseException
import com.prilano.core.parser.ParserFactory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FeedV1Provider(
    private val packageName: String,
    private val httpClient: HttpClient,
    private val logger: AdLogger
) : FeedProvider {

    private val TAG = AdvertisingManager.TAG + " | " + FeedProvider::class.java.simpleName

    override suspend fun fetchFeed(): FeedV1? {
        // Stays null if the request throws HttpResponseException before parsing assigns it.
        var feedResult: FeedV1? = null
        try {
            withContext(Dispatchers.IO) {
                val request = HttpRequest.Builder()
                    .url(Environment.getFeedUrl(packageName))
                    .get()
                    .build()

                val response = httpClient.execute(request)

                logger.d(TAG, "Response Code = ${response.code} Response Message = ${response.message}")
                logger.d(TAG, "Response body = ${response.body}")

                // Each fetch creates a new parser, pairing the v1 feed parser with the JSON parser
                // from ParserFactory.
                val parserFactory = FeedParserFactory(logger).createFeedParserV1(
                    ParserFactory.getJsonParser()
                )
                feedResult = parserFactory.parse(response.body)
            }
        } catch (e: HttpResponseException) {
            logger.e(TAG, e.message)
            e.printStackTrace()
        }
        return feedResult
    }
}
