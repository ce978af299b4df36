/*
 * Reports temporary settings as on only when release is false.
 */
package com.prilano.advertising.config

class DevSettings(private val release: Boolean = true) {

    internal fun getTempSettings(): Boolean {
        return !release
    }
}
