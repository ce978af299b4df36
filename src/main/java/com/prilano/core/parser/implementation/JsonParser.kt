/*
 * Implements Parser with kotlinx.serialization JSON and rethrows every failure wrapped in this
 * package's exception types.
 */
package com.prilano.core.parser.implementation

import com.prilano.core.parser.Parser
import com.prilano.core.parser.exception.ParserDecodeException
import com.prilano.core.parser.exception.ParserEncodeException

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

class JsonParser : Parser {
    companion object {
        /**
         * One Json, built on first use and shared by every JsonParser. It skips unknown keys, and
         * it swaps nulls for non-null properties and unknown enum values for the property
         * defaults.
         */
        private val JSON by lazy {
            Json {
                coerceInputValues = true
                ignoreUnknownKeys = true
            }
        }
    }

    override fun <T> decode(serializer: KSerializer<T>, string: String): T {
        return try {
            JSON.decodeFromString(serializer, string)
        } catch (e: Throwable) {
            throw ParserDecodeException(e)
        }
    }

    override fun <T> encode(serializer: KSerializer<T>, obj: T): String {
        return try {
            JSON.encodeToString(serializer, obj)
        } catch (e: Throwable) {
            throw ParserEncodeException(e)
        }
    }
}
