/*
 * Lists the DRM schemes offered by the player, each holding the scheme UUID constant defined in
 * the player library's C class.
 */
package com.akamai.amp.media.exowrapper2;

import com.akamai.exoplayer2.C;

import java.util.UUID;

public enum DrmScheme {
    WIDEVINE(C.WIDEVINE_UUID), PLAYREADY(C.PLAYREADY_UUID), CLEARKEY(C.CLEARKEY_UUID);

    private UUID uuid;

    private DrmScheme(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }
}
