/*
 * Holds a finished HTTP response and the Builder that assembles it. The Builder's setters return
 * the builder so calls can chain. build() is the only way into the private constructor: it checks
 * that a request is set and that the code is in 100..599, and rethrows any failure as
 * HttpResponseBuilderException. A null message or body becomes an empty string. The copy
 * constructor lets an existing response be rebuilt with changes.
 */
package com.prilano.core.http

import com.prilano.core.http.exception.HttpResponseBuilderException

data class HttpResponse(
    val request: HttpRequest,
    val message: String,
    val code: Int,
    val headers: Map<String, ArrayList<String>>,
    val body: String
) {

    /**
     * Only build() calls this, after checking that request is non-null, so the !! does not throw
     * here.
     */
    private constructor(builder: Builder) : this(
        request = builder.request!!,
        message = builder.message,
        code = builder.code,
        headers = builder.headers,
        body = builder.body
    )

    open class Builder() {

        // Copies every field; headers is a fresh map with its own value lists.
        constructor(other: HttpResponse) : this() {
            request = other.request
            message = other.message
            code = other.code
            headers = other.headers.mapValues { ArrayList(it.value) }.toMutableMap()
            body = other.body
        }

        internal var message: String = ""
        fun message(value: String?) = apply {
            this.message = value ?: ""
        }

        // Starts at -1, outside 100..599, so build() fails unless code() was called.
        internal var code: Int = -1

        fun code(value: Int) = apply {
            this.code = value
        }

        internal var headers: MutableMap<String, ArrayList<String>> = mutableMapOf()
        fun header(key: String, value: String) = apply {
            // The key is trimmed, and the call does nothing when the trimmed key or the value is
            // empty: " Accept " is stored as "Accept", and " " stores nothing.
            val realKey = key.trim().takeIf { it.isNotEmpty() && value.isNotEmpty() }

            realKey?.also {
                if (headers[it] == null) {
                    headers[it] = arrayListOf()
                }
                // Keeps each value once per key, so adding ("Accept", "json") twice leaves one
                // entry.
                if (!headers[it]!!.contains(value)) {
                    headers[it]!!.add(value)
                }
            }
        }

        internal var body: String = ""
        fun body(value: String?) = apply {
            this.body = value ?: ""
        }

        internal var request: HttpRequest? = null

        fun request(value: HttpRequest) = apply {
            this.request = value
        }

        @Throws(HttpResponseBuilderException::class)
        fun build(): HttpResponse {
            return try {
                require(request != null) { "Required parameter request is not set" }
                require(code in 100..599) { "Required parameter code must be >= 100 and <= 599" }
                HttpResponse(this)
            } catch (t: Throwable) {
                throw HttpResponseBuilderException(t)
            }
        }
    }
}
