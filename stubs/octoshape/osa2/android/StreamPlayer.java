// Stand-in for the Octoshape P2P streaming client (not served): a play request resolves no URL.
package octoshape.osa2.android;

import octoshape.osa2.android.listeners.StreamPlayerListener;
import octoshape.osa2.listeners.MultiStreamInfoListener;
import octoshape.osa2.listeners.ProblemListener;
import octoshape.osa2.listeners.StreamInfoListener;

public class StreamPlayer {
    private final String url;
    private StreamPlayerListener listener;
    private ProblemListener problemListener;
    private MultiStreamInfoListener multiStreamInfoListener;
    private StreamInfoListener streamInfoListener;

    public StreamPlayer(String url) {
        this.url = url;
    }

    public void requestPlay() {
    }

    public void requestPlayAbort() {
    }

    public void requestPlayLiveWithLatency(long latency) {
    }

    public void requestPlayOndemandMediaTimePosition(int position) {
    }

    public void setListener(StreamPlayerListener listener) {
        this.listener = listener;
    }

    public void setProblemListener(ProblemListener listener) {
        this.problemListener = listener;
    }

    public void setMultiStreamInfoListener(MultiStreamInfoListener listener) {
        this.multiStreamInfoListener = listener;
    }

    public void setStreamInfoListener(StreamInfoListener listener) {
        this.streamInfoListener = listener;
    }

    @Override
    public String toString() {
        return "StreamPlayer " + url;
    }
}
