/*
 * A Throwable that only wraps a cause and adds no message.
 */
package com.prilano.core.http.exception

class HttpClientOptionsBuilderException(
    cause: Throwable
) : Throwable(cause)
