// Stand-in for Google Mobile Ads' Ad Manager interstitial (not served): a load reports success to its
// callback; showing it shows nothing.
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.FullScreenContentCallback;

public class AdManagerInterstitialAd {
    private FullScreenContentCallback fullScreenContentCallback;

    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
                            AdManagerInterstitialAdLoadCallback callback) {
        // Succeeds at once, where the SDK loads over the network and may fail.
        callback.onAdLoaded(new AdManagerInterstitialAd());
    }

    public void show(Activity activity) {
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }
}
