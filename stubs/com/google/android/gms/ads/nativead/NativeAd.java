// Stand-in for Google Mobile Ads' NativeAd (not served): an ad with no assets, only one blank image
// (a loaded native ad always has an image).
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

import java.util.Collections;
import java.util.List;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    /**
     * The image's drawable is null, where an SDK image gives the ad's picture.
     */
    private final List<Image> images = Collections.singletonList(new Image() {
        @Override
        public Drawable getDrawable() {
            return null;
        }
    });

    public String getHeadline() {
        return null;
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public Image getIcon() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public String getAdvertiser() {
        return null;
    }

    public List<Image> getImages() {
        return images;
    }

    public MediaContent getMediaContent() {
        return null;
    }
}
