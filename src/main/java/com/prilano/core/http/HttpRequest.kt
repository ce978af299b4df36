/*
 * Describes one outgoing call and how to assemble it. Builder collects the url, query parameters,
 * headers and a method with its body, then build fills defaults, validates and freezes the result
 * into HttpRequest. The url must be set before any param call, because param rewrites the stored
 * url. url and method may each be set once, and header keeps repeated values only once.
 */
package com.prilano.core.http

import com.prilano.core.http.exception.HttpRequestBuilderException
import java.net.URL
import java.net.URLEncoder

data class HttpRequest(
    val url: String,
    val method: HttpMethod,
    val headers: Map<String, ArrayList<String>>,
    val body: Any,
) {

    /**
     * The forced non-null reads rely on build, which sets a method, gives a body to every method
     * and rejects a missing url before calling this.
     */
    private constructor(builder: Builder) : this(
        url = builder.url!!,
        method = builder.method!!,
        headers = builder.headers,
        body = builder.body!!
    )

    open class Builder {
        internal var headers: MutableMap<String, ArrayList<String>> = mutableMapOf()
        internal var url: String? = null
        internal var method: HttpMethod? = null
        internal var body: Any? = null

        constructor()

        constructor(other: HttpRequest) : this() {
            this.url = other.url
            this.method = other.method
            // Each value list is copied into a new ArrayList, so adding headers here does not
            // touch the source request's lists.
            this.headers = other.headers.mapValues { ArrayList(it.value) }.toMutableMap()
            this.body = other.body
        }

        @Throws(HttpRequestBuilderException::class)
        open fun url(value: String) =
            try {
                // A url of null or "" counts as unset, so url("") followed by url("x") is
                // accepted.
                require(url.isNullOrEmpty()) {
                    "url cannot be set more than once"
                }
                url = value
                this
            } catch (t: IllegalArgumentException) {
                throw HttpRequestBuilderException(t)
            }

        @Throws(HttpRequestBuilderException::class)
        open fun param(key: String, value: String) =
            try {
                // An empty key or value is ignored. Only the value is URL-encoded, and the key is
                // added as given.
                if (key.isNotEmpty() && value.isNotEmpty()) {
                    require(!url.isNullOrEmpty()) {
                        "url cannot be null or empty when adding query parameters"
                    }

                    // Rebuild the url as everything up to the host and port, then the existing path and query, then the new pair
                    URL(url).let { oldURL ->
                        val separator = when (oldURL.query.isNullOrEmpty()) {
                            true -> "?"
                            false -> "&"
                        }
                        val encValue = URLEncoder.encode(value, Charsets.UTF_8.name())
                        val hostnameIndex = url!!.indexOf(oldURL.authority) + oldURL.authority.length
                        val hostName = url!!.substring(0, hostnameIndex)
                        url = "$hostName${oldURL.file}$separator$key=$encValue"
                    }
                }
                this
            } catch (t: IllegalArgumentException) {
                throw HttpRequestBuilderException(t)
            }

        open fun header(key: String, value: String): Builder {
            // The key is trimmed but the value is not. A blank key or empty value leaves the
            // builder unchanged.
            val trimmedKey = key.trim().takeIf { it.isNotEmpty() && value.isNotEmpty() } ?: return this
            headers
                .getOrPut(trimmedKey) { arrayListOf() }
                .apply { if (!contains(value)) add(value) }
            return this
        }

        open fun get() = method(HttpMethod.GET, null)

        open fun post(body: String) = method(HttpMethod.POST, body)

        open fun post(body: Map<String, List<String>>) = method(HttpMethod.POST, body)

        // @JvmOverloads also gives Java callers a no-argument delete().
        @JvmOverloads
        open fun delete(body: String? = null) = method(HttpMethod.DELETE, body)

        open fun put(body: String) = method(HttpMethod.PUT, body)

        open fun patch(body: String) = method(HttpMethod.PATCH, body)

        @Throws(HttpRequestBuilderException::class)
        private fun method(method: HttpMethod, body: Any?) =
            try {
                // A second method choice throws, so get() followed by post(...) fails instead of
                // replacing the method.
                require(this.method == null) {
                    "Method already set to ${this.method}"
                }
                this.method = method
                this.body = body
                this
            } catch (t: IllegalArgumentException) {
                throw HttpRequestBuilderException(t)
            }

        @Throws(HttpRequestBuilderException::class)
        open fun build(): HttpRequest =
            try {
                // A request with no method chosen becomes GET.
                if (method == null) {
                    get()
                }

                if (method!!.requiresBody) {
                    // A body-requiring method needs a non-empty String or Map body, and any other
                    // type is rejected. For other methods the body is replaced with "", so
                    // anything passed in is dropped.
                    when (val body = requireNotNull(body) { "Required parameter body is not set" }) {
                        is String -> require(body.isNotEmpty()) { "Method $method must have a request body." }
                        is Map<*, *> -> require(body.isNotEmpty()) { "Method $method must have a request body." }
                        else -> throw IllegalArgumentException("Unsupported body type ${body.javaClass}")
                    }
                } else {
                    this.body = ""
                }

                // The url is checked after the method and body handling, so a request missing both
                // reports the body or method problem first.
                require(!url.isNullOrEmpty()) { "Required parameter url cannot be null or empty" }

                HttpRequest(this)
            } catch (t: Throwable) {
                // Every failure, including requireNotNull, is rethrown as
                // HttpRequestBuilderException.
                throw HttpRequestBuilderException(t)
            }
    }
}
