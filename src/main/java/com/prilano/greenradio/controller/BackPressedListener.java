/*
 * Contract for components that handle a back press and return a boolean result.
 */
package com.prilano.greenradio.controller;

public interface BackPressedListener {

    boolean onBackPressed();
}
