// Stand-in for the Octoshape P2P streaming client (not served).
package octoshape.osa2.listeners;

public interface OctoshapeSystemListener {
    void onConnect(String authId);
}
