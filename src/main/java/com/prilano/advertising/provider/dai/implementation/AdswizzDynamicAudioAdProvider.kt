/*
 * Wraps the Adswizz SDK as a dynamic audio ad provider. Construction turns on SDK logging and
 * initializes the SDK, after which stream URLs are decorated by the SDK.
 */
package com.prilano.advertising.provider.dai.implementation

import android.app.Application

import com.adswizz.sdk.AdswizzSDK
import com.adswizz.sdk.AdswizzSDKConfig
import com.adswizz.sdk.AdswizzSDKServer
import com.adswizz.sdk.debug.LoggingBehavior
import com.prilano.advertising.provider.dai.DynamicAudioAdProvider

class AdswizzDynamicAudioAdProvider(
    application: Application,
    serverUrl: String,
    installationId: String,
    playerId: String
) : DynamicAudioAdProvider {
    init {
        AdswizzSDK.addLoggingBehavior(LoggingBehavior.ERRORS)
        AdswizzSDK.addLoggingBehavior(LoggingBehavior.INFORMATIONAL)
        AdswizzSDK.addLoggingBehavior(LoggingBehavior.DEVELOPER_ERRORS)
        AdswizzSDK.addLoggingBehavior(LoggingBehavior.NETWORK_REQUESTS)
        // Initializes the SDK with a server created from serverUrl and a default configuration,
        // and this runs on every construction.
        AdswizzSDK.init(
            application,
            installationId,
            playerId,
            AdswizzSDKServer.createHTTPServer(serverUrl),
            AdswizzSDKConfig()
        )
    }

    /**
     * Depends on the SDK initialization done in the constructor and returns whatever URL the SDK
     * produces.
     */
    override fun decorateAudioStreamUrl(streamingUrl: String): String =
        AdswizzSDK.decorateURL(streamingUrl)
}
