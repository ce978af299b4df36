/*
 * Filters log calls by a minimum level, forwards the ones that pass to a wrapped logger, and can
 * also record them in an in-memory buffer. Every d, e, i, v and w overload checks isLoggable
 * first, so the buffer never holds a message the wrapped logger was not given. Recording runs from
 * startLog, which empties the buffer and turns recording on, to stopLog, which turns it off but
 * keeps the text for getLog.
 */
package com.prilano.advertising.logger

import com.prilano.advertising.config.LoggingLevel
import com.prilano.core.logging.Logger
import com.prilano.core.logging.LoggerFactory

/**
 * Logger that forwards messages at or above the configured
 * [LoggingLevel] to the wrapped [Logger] and can optionally
 * collect them into a string log.
 */
class AdLogger(
    /**
     * The LoggingLevel
     */
    private val loggingLevel: LoggingLevel = LoggingLevel.WARNING,
    /**
     * The logger
     */
    private val logger: Logger = LoggerFactory.createDefaultLogger()
) : Logger {

    /**
     * Stays false until startLog runs, so by default messages are only forwarded and nothing is
     * kept in memory.
     */
    private var stringLogEnabled = false
    /**
     * Each recorded call adds one line: a space, the level letter, a slash, the tag, a colon and
     * the message. So d("Ads", "x") adds " D/Ads: x" and a newline, and a null message is written
     * as the text null.
     */
    private var logStr = StringBuilder()

    override fun d(tag: String, msg: String?) {
        if (isLoggable(LoggingLevel.DEBUG)) {
            logger.d(tag, msg)
            if (stringLogEnabled) {
                logStr.append(" D/$tag: $msg")
                logStr.append('\n')
            }
        }
    }

    /**
     * The throwable goes only to the wrapped logger; the buffer gets the same line as the
     * two-argument form, with no stack trace.
     */
    override fun d(tag: String, msg: String?, throwable: Throwable?) {
        if (isLoggable(LoggingLevel.DEBUG)) {
            logger.d(tag, msg, throwable)
            if (stringLogEnabled) {
                logStr.append(" D/$tag: $msg")
                logStr.append('\n')
            }
        }
    }

    override fun e(tag: String, msg: String?) {
        if (isLoggable(LoggingLevel.ERROR)) {
            logger.e(tag, msg)
            if (stringLogEnabled) {
                logStr.append(" E/$tag: $msg")
                logStr.append('\n')
            }
        }
    }

    override fun e(tag: String, msg: String?, throwable: Throwable?) {
        if (isLoggable(LoggingLevel.ERROR)) {
            logger.e(tag, msg, throwable)
            if (stringLogEnabled) {
                logStr.append(" E/$tag: $msg")
                logStr.append('\n')
            }
        }
    }

    override fun i(tag: String, msg: String?) {
        if (isLoggable(LoggingLevel.INFO)) {
            logger.i(tag, msg)
            if (stringLogEnabled) {
                logStr.append(" I/$tag: $msg")
                logStr.append('\n')
            }
        }
    }

    override fun i(tag: String, msg: String?, throwable: Throwable?) {
        if (isLoggable(LoggingLevel.INFO)) {
            logger.i(tag, msg, throwable)
            if (stringLogEnabled) {
                logStr.append(" I/$tag: $msg")
                logStr.append('\n')
            }
        }
    }

    override fun v(tag: String, msg: String?) {
        if (isLoggable(LoggingLevel.VERBOSE)) {
            logger.v(tag, msg)
            if (stringLogEnabled) {
                logStr.append(" V/$tag: $msg")
                logStr.append('\n')
            }
        }
    }

    override fun v(tag: String, msg: String?, throwable: Throwable?) {
        if (isLoggable(LoggingLevel.VERBOSE)) {
            logger.v(tag, msg, throwable)
            if (stringLogEnabled) {
                logStr.append(" V/$tag: $msg")
                logStr.append('\n')
            }
        }
    }

    override fun w(tag: String, msg: String?) {
        if (isLoggable(LoggingLevel.WARNING)) {
            logger.w(tag, msg)
            if (stringLogEnabled) {
                logStr.append(" W/$tag: $msg")
                logStr.append('\n')
            }
        }
    }

    override fun w(tag: String, msg: String?, throwable: Throwable?) {
        if (isLoggable(LoggingLevel.WARNING)) {
            logger.w(tag, msg, throwable)
            if (stringLogEnabled) {
                logStr.append(" W/$tag: $msg")
                logStr.append('\n')
            }
        }
    }

    /**
     * With a configured ordinal of 2, a level of ordinal 1 returns false, and ordinals 2 and
     * higher return true.
     */
    internal fun isLoggable(level: LoggingLevel): Boolean {
        // a message is logged when its level is not below the configured one
        return (loggingLevel.ordinal <= level.ordinal)
    }

    /**
     * Reading does not empty the buffer, so the same text comes back until clearLog or startLog
     * runs.
     */
    internal fun getLog(): String {
        return logStr.toString()
    }

    internal fun clearLog(): StringBuilder {
        return logStr.clear()
    }

    /**
     * Clearing before turning recording on makes getLog return only the messages from this
     * recording run.
     */
    internal fun startLog() {
        clearLog()
        stringLogEnabled = true
    }

    /**
     * The buffer is left as it is, so getLog still returns the recorded text after recording
     * stops.
     */
    internal fun stopLog() {
        stringLogEnabled = false
    }

}
