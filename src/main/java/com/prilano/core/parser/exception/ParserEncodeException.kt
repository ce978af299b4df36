/*
 * Thrown by JsonParser.encode, with the underlying failure as its cause.
 */
package com.prilano.core.parser.exception

class ParserEncodeException(cause: Throwable) : Throwable(cause)
