// Stand-in for the Octoshape P2P streaming client (not served).
package com.octoshape.android.client;

public interface OctoshapePortListener {
    void onPortBound(String hostname, int port);
}
