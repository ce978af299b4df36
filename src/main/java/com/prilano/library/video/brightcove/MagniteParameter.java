/*
 * Packs device, player and video details into URL query fragments of the form key=encoded-value,
 * one fragment per value. Values are collected on the nested Builder; build() hands the builder to
 * the constructor, which converts each usable value through generateParam once and stores the
 * finished fragment in a matching field. The getters return those prebuilt fragments, so a value
 * left unset or out of range comes back as null and the caller must skip it when joining fragments
 * into a query string.
 */
package com.prilano.library.video.brightcove;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MagniteParameter {

    private static final String KEY_DEVICE_OS = "deviceOS";
    private static final String KEY_VIDEO_PLAYER_HEIGHT = "vidheight";
    private static final String KEY_VIDEO_PLAYER_WIDTH = "vidwidth";
    private static final String KEY_VIDEO_DURATION_IN_SEC = "vidlengthsec";
    private static final String KEY_APP_VERSION = "appVersion";
    private static final String KEY_DEVICE_OS_VERSION = "deviceOSVersion";
    private static final String KEY_DEVICE_MAKE = "deviceMake";
    private static final String KEY_DEVICE_MODEL = "deviceModel";

    private String deviceOS;
    private String playerHeight;
    private String playerWidth;
    private String videoDurationInSeconds;
    private String appVersion;
    private String deviceOSVersion;
    private String deviceMake;
    private String deviceModel;

    /**
     * Constructor
     *
     * @param builder instance of {@link MagniteParameter.Builder}
     */
    public MagniteParameter(Builder builder) {
        // Numeric values count as set only when positive, so the Builder's default of 0 (or any
        // negative) leaves the field null; a height of 360 becomes "vidheight=360".
        if (builder.playerHeight > 0) {
            playerHeight = generateParam(KEY_VIDEO_PLAYER_HEIGHT, String.valueOf(builder.playerHeight));
        }

        if (builder.playerWidth > 0) {
            playerWidth = generateParam(KEY_VIDEO_PLAYER_WIDTH, String.valueOf(builder.playerWidth));
        }

        if (builder.videoDurationInSeconds > 0) {
            videoDurationInSeconds = generateParam(KEY_VIDEO_DURATION_IN_SEC, String.valueOf(builder.videoDurationInSeconds));
        }

        // TextUtils.isEmpty treats both null and "" as empty, so a missing string never reaches
        // URLEncoder and the fragment stays null.
        if (!TextUtils.isEmpty(builder.appVersion)) {
            appVersion = generateParam(KEY_APP_VERSION, builder.appVersion);
        }

        if (builder.deviceOSVersion > 0) {
            deviceOSVersion = generateParam(KEY_DEVICE_OS_VERSION, String.valueOf(builder.deviceOSVersion));
        }

        // Unguarded because the Builder fixes deviceOS to "android" and offers no setter for it,
        // so this always yields "deviceOS=android".
        deviceOS = generateParam(KEY_DEVICE_OS, builder.deviceOS);

        if (!TextUtils.isEmpty(builder.deviceMake)) {
            deviceMake = generateParam(KEY_DEVICE_MAKE, builder.deviceMake);
        }

        if (!TextUtils.isEmpty(builder.deviceModel)) {
            deviceModel = generateParam(KEY_DEVICE_MODEL, builder.deviceModel);
        }
    }

    /**
     * Encode key and value into a URL query parameter
     */
    private String generateParam(String key, String value) {
        try {
            // URLEncoder uses form encoding, so a model of "Pixel 7" becomes
            // "deviceModel=Pixel+7"; only the value is encoded, never the key.
            return (key + "=" + URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if the encoding call throws, leaving an empty string rather than null as
        // the stored fragment.
        return "";
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public String getPlayerHeight() {
        return playerHeight;
    }

    public String getPlayerWidth() {
        return playerWidth;
    }

    public String getVideoDurationInSeconds() {
        return videoDurationInSeconds;
    }

    public String getDeviceOSVersion() {
        return deviceOSVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceMake() {
        return deviceMake;
    }

    /**
     * Fields start at Java defaults (0 and null), which the MagniteParameter constructor's checks
     * read as not set, so any setter may be skipped.
     */
    public static class Builder {
        private String deviceOS;
        private int playerHeight;
        private int playerWidth;
        private long videoDurationInSeconds;
        private String appVersion;
        private int deviceOSVersion;
        private String deviceMake;
        private String deviceModel;

        public Builder() {
            // default to android
            deviceOS = "android";
        }

        public Builder setVideoDurationInSeconds(long videoDurationInSeconds) {
            this.videoDurationInSeconds = videoDurationInSeconds;
            return this;
        }

        public Builder setPlayerWidth(int playerWidth) {
            this.playerWidth = playerWidth;
            return this;
        }

        public Builder setPlayerHeight(int playerHeight) {
            this.playerHeight = playerHeight;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setDeviceOSVersion(int deviceOSVersion) {
            this.deviceOSVersion = deviceOSVersion;
            return this;
        }

        public Builder setDeviceMake(String deviceMake) {
            this.deviceMake = deviceMake;
            return this;
        }

        public Builder setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
            return this;
        }

        public MagniteParameter build() {
            return new MagniteParameter(this);
        }
    }
}
