/*
 * A Logger whose every method does nothing with its arguments.
 */
package com.prilano.core.logging.implementation

import com.prilano.core.logging.Logger

/**
 * The private constructor leaves INSTANCE as the only object, so every
 * LoggerFactory.createEmptyLogger call returns the same logger.
 */
class EmptyLogger private constructor() : Logger {
    override fun d(tag: String, msg: String?) {}

    override fun d(tag: String, msg: String?, throwable: Throwable?) {}

    override fun e(tag: String, msg: String?) {}

    override fun e(tag: String, msg: String?, throwable: Throwable?) {}

    override fun i(tag: String, msg: String?) {}

    override fun i(tag: String, msg: String?, throwable: Throwable?) {}

    override fun w(tag: String, msg: String?) {}

    override fun w(tag: String, msg: String?, throwable: Throwable?) {}

    override fun v(tag: String, msg: String?) {}

    override fun v(tag: String, msg: String?, throwable: Throwable?) {}

    companion object {
        /**
         * Typed as Logger, so callers never see the concrete class.
         */
        val INSTANCE: Logger = EmptyLogger()
    }
}
