// Stand-in for the Octoshape P2P streaming client (not served).
package octoshape.osa2.android.listeners;

public interface MediaPlayerListener {
    void onMediaPlaybackStarted();

    void onMediaPlaybackCompleted();
}
