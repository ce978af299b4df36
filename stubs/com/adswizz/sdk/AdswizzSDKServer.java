// Stand-in for the AdsWizz SDK's server description (not served): the server's host.
package com.adswizz.sdk;

public class AdswizzSDKServer {
    private final String host;

    private AdswizzSDKServer(String host) {
        this.host = host;
    }

    public static AdswizzSDKServer createHTTPServer(String host) {
        return new AdswizzSDKServer(host);
    }
}
