/*
 * The contract for turning text into typed values and back through a KSerializer.
 */
package com.prilano.core.parser

import kotlinx.serialization.KSerializer

interface Parser {
    fun <T> decode(serializer: KSerializer<T>, string: String): T

    fun <T> encode(serializer: KSerializer<T>, obj: T): String
}
