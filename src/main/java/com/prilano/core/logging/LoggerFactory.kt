/*
 * Hands out Logger instances: a stream logger with a caller-chosen tag, a System.out logger tagged
 * TEST, one shared no-op logger, and an android.util.Log-backed logger.
 */
package com.prilano.core.logging

import com.prilano.core.logging.implementation.DefaultLogger
import com.prilano.core.logging.implementation.EmptyLogger
import com.prilano.core.logging.implementation.OutputStreamLogger

import java.io.OutputStream

object LoggerFactory {
    fun createStandardOutputLogger(tag: String, stream: OutputStream): Logger {
        return OutputStreamLogger(tag, stream)
    }

    fun createTestLogger(): Logger {
        // Each call wraps System.out in a new OutputStreamLogger, and so in a new PrintStream.
        return createStandardOutputLogger("TEST", System.out)
    }

    fun createEmptyLogger(): Logger {
        return EmptyLogger.INSTANCE
    }

    fun createDefaultLogger(): Logger {
        return DefaultLogger()
    }
}
