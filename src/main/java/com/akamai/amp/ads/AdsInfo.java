/*
 * Mutable record of one ad within an ad break, held in public fields that callers fill in after
 * the constructor sets defaults. The preroll, midroll and postroll checks delegate to adPosition
 * and log each result through LogManager. cloneWithDuration builds a new record that keeps the
 * break position and ad-server data but takes a new length.
 */
package com.akamai.amp.ads;

import com.akamai.amp.config.data.FreewheelData;
import com.akamai.amp.config.data.IMAData;
import com.akamai.amp.utils.LogManager;

public class AdsInfo {
    private static final String UNKNOWN_STRING = "-UNKNOWN-";
    private static final String TAG = AdsInfo.class.getSimpleName();

    public static final String FREEWHEEL_ADS = "FREEWHEEL";
    public static final String IMA_ADS = "IMA";

    public int adBreakTotal;
    public double adPodMaxDuration;
    public AdPosition adPosition;
    /**
     * These three start as the UNKNOWN_STRING marker, so toString prints the marker instead of
     * "null" until a caller sets them.
     */
    public String adId    = UNKNOWN_STRING;
    public String name    = UNKNOWN_STRING;
    public String type    = UNKNOWN_STRING;

    public int positionInAdBreak;
    public int length;    // In seconds
    public double positionInStream;

    public FreewheelData freewheelData;
    public IMAData imaData;

    /**
     * The defaults describe a preroll that is ad 1 of a break of 1, so isLastInAdBreak() is true
     * on a fresh instance.
     */
    public AdsInfo() {
        length = 0;
        positionInStream = 1;
        adBreakTotal = 1;
        positionInAdBreak = 1;
        adPosition = AdPosition.PREROLL;
        adPodMaxDuration = -1;
    }

    @Override
    public String toString() {
        // Each part gets a trailing space from getString. With adId "a1", type "IMA", length 15
        // and ad 1 of 2, the result is "a1 IMA 15 seconds, <position> 1 / 2 ".
        return getString(adId) + getString(type) + getString(length) + "seconds, "
                + getString(adPosition) + getString(positionInAdBreak) + "/ " + getString(adBreakTotal);
    }

    /**
     * A null part becomes an empty string, so it drops out of toString instead of printing "null".
     */
    private String getString(Object object) {
        return object == null ? "" : object.toString() + " ";
    }

    public boolean isPreroll() {
        // Requires adPosition to be non-null. The constructor sets it, but the field is public and
        // can be reassigned.
        boolean preroll = adPosition.isPreroll();
        LogManager.log(TAG, "isPreroll " + preroll);
        return preroll;
    }

    public boolean isMidroll() {
        boolean midroll = adPosition.isMidroll();
        LogManager.log(TAG, "isMidroll " + midroll);
        return midroll;
    }

    public boolean isPostroll() {
        boolean postroll = adPosition.isPostroll();
        LogManager.log(TAG, "isPostroll " + postroll);
        return postroll;
    }

    /**
     * Copies the break position, pod duration and the freewheelData and imaData references, so
     * both objects share the same data instances. adId, name and type are not copied and stay as
     * the marker. The cast truncates toward zero, so 29.9 gives length 29.
     */
    public AdsInfo cloneWithDuration(double adDuration) {
        AdsInfo adsInfo = new AdsInfo();
        adsInfo.length = (int) adDuration;
        adsInfo.positionInStream = positionInStream;
        adsInfo.adBreakTotal = adBreakTotal;
        adsInfo.positionInAdBreak = positionInAdBreak;
        adsInfo.adPosition = adPosition;
        adsInfo.adPodMaxDuration = adPodMaxDuration;
        adsInfo.freewheelData = freewheelData;
        adsInfo.imaData = imaData;
        return adsInfo;
    }

    public boolean isLastInAdBreak() {
        // True when the position equals the total, for example ad 3 of 3. The default 1 of 1 also
        // counts as last.
        boolean isLastInAdBreak = (adBreakTotal == positionInAdBreak);
        LogManager.log(TAG, "isLastInAdBreak " + isLastInAdBreak);
        return isLastInAdBreak;
    }

    public boolean isLastPostroll() {
        // isPostroll and isLastInAdBreak each log their own result, so one call writes up to three
        // log lines. The && skips the second check, and its log line, when the ad is not a
        // postroll.
        boolean isLastPostroll = isPostroll() && isLastInAdBreak();
        LogManager.log(TAG, "isLastPostroll " + isLastPostroll);
        return isLastPostroll;
    }

    public String getPosition() {
        return adPosition.toString();
    }
}
