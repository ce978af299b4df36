// Stand-in for the Octoshape P2P streaming client (not served): holds its listeners, never connects.
package octoshape.osa2.android;

import octoshape.osa2.listeners.OctoshapeSystemListener;
import octoshape.osa2.listeners.ProgressListener;

public class OctoshapeSystem {
    private OctoshapeSystemListener systemListener;
    private ProgressListener startupListener;

    public void addPlayerNameAndVersion(String id, String name, String version) {
    }

    public StreamPlayer createStreamPlayer(String url) {
        return new StreamPlayer(url);
    }

    public void open() {
    }

    public void setOctoshapeSystemListener(OctoshapeSystemListener listener) {
        this.systemListener = listener;
    }

    public void setStartupListener(ProgressListener listener) {
        this.startupListener = listener;
    }
}
