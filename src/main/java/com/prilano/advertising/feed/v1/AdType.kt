/*
 * Lists the ad content types, each carrying a lowercase snake_case string in its value property.
 */
package com.prilano.advertising.feed.v1

/**
 * Supported content types.
 */
enum class AdType(val value: String) {
    STANDARD("standard"),
    INTERSTITIAL("interstitial"),
    VIDEO("video"),
    NATIVE_CONTENT("native_content"),
    NATIVE_INSTALL("native_install"),
    NATIVE_MULTI("native_multi")
}
