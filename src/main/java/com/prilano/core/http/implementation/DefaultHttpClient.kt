/*
 * Sends an HttpRequest through a URLConnection instrumented for Firebase Performance and turns the
 * reply into an HttpResponse. execute() moves to Dispatchers.Default and creates a new Executor
 * for each request. The Executor's creation time is the starting point for both the write and the
 * read timeout checks. call() sets the method, headers and body, then reads the input stream and
 * the error stream and fills an HttpResponse.Builder with code, message, body and headers. Any
 * Throwable along the way is rethrown as HttpResponseException.
 */
package com.prilano.core.http.implementation

import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.prilano.core.http.HttpClient
import com.prilano.core.http.HttpMethod
import com.prilano.core.http.HttpRequest
import com.prilano.core.http.HttpResponse
import com.prilano.core.http.exception.HttpResponseException
import com.prilano.core.logging.Logger
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.URLConnection
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DefaultHttpClient(
    private val options: HttpClient.Options = HttpClient.Options.DEFAULT,
    private val log: Logger
) : HttpClient {

    companion object {
        private val TAG = DefaultHttpClient::class.java.simpleName
    }

    /**
     * A new Executor per call means each request measures its timeouts from its own start time.
     */
    override suspend fun execute(request: HttpRequest): HttpResponse = withContext(Dispatchers.Default) {
        Executor(request).call()
    }

    inner class Executor(private val request: HttpRequest) {

        /**
         * Set when the Executor is created, just before the request starts;
         * write and read timeouts share this one start time.
         */
        private val startTimeMillis = System.currentTimeMillis()

        @Throws(HttpResponseException::class)
        fun call(): HttpResponse {
            return try {
                // These are the socket-level timeouts; readTimeoutMillis also serves
                // checkReadTimeout as a total budget counted from startTimeMillis.
                val connection = (FirebasePerfUrlConnection.instrument(URL(request.url).openConnection()) as URLConnection).apply {
                    this.connectTimeout = options.connectTimeoutMillis.toInt()
                    this.readTimeout = options.readTimeoutMillis.toInt()
                }

                val builder = HttpResponse.Builder()

                // For a connection that is not HTTP, the else branch builds with no request set,
                // so build() fails and call() throws HttpResponseException.
                if (connection is HttpURLConnection) {
                    connection.requestMethod = request.method.type
                    connection.instanceFollowRedirects = options.followRedirects

                    log.d(TAG, "execute(/${request.method.type} ${request.url})")

                    if (request.method == HttpMethod.POST) {
                        // Zero asks HttpURLConnection for its default chunk length, so the POST
                        // body is streamed rather than buffered to compute a length.
                        connection.setChunkedStreamingMode(0)
                    }

                    // Each value goes through addRequestProperty separately, so every value of a
                    // multi-valued header is sent.
                    request.headers.forEach { entry ->
                        entry.value.forEach { v -> connection.addRequestProperty(entry.key, v) }
                    }

                    if (request.method.requiresBody) {
                        connection.doOutput = true

                        // A String is sent as it is. A Map must hold Lists, and it is flattened
                        // into pairs: {"a": ["1","2"], "b": ["x"]} becomes "a=1&a=2&b=x".
                        val body = when (request.body) {
                            is String -> request.body as String
                            is Map<*, *> -> {
                                with(StringBuilder()) {
                                    (request.body as Map<*, *>).forEach { entry ->
                                        (entry.value as List<*>).forEach {
                                            // Adds "&" only before the second and later pairs, so
                                            // the text never starts with it.
                                            if (this.isNotEmpty()) this.append("&")
                                            this.append("${entry.key}=${it}")
                                        }
                                    }
                                    this.toString()
                                }
                            }
                            else -> {
                                throw IllegalArgumentException("Unrecognized body type ${request.body!!::class.java}")
                            }
                        }

                        val outputStream = BufferedOutputStream(connection.outputStream)
                        val outputBytes = body.toByteArray()
                        val outputBytesSize = outputBytes.size

                        // A body that fits in writeBufferSize goes out in one write; a larger one
                        // is written in pieces.
                        if (outputBytesSize <= options.writeBufferSize) {
                            outputStream.write(outputBytes)
                        } else {
                            var remainingOutputBytesWritten = outputBytesSize

                            // Write in chunks so the write timeout can be checked between them
                            while (remainingOutputBytesWritten > 0) {
                                // Example: 10000 bytes with a 4096 buffer are written at offsets
                                // 0, 4096 and 8192, with lengths 4096, 4096 and 1808.
                                val numberOfBytesToWrite = min(options.writeBufferSize, remainingOutputBytesWritten)
                                outputStream.write(outputBytes, outputBytesSize - remainingOutputBytesWritten, numberOfBytesToWrite)
                                remainingOutputBytesWritten -= numberOfBytesToWrite

                                // Checked after each piece, counted from Executor creation, so
                                // time spent connecting also counts toward the write timeout.
                                this@Executor.checkWriteTimeout()
                            }
                        }

                        outputStream.flush()
                    }

                    var successMessage: String? = null
                    var errorMessage: String? = null

                    // For error status codes getInputStream throws an IOException; that is logged
                    // here and the body comes from errorStream below.
                    try {
                        successMessage = stringFromStream(connection.inputStream, connection.contentLength)
                    } catch (exception: SocketTimeoutException) {
                        throw exception
                    } catch (exception: IOException) {
                        log.e(TAG, exception.localizedMessage)
                    }

                    try {
                        // errorStream is null when there was no error, and stringFromStream then
                        // returns null.
                        errorMessage = stringFromStream(connection.errorStream, connection.contentLength)
                    } catch (exception: SocketTimeoutException) {
                        throw exception
                    } catch (exception: IOException) {
                        log.e(TAG, exception.localizedMessage)
                    }

                    builder.request(request)
                        .code(connection.responseCode)
                        .message(connection.responseMessage)
                        .body(successMessage ?: errorMessage)

                    for (entry in connection.headerFields) {
                        // HttpURLConnection reports the status line under a null key, and this
                        // check skips it.
                        entry.key?.also {
                            for (v in entry.value) {
                                builder.header(it, v)
                            }
                        }
                    }

                    val response = builder.build()
                    connection.disconnect()
                    response
                } else {
                    builder.build()
                }
            } catch (t: Throwable) {
                throw HttpResponseException(t)
            }
        }

        @Throws(SocketTimeoutException::class, IOException::class)
        private fun stringFromStream(source: InputStream?, contentLength: Int): String? {
            return source?.run {
                val bytes =
                    if (contentLength != -1) {
                        var bytesRead: Int
                        var remainingBytesRead = contentLength
                        // Example: contentLength 100 with a buffer of 8192 starts with capacity
                        // 100. coerceAtLeast(0) keeps the capacity from going negative.
                        val dest = ByteArrayOutputStream(min(contentLength, options.readBufferSize).coerceAtLeast(0))
                        val chunk = ByteArray(options.readBufferSize)

                        while (remainingBytesRead > 0) {
                            // Never asks for more than is still expected, so bytes past
                            // contentLength are not read.
                            bytesRead = read(chunk, 0, min(chunk.size, remainingBytesRead))

                            // A -1 means the stream ended early; whatever was read so far is
                            // returned.
                            if (bytesRead == -1) {
                                break
                            }

                            dest.write(chunk, 0, bytesRead)
                            remainingBytesRead -= bytesRead

                            checkReadTimeout()
                        }

                        dest.toByteArray()
                    } else {
                        readBytes()
                    }

                close()
                // Runs even when all data arrived: a read that completes 12 s after start with a
                // 10 s timeout still throws SocketTimeoutException.
                checkReadTimeout()
                // Kotlin's String(ByteArray) decodes as UTF-8, the same charset toByteArray() used
                // for the request body.
                String(bytes)
            }
        }

        @Throws(SocketTimeoutException::class)
        private fun checkWriteTimeout() {
            checkTimeout(
                startTimeMillis = startTimeMillis,
                timeoutMillis = options.writeTimeoutMillis,
                operation = "write"
            )
        }

        @Throws(SocketTimeoutException::class)
        private fun checkReadTimeout() {
            checkTimeout(
                startTimeMillis = startTimeMillis,
                timeoutMillis = options.readTimeoutMillis,
                operation = "read"
            )
        }

        @Throws(SocketTimeoutException::class)
        private fun checkTimeout(startTimeMillis: Long, timeoutMillis: Long, operation: String) {
            // A timeout of zero or less turns the check off.
            if (timeoutMillis > 0) {
                val operationDurationMillis = System.currentTimeMillis() - startTimeMillis

                // Example: start 1000, now 7500, timeout 5000 gives 6500 > 5000, which throws; a
                // duration exactly equal to the timeout does not throw.
                if (operationDurationMillis > timeoutMillis) {
                    throw SocketTimeoutException("Timed out while waiting for $operation to complete ($operationDurationMillis > $timeoutMillis)")
                }
            }
        }
    }
}
