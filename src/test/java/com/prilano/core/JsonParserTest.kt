/*
 * Checks the JSON parser from ParserFactory on a small serializable class: unknown keys are
 * ignored, a null for a field with a default falls back to that default, encoding round-trips, and
 * a missing required field surfaces as ParserDecodeException.
 */
package com.prilano.core

import com.prilano.core.parser.ParserFactory
import com.prilano.core.parser.exception.ParserDecodeException
import kotlinx.serialization.Serializable
import org.junit.Assert.assertEquals
import org.junit.Test

class JsonParserTest {
    @Serializable
    data class Station(val name: String, val frequency: Int = 680)

    private val parser = ParserFactory.getJsonParser()

    @Test
    fun decodesIgnoringUnknownKeysAndCoercingNullsToDefaults() {
        val station = parser.decode(Station.serializer(), """{"name":"News","frequency":null,"extra":1}""")
        assertEquals(Station("News", 680), station)
    }

    @Test
    fun encodesWhatItDecodes() {
        val json = parser.encode(Station.serializer(), Station("Talk", 1010))
        assertEquals(Station("Talk", 1010), parser.decode(Station.serializer(), json))
    }

    @Test(expected = ParserDecodeException::class)
    fun brokenJsonThrowsParserDecodeException() {
        // name has no default, so leaving it out must fail decoding.
        parser.decode(Station.serializer(), """{"frequency":1}""")
    }
}
