package com.prilano.advertising.listener

/**
 *
 * This interface helps to
 * 1. Communicate the Banner Ad
 *    States to the Ad View
 *    implementation.
 *
 */
interface AdListener {
    fun onAdLoaded()

    /**
     * The error is nullable, so an implementation must handle a failure that carries no message.
     */
    fun onAdFailedToLoad(error: String?)

    fun onAdOpened()

    fun onAdClicked()

    fun onAdImpression()

    fun onAdClosed()
}
