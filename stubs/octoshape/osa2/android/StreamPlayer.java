// Stand-in for the Octoshape P2P streaming client (not served): a play request resolves no URL.
package octoshape.osa2.android;

import octoshape.osa2.android.listeners.StreamPlayerListener;
import octoshape.osa2.listeners.MultiStreamInfoListener;
import octoshape.osa2.listeners.ProblemListener;
import octoshape.osa2.listeners.StreamInfoListener;

public class StreamPlayer {
    public void requestPlay() {
    }

    public void requestPlayAbort() {
    }

    public void requestPlayLiveWithLatency(long latency) {
    }

    public void requestPlayOndemandMediaTimePosition(int position) {
    }

    /**
     * Drops the listener, so none of its callbacks ever fire, unlike the real player.
     */
    public void setListener(StreamPlayerListener listener) {
    }

    public void setProblemListener(ProblemListener listener) {
    }

    public void setMultiStreamInfoListener(MultiStreamInfoListener listener) {
    }

    public void setStreamInfoListener(StreamInfoListener listener) {
    }
}
