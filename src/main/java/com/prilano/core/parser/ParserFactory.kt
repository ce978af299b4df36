/*
 * Builds a new JsonParser on every call, and all of them share one Json configuration.
 */
package com.prilano.core.parser

import com.prilano.core.parser.implementation.JsonParser

object ParserFactory {
    fun getJsonParser(): Parser {
        return JsonParser()
    }
}
