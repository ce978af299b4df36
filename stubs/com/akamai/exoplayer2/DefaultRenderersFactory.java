// Stand-in for the vendor's private ExoPlayer 2.9 fork (not served).
package com.akamai.exoplayer2;

import android.content.Context;

/**
 * Only keeps its two arguments, while the library's factory builds the player's renderers.
 */
public class DefaultRenderersFactory {
    public static final int EXTENSION_RENDERER_MODE_OFF = 0;
    public static final int EXTENSION_RENDERER_MODE_ON = 1;
    public static final int EXTENSION_RENDERER_MODE_PREFER = 2;

    public @interface ExtensionRendererMode {
    }

    private final Context context;
    private final int extensionRendererMode;

    public DefaultRenderersFactory(Context context, @ExtensionRendererMode int extensionRendererMode) {
        this.context = context;
        this.extensionRendererMode = extensionRendererMode;
    }
}
