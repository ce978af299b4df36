// Stand-in for the Octoshape P2P streaming client (not served): a system that never connects.
package octoshape.osa2.android;

import octoshape.osa2.listeners.OctoshapeSystemListener;
import octoshape.osa2.listeners.ProgressListener;

public class OctoshapeSystem {
    public void addPlayerNameAndVersion(String id, String name, String version) {
    }

    public StreamPlayer createStreamPlayer(String url) {
        return new StreamPlayer();
    }

    public void open() {
    }

    /**
     * Ignores the listener, unlike the real client; onConnect never fires.
     */
    public void setOctoshapeSystemListener(OctoshapeSystemListener listener) {
    }

    public void setStartupListener(ProgressListener listener) {
    }
}
