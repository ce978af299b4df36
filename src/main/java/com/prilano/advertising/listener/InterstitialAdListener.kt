package com.prilano.advertising.listener

/**
 *
 * This interface helps to
 * 1. Communicate the Interstitial Ad
 *    States to the Activity implementation.
 *
 */
interface InterstitialAdListener {
    fun onAdLoaded()

    /**
     * The error is nullable, so an implementation must handle a failure that carries no message.
     */
    fun onAdFailedToLoad(adError: String?)

    fun onAdFailedToShowFullScreenContent(adError: String?)

    fun onAdShowedFullScreenContent()

    fun onAdDismissedFullScreenContent()
}
