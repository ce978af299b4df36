/*
 * Wraps whatever HttpResponse.Builder.build() catches, keeping it as the cause.
 */
package com.prilano.core.http.exception

class HttpResponseBuilderException(
    cause: Throwable
) : Throwable(cause)
