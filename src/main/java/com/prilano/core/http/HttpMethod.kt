/*
 * A fixed table of methods; GET and DELETE are the only ones marked as sending no body.
 */
package com.prilano.core.http

/**
 * The HTTP method of a request: type is the name sent on the wire, requiresBody says whether the
 * request must carry a body.
 */
enum class HttpMethod(val type: String, val requiresBody: Boolean) {
    GET("GET", false),
    POST("POST", true),
    PUT("PUT", true),
    PATCH("PATCH", true),
    DELETE("DELETE", false)
}
