/*
 * Wraps any Throwable raised while DefaultHttpClient executes a request.
 */
package com.prilano.core.http.exception

class HttpResponseException(
    cause: Throwable
) : Throwable(cause)
