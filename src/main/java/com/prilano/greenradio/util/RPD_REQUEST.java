/*
 * Lists three request kinds: AUDIO, VIDEO and LIVE_AUDIO.
 */
package com.prilano.greenradio.util;

public enum RPD_REQUEST {
    AUDIO, VIDEO, LIVE_AUDIO
}
