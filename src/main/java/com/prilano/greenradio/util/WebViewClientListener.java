/*
 * Callbacks for the start, finish and error of a page load.
 */
package com.prilano.greenradio.util;

public interface WebViewClientListener {
    void onPageStarted();

    void onPageFinished();

    void onReceivedError(String errorMessage);
}
