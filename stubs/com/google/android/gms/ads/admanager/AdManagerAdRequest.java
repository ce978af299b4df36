// Stand-in for Google Mobile Ads' Ad Manager AdManagerAdRequest (not served): an empty request.
package com.google.android.gms.ads.admanager;

public class AdManagerAdRequest {
    public static class Builder {
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
