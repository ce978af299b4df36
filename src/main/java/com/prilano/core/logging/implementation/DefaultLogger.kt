/*
 * Forwards each level to the matching android.util.Log call with the caller's tag. A null message
 * drops the entry entirely, even when a throwable is supplied.
 */
package com.prilano.core.logging.implementation

import android.util.Log

import com.prilano.core.logging.Logger

 class DefaultLogger : Logger {
    override fun d(tag: String, msg: String?) {
        msg?.let { Log.d(tag, it) }
    }

    override fun d(tag: String, msg: String?, throwable: Throwable?) {
        // Unlike OutputStreamLogger, the throwable goes to Log whole rather than as its message
        // text, but only when msg is non-null.
        msg?.let { Log.d(tag, it, throwable) }
    }

    override fun e(tag: String, msg: String?) {
        msg?.let { Log.e(tag, it) }
    }

    override fun e(tag: String, msg: String?, throwable: Throwable?) {
        msg?.let { Log.e(tag, it, throwable) }
    }

    override fun i(tag: String, msg: String?) {
        msg?.let { Log.i(tag, it) }
    }

    override fun i(tag: String, msg: String?, throwable: Throwable?) {
        msg?.let { Log.i(tag, it, throwable) }
    }

    override fun w(tag: String, msg: String?) {
        msg?.let { Log.w(tag, it) }
    }

    override fun w(tag: String, msg: String?, throwable: Throwable?) {
        msg?.let { Log.w(tag, it, throwable) }
    }

    override fun v(tag: String, msg: String?) {
        msg?.let { Log.v(tag, it) }
    }

    override fun v(tag: String, msg: String?, throwable: Throwable?) {
        msg?.let { Log.v(tag, it, throwable) }
    }
}
