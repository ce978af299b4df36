/*
 * Holds the client contract and its tuning settings: a caller builds Options through
 * Options.Builder, passes them to a client, and then sends each HttpRequest through the suspending
 * execute. Builder starts from the companion defaults of 10000 ms for every timeout, 2048 bytes
 * for each buffer and redirects followed. Setters may be called in any order and overwrite earlier
 * values. build checks all ranges at once and only then creates the immutable Options.
 */
package com.prilano.core.http

import com.prilano.core.http.exception.HttpClientOptionsBuilderException
import java.util.concurrent.TimeUnit

interface HttpClient {

    suspend fun execute(request: HttpRequest): HttpResponse

    /**
     * The primary constructor is public, so the range checks apply only to instances made through
     * Builder.build.
     */
    data class Options(
        val connectTimeoutMillis: Long,
        val readTimeoutMillis: Long,
        val writeTimeoutMillis: Long,
        val readBufferSize: Int,
        val writeBufferSize: Int,
        val followRedirects: Boolean
    ) {
        companion object {
            /**
             * Holds the all-defaults settings: 10000 ms for each timeout, 2048-byte buffers and
             * followRedirects true.
             */
            val DEFAULT = Builder().build()
        }

        /**
         * Copies every builder field, so later setter calls on the same builder do not change an
         * Options already built.
         */
        private constructor(builder: Builder) : this(
            connectTimeoutMillis = builder.connectTimeoutMillis,
            readTimeoutMillis = builder.readTimeoutMillis,
            writeTimeoutMillis = builder.writeTimeoutMillis,
            readBufferSize = builder.readBufferSize,
            writeBufferSize = builder.writeBufferSize,
            followRedirects = builder.followRedirects
        )

        open class Builder {
            internal var connectTimeoutMillis: Long = DEFAULT_NETWORK_TIMEOUT_MILLIS.toLong()
            internal var writeTimeoutMillis: Long = DEFAULT_NETWORK_TIMEOUT_MILLIS.toLong()
            internal var readTimeoutMillis: Long = DEFAULT_NETWORK_TIMEOUT_MILLIS.toLong()
            internal var readBufferSize = DEFAULT_READ_BUFFER_SIZE_BYTES
            internal var writeBufferSize = DEFAULT_WRITE_BUFFER_SIZE_BYTES
            internal var followRedirects: Boolean = true

            constructor()

            // Starts from an existing Options, so one setting can be changed without restating the
            // rest.
            constructor(other: Options) : this() {
                this.connectTimeoutMillis = other.connectTimeoutMillis
                this.writeTimeoutMillis = other.writeTimeoutMillis
                this.readTimeoutMillis = other.readTimeoutMillis
                this.readBufferSize = other.readBufferSize
                this.writeBufferSize = other.writeBufferSize
                this.followRedirects = other.followRedirects
            }

            // Each timeout setter stores milliseconds via TimeUnit.toMillis, e.g. 5 SECONDS
            // becomes 5000. An overflowing value saturates to Long.MAX_VALUE, and a negative one
            // stays negative until build rejects it.
            open fun connectTimeout(value: Long, timeUnit: TimeUnit) = apply { connectTimeoutMillis = timeUnit.toMillis(value) }
            open fun readTimeout(value: Long, timeUnit: TimeUnit) = apply { readTimeoutMillis = timeUnit.toMillis(value) }
            open fun writeTimeout(value: Long, timeUnit: TimeUnit) = apply { writeTimeoutMillis = timeUnit.toMillis(value) }
            open fun readBufferSize(value: Int) = apply { readBufferSize = value }
            open fun writeBufferSize(value: Int) = apply { writeBufferSize = value }
            open fun followRedirects(value: Boolean) = apply { followRedirects = value }

            @Throws(HttpClientOptionsBuilderException::class)
            open fun build() =
                try {
                    require(connectTimeoutMillis >= 0) {
                        "connectTimeoutMillis cannot be < 0"
                    }
                    require(readTimeoutMillis >= 0) { "readTimeoutMillis $readTimeoutMillis cannot be < 0" }
                    require(writeTimeoutMillis >= 0) { "writeTimeoutMillis $writeTimeoutMillis cannot be < 0" }
                    require(readBufferSize > 0) { "readBufferSize $readBufferSize cannot be <= 0" }
                    require(writeBufferSize > 0) { "writeBufferSize $writeBufferSize cannot be <= 0" }
                    Options(this)
                } catch (t: Throwable) {
                    // Any failure, not just a failed require, reaches the caller as
                    // HttpClientOptionsBuilderException carrying the cause.
                    throw HttpClientOptionsBuilderException(t)
                }
        }
    }

    companion object {
        const val DEFAULT_NETWORK_TIMEOUT_MILLIS = 10 * 1000L
        const val DEFAULT_READ_BUFFER_SIZE_BYTES = 2048
        const val DEFAULT_WRITE_BUFFER_SIZE_BYTES = 2048
    }
}
