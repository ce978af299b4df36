/*
 * Contract for adding dynamic audio ad support to a stream URL.
 */
package com.prilano.advertising.provider.dai

interface DynamicAudioAdProvider {
    fun decorateAudioStreamUrl(streamingUrl: String): String
}
