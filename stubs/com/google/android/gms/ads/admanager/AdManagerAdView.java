// Stand-in for Google Mobile Ads' Ad Manager banner view (not served): a plain FrameLayout; a load
// reports success to its listener and shows nothing.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.ResponseInfo;

public class AdManagerAdView extends FrameLayout {
    private String adUnitId;
    private AdListener adListener;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Reports success at once on the calling thread; the SDK's view fetches an ad and may call
     * onAdFailedToLoad instead.
     */
    public void loadAd(AdManagerAdRequest request) {
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    /** No ad server answered, so there is no response. */
    public ResponseInfo getResponseInfo() {
        return null;
    }
}
