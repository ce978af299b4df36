// Stand-in for the Brightcove IMA plugin (not served): the player of IMA ads. Ads are an outside
// service that is not rebuilt here: this player keeps the ad it is given and plays nothing.
package com.brightcove.ima;

import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

public class GoogleIMAVideoAdPlayer implements VideoAdPlayer {

    private AdMediaInfo currentAdMediaInfo;

    public AdMediaInfo getCurrentAdMediaInfo() {
        return currentAdMediaInfo;
    }

    @Override
    public void loadAd(AdMediaInfo adMediaInfo, AdPodInfo adPodInfo) {
        currentAdMediaInfo = adMediaInfo;
    }

    @Override
    public void playAd(AdMediaInfo adMediaInfo) {
    }

    @Override
    public void pauseAd(AdMediaInfo adMediaInfo) {
    }

    @Override
    public void stopAd(AdMediaInfo adMediaInfo) {
        if (adMediaInfo != null && adMediaInfo == currentAdMediaInfo) {
            currentAdMediaInfo = null;
        }
    }

    @Override
    public void release() {
        currentAdMediaInfo = null;
    }

    /**
     * Callbacks are dropped, so IMA never hears that an ad played, paused or ended, unlike the
     * plugin's player.
     */
    @Override
    public void addCallback(VideoAdPlayerCallback callback) {
    }

    @Override
    public void removeCallback(VideoAdPlayerCallback callback) {
    }

    @Override
    public VideoProgressUpdate getAdProgress() {
        return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
    }

    @Override
    public int getVolume() {
        return 100;
    }
}
