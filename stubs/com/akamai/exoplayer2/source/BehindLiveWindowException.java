// Stand-in for the vendor's private ExoPlayer 2.9 fork (not served).
package com.akamai.exoplayer2.source;

import java.io.IOException;

public final class BehindLiveWindowException extends IOException {
}
