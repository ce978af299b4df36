// Stand-in for the Octoshape P2P streaming client (not served).
package octoshape.osa2.android.listeners;

public interface StreamPlayerListener {
    void gotUrl(String url, long osaSeekOffset, MediaPlayerListener mediaPlayerListener);

    void resolvedNativeSeek(boolean live, String url);

    void resolvedOsaSeek(boolean live, long dvr, String url);

    void resolvedNoSeek(boolean live, String url);

    void gotNewOnDemandStreamDuration(long duration);
}
