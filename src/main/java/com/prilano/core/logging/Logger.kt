/*
 * A contract only. Each level has a message form and a message-plus-throwable form, and both take
 * a nullable message, so implementations must handle null.
 */
package com.prilano.core.logging

/**
 * Android-style logging by level: debug, error, info, warning and verbose, each with an optional
 * throwable.
 */
interface Logger {
    fun d(tag: String, msg: String?)

    fun d(tag: String, msg: String?, throwable: Throwable?)

    fun e(tag: String, msg: String?)

    fun e(tag: String, msg: String?, throwable: Throwable?)

    fun i(tag: String, msg: String?)

    fun i(tag: String, msg: String?, throwable: Throwable?)

    fun w(tag: String, msg: String?)

    fun w(tag: String, msg: String?, throwable: Throwable?)

    fun v(tag: String, msg: String?)

    fun v(tag: String, msg: String?, throwable: Throwable?)
}
