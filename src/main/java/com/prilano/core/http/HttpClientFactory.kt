/*
 * Creates clients: it returns a DefaultHttpClient with the given options and logger, typed only as
 * HttpClient.
 */
package com.prilano.core.http

import com.prilano.core.http.implementation.DefaultHttpClient
import com.prilano.core.logging.Logger

object HttpClientFactory {

    fun createHttpClient(
        options: HttpClient.Options,
        log: Logger
    ): HttpClient =
        DefaultHttpClient(
            options = options,
            log = log
        )
}
