// Stand-in for the vendor's private ExoPlayer 2.9 fork (not served).
package com.akamai.exoplayer2;

public interface ExoPlayer extends Player {
}
