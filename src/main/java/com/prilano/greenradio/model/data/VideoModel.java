/*
 * Describes one video: a fixed time, id, URL, thumbnail and title, plus an ad and two live flags
 * that callers set after construction.
 */
package com.prilano.greenradio.model.data;

import com.prilano.advertising.feed.v1.Ad;

public final class VideoModel {
    public final long time;

    public final long id;

    public final String url;

    public final String thumbnail;

    public final String title;

    /**
     * Null until setAd is called.
     */
    private Ad ad;

    /**
     * Both flags start false and change only through their setters.
     */
    private boolean isLiveEvent;

    private boolean isLive;


    public VideoModel(long time, long id, String url, String thumbnail, String title) {
        isLiveEvent = false;
        this.time = time;
        this.id = id;
        this.url = url;
        this.thumbnail = thumbnail;
        this.title = title;
    }

    public Ad getAd() {
        return ad;
    }

    public void setAd(Ad ad) {
        this.ad = ad;
    }

    public boolean isLiveEvent() {
        return isLiveEvent;
    }

    public void setIsLiveEvent(boolean isLiveEvent) {
        this.isLiveEvent = isLiveEvent;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    public String getTitle() {
        return title;
    }
}
