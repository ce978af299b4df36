package com.prilano.advertising.listener

/**
 *
 * This interface helps to
 * 1. Communicate the initialization status.
 *
 */
interface OnInitializationCompleteListener {

    /**
     * This method get called once the initialization
     * is complete.
     * @param status, status of the initialization / service call.
     */
    fun onInitializationComplete(status: Boolean)
}
