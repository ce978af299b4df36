/*
 * Writes each entry as one text line on a caller-supplied stream, in the form "[owner] L/tag:
 * message". The single-message methods skip null messages. The throwable variants build their text
 * through msgAndThrowable and skip only when that text comes out empty.
 */
package com.prilano.core.logging.implementation

import com.prilano.core.logging.Logger

import java.io.OutputStream
import java.io.PrintStream

/**
 * The constructor tag (this.tag) and each call's tag are separate values. For example, owner TEST
 * with d("Net", "ok") prints "[TEST] D/Net: ok".
 */
class OutputStreamLogger(private val tag: String, stream: OutputStream) : Logger {
    /**
     * Built without autoflush, so when lines appear depends on the wrapped stream.
     */
    private val out = PrintStream(stream)

    override fun d(tag: String, msg: String?) {
        msg?.let { out.println("[${this.tag}] D/$tag: $msg") }
    }

    override fun d(tag: String, msg: String?, throwable: Throwable?) {
        msgAndThrowable(msg, throwable)?.let { out.println("[${this.tag}] D/$tag: $it") }
    }

    override fun e(tag: String, msg: String?) {
        msg?.let { out.println("[${this.tag}] E/$tag: $msg") }
    }

    override fun e(tag: String, msg: String?, throwable: Throwable?) {
        msgAndThrowable(msg, throwable)?.let { out.println("[${this.tag}] E/$tag: $it") }
    }

    override fun i(tag: String, msg: String?) {
        msg?.let { out.println("[${this.tag}] I/$tag: $msg") }
    }

    override fun i(tag: String, msg: String?, throwable: Throwable?) {
        msgAndThrowable(msg, throwable)?.let { out.println("[${this.tag}] I/$tag: $it") }
    }

    override fun w(tag: String, msg: String?) {
        msg?.let { out.println("[${this.tag}] W/$tag: $msg") }
    }

    override fun w(tag: String, msg: String?, throwable: Throwable?) {
        msgAndThrowable(msg, throwable)?.let { out.println("[${this.tag}] W/$tag: $it") }
    }

    override fun v(tag: String, msg: String?) {
        msg?.let { out.println("[${this.tag}] V/$tag: $msg") }
    }

    override fun v(tag: String, msg: String?, throwable: Throwable?) {
        msgAndThrowable(msg, throwable)?.let { out.println("[${this.tag}] V/$tag: $it") }
    }

    /**
     * For example, msg "fail" and a throwable with message "boom" give "fail\nboom". If both are
     * null the text is "", which is returned as null, and the caller then prints nothing.
     */
    private fun msgAndThrowable(msg: String?, throwable: Throwable?): String? {
        val message = "${msg.orEmpty()}${throwable?.let { 
            "\n${it.localizedMessage}"
        }.orEmpty()}"

        return message.ifEmpty { null }
    }
}
