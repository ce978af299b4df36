/*
 * Thrown by JsonParser.decode, with the underlying failure as its cause.
 */
package com.prilano.core.parser.exception

class ParserDecodeException(cause: Throwable) : Throwable(cause)
