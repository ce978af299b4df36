/*
 * Builds dynamic audio ad providers bound to the application it holds, so callers supply only the
 * server and identifiers.
 */
package com.prilano.advertising.provider.dai

import android.app.Application

import com.prilano.advertising.provider.dai.implementation.AdswizzDynamicAudioAdProvider

class DynamicAudioAdProviderFactory(private val application: Application) {
    /**
     * Each call makes a new provider, and that provider's constructor initializes the SDK again.
     */
    fun createAdswizzProvider(
        serverUrl: String,
        installationId: String,
        playerId: String
    ): AdswizzDynamicAudioAdProvider = AdswizzDynamicAudioAdProvider(
        application = application,
        serverUrl = serverUrl,
        installationId = installationId,
        playerId = playerId,
    )
}
