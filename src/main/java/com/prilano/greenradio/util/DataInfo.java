/*
 * A value holder describing what to show: a fragment name, a URL, a text label, a live flag and
 * extra arguments. The four-argument constructor passes the URL through the dynamic audio ad
 * provider when one is set, and leaves live false. The five-argument constructor stores the URL
 * unchanged along with the given flag. Only text and live can change after construction.
 */
package com.prilano.greenradio.util;

import android.os.Bundle;

import com.prilano.advertising.AdvertisingManager;
import com.prilano.library.util.Logs;

public final class DataInfo {

    private final String fragmentName;
    private final String url;
    private String text;
    private boolean live;
    private final Bundle extras;

    public DataInfo(final String fragmentName, final String url, final String text, final Bundle extras) {
        this.fragmentName = fragmentName;

        //decorate url if needed
        if (AdvertisingManager.INSTANCE.getDynamicAudioAdProvider() != null){
            // The provider is looked up twice, so the branch relies on it still being set between
            // the check and this call.
            this.url = AdvertisingManager.INSTANCE.getDynamicAudioAdProvider().decorateAudioStreamUrl(url);
            Logs.i("DataInfo(){} ntsb (decorated) this.url=" + this.url);
        } else {
            this.url = url;
        }

        this.text = text;
        this.extras = extras;
    }

    public DataInfo(final String fragmentName, final String url, final String text, final boolean live, final Bundle extras) {
        this.fragmentName = fragmentName;
        // No ad decoration here, so this URL is used exactly as passed.
        this.url = url;
        this.live = live;
        this.text = text;
        this.extras = extras;
    }

    public String getFragmentName() {
        return fragmentName;
    }

    public String getUrl() {
        return url;
    }

    public String getText() {
        return text;
    }

    public Bundle getExtras() {
        return extras;
    }

    public boolean isLive() {
        return live;
    }

    public void setText(String head) {
        text = head;
    }

    public void setLive(boolean live) {
        this.live = live;
    }
}
