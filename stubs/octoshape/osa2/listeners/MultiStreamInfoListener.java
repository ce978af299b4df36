// Stand-in for the Octoshape P2P streaming client (not served).
package octoshape.osa2.listeners;

public interface MultiStreamInfoListener {
    void gotMultiStreamInfo(String[] sources, int[] bitrates);

    void gotBaseStreamInfo(String source, int bitrate);
}
