// Stand-in for the vendor's private ExoPlayer 2.9 fork (not served): the process-wide player settings.
package com.akamai.exoplayer2.util;

import com.akamai.exoplayer2.DefaultLoadControl;
import com.akamai.exoplayer2.LoadControl;

import java.util.HashMap;

public final class AMPPreSettings {
    private static final AMPPreSettings INSTANCE = new AMPPreSettings();

    private HashMap<String, String> httpHeaders;
    private String userAgent;
    private boolean allowChunklessPreparation;
    private LoadControl defaultLoadControl;
    private LowLatencySettings lowLatencySettings = new LowLatencySettings();

    public static AMPPreSettings getPreSettingsInstance() {
        return INSTANCE;
    }

    /** Back to the defaults: no headers, no user agent, default buffering, low latency off. */
    public synchronized void flush() {
        httpHeaders = null;
        userAgent = null;
        allowChunklessPreparation = false;
        defaultLoadControl = null;
        lowLatencySettings = new LowLatencySettings();
    }

    public HashMap<String, String> getHttpHeaders() {
        return httpHeaders;
    }

    public void setHttpHeaders(HashMap<String, String> httpHeaders) {
        this.httpHeaders = httpHeaders;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public boolean allowChunklessPreparation() {
        return allowChunklessPreparation;
    }

    public void setAllowChunklessPreparation(boolean allowChunklessPreparation) {
        this.allowChunklessPreparation = allowChunklessPreparation;
    }

    public LoadControl getDefaultLoadControl() {
        if (defaultLoadControl == null) {
            defaultLoadControl = new DefaultLoadControl.Builder().createDefaultLoadControl();
        }
        return defaultLoadControl;
    }

    public void setDefaultLoadControl(LoadControl loadControl) {
        this.defaultLoadControl = loadControl;
    }

    public void turnOnLowLatency(boolean on) {
        lowLatencySettings.lowLatencyOn = on;
    }

    public LowLatencySettings getLowLatencySettings() {
        return lowLatencySettings;
    }

    public static final class LowLatencySettings {
        private boolean lowLatencyOn;
        private int targetLowLatencyBuffer;
        private int maxLowLatencyBuffer;

        public boolean isLowLatencyTurnedOn() {
            return lowLatencyOn;
        }

        public int getTargetLowLatencyBuffer() {
            return targetLowLatencyBuffer;
        }

        public void setTargetLowLatencyBuffer(int targetLowLatencyBuffer) {
            this.targetLowLatencyBuffer = targetLowLatencyBuffer;
        }

        public int getMaxLowLatencyBuffer() {
            return maxLowLatencyBuffer;
        }

        public void setMaxLowLatencyBuffer(int maxLowLatencyBuffer) {
            this.maxLowLatencyBuffer = maxLowLatencyBuffer;
        }

        /** Jumps to the live edge are allowed whenever low latency is on. */
        public boolean allowSeekJumps() {
            return lowLatencyOn;
        }

        /** Network time is not synchronised here: the device clock is used. */
        public void startSntpClient() {
        }
    }
}
