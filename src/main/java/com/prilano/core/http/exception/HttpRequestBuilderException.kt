/*
 * A Throwable that only wraps a cause and adds no message.
 */
package com.prilano.core.http.exception

class HttpRequestBuilderException(
    cause: Throwable
) : Throwable(cause)
