/*
 * Collects the ad settings for one video, identified by ad zone, CMS id and video id, through
 * chained setters that each return the same instance. The constructor fills in defaults: VAST_2
 * output, VMAP rule, auto-playing ad breaks, a 2000 kbps rendering bitrate, and an empty
 * description URL and creative profile. The two IMA settings objects are created once and then
 * changed in place. Package-private getters expose the collected values, and applyParameters
 * merges part of another instance into this one.
 */
package com.prilano.library.video.brightcove;

import android.text.TextUtils;

import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import java9.util.function.Consumer;

public class AdParameters {

    public enum AdRule {
        VAST, VMAP
    }

    public enum AdOutput {

        VAST("vast"),
        VAST_2("xml_vast2"),
        VAST_3("xml_vast3"),
        VMAP("vmap"),
        VMAP_1("xml_vmap1");

        private final String value;

        AdOutput(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }

    private final String adZone;
    private final String cmsId;
    private final String videoId;

    private AdOutput adOutput;
    private AdRule adRule;
    private final ImaSdkSettings imaSdkSettings;
    private final AdsRenderingSettings adsRenderingSettings;
    private String descriptionUrl;
    private String pp;
    /**
     * Holds custom parameters already escaped by addCustomParameter, in insertion order;
     * duplicates are kept.
     */
    private final List<String> customParameters;

    public AdParameters(final String adZone, final String cmsId, final String videoId) {
        super();
        this.adZone = adZone;
        this.cmsId = cmsId;
        this.videoId = videoId;
        adOutput = AdOutput.VAST_2;
        adRule = AdRule.VMAP;
        imaSdkSettings = ImaSdkFactory.getInstance().createImaSdkSettings();
        imaSdkSettings.setAutoPlayAdBreaks(true);
        adsRenderingSettings = ImaSdkFactory.getInstance().createAdsRenderingSettings();
        adsRenderingSettings.setBitrateKbps(2000);
        descriptionUrl = "";
        pp = "";
        customParameters = new ArrayList<>();
    }

    public AdParameters adOutput(final AdOutput adOutput) {
        this.adOutput = adOutput;
        return this;
    }

    public AdParameters adRule(final AdRule adRule) {
        this.adRule = adRule;
        return this;
    }

    /**
     * The consumer receives the live settings object, so its changes apply directly to what
     * getImaSdkSettings later returns.
     */
    public AdParameters imaSdkSettings(final Consumer<ImaSdkSettings> consumer) {
        consumer.accept(imaSdkSettings);
        return this;
    }

    /**
     * Sets only the PPID on the shared IMA settings; every other setting keeps its value.
     */
    public AdParameters imaSdkSettings(final String imaPartnerCode) {
        imaSdkSettings.setPpid(imaPartnerCode);
        return this;
    }

    public AdParameters adsRenderingSettings(final Consumer<AdsRenderingSettings> consumer) {
        consumer.accept(adsRenderingSettings);
        return this;
    }

    public AdParameters adsRenderingSettings(final int bitrateKbps) {
        adsRenderingSettings.setBitrateKbps(bitrateKbps);
        return this;
    }

    public AdParameters descriptionUrl(final String descriptionUrl) {
        this.descriptionUrl = descriptionUrl;
        return this;
    }

    public AdParameters videoCreativeProfile(final String pp) {
        this.pp = pp;
        return this;
    }

    /**
     * Null or empty input is skipped. Equals signs and commas are percent-escaped so they no
     * longer act as separators inside the stored value; for example, "pos=pre,mid" is stored as
     * "pos%3Dpre%2Cmid".
     */
    public AdParameters addCustomParameter(final String customParameter) {
        if (!TextUtils.isEmpty(customParameter)) {
            customParameters.add(customParameter.replace("=", "%3D").replace(",", "%2C"));
        }
        return this;
    }

    /**
     * A null argument leaves the list unchanged. Each of the eight values goes through
     * addCustomParameter in the order listed, so empty ones are dropped and the rest are escaped.
     */
    public AdParameters setMagniteParameters(final MagniteParameter magniteParameter) {
        if(magniteParameter != null){
            this.addCustomParameter(magniteParameter.getPlayerHeight());
            this.addCustomParameter(magniteParameter.getPlayerWidth());
            this.addCustomParameter(magniteParameter.getVideoDurationInSeconds());
            this.addCustomParameter(magniteParameter.getAppVersion());
            this.addCustomParameter(magniteParameter.getDeviceOS());
            this.addCustomParameter(magniteParameter.getDeviceOSVersion());
            this.addCustomParameter(magniteParameter.getDeviceMake());
            this.addCustomParameter(magniteParameter.getDeviceModel());
        }
        return this;
    }

    String getAdZone() {
        return adZone;
    }

    String getCmsId() {
        return cmsId;
    }

    String getVideoId() {
        return videoId;
    }

    AdOutput getAdOutput() {
        return adOutput;
    }

    AdRule getAdRule() {
        return adRule;
    }

    ImaSdkSettings getImaSdkSettings() {
        return imaSdkSettings;
    }

    AdsRenderingSettings getAdsRenderingSettings() {
        return adsRenderingSettings;
    }

    List<String> getCustomParameters() {
        return customParameters;
    }

    /**
     * Returns the description URL form-encoded as UTF-8, so a space becomes "+" and "/" becomes
     * "%2F". If the charset is rejected, the stack trace is printed and the raw URL is returned.
     */
    String getEncodedDescriptionUrl() {
        try {
            return URLEncoder.encode(descriptionUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return descriptionUrl;
    }

    String getDescriptionUrl() {
        return descriptionUrl;
    }

    String getVideoCreativeProfile() {
        return pp;
    }

    /**
     * True when any one of the three ids is null or empty, so a single missing id makes the whole
     * set count as empty.
     */
    boolean isEmpty() {
        return TextUtils.isEmpty(videoId) || TextUtils.isEmpty(cmsId) || TextUtils.isEmpty(adZone);
    }

    /**
     * The other instance's custom parameters are appended, not swapped in, and values that were
     * already escaped pass through addCustomParameter unchanged. Output, description URL and
     * bitrate are copied; ad rule, creative profile and the other IMA settings are not.
     */
    public void applyParameters(final AdParameters other) {
        for (final String customParameter : other.getCustomParameters()) {
            addCustomParameter(customParameter);
        }
        adOutput(other.getAdOutput()).descriptionUrl(other.getDescriptionUrl());
        getAdsRenderingSettings().setBitrateKbps(other.getAdsRenderingSettings().getBitrateKbps());
    }

}
