/*
 * Starts MoatAnalytics for the app. setup builds a SetupParameters holding the application and IMA
 * partner code, and lets the caller's consumer switch features on. It then converts those flags
 * into MoatOptions and starts the analytics singleton with them. The configured parameters stay in
 * a static field so later code can read them, such as the partner code.
 */
package com.prilano.library.video.brightcove;

import android.app.Application;

import com.ixdenor.analytics.mobile.rog.MoatAnalytics;
import com.ixdenor.analytics.mobile.rog.MoatOptions;

import java.util.function.Consumer;

public final class BrightcoveMoatAnalytics {

    /**
     * Null until setup runs; each later setup call replaces it.
     */
    private static SetupParameters setupParameters;

    public static SetupParameters getSetupParameters() {
        return setupParameters;
    }

    public static void setup(Application application, String imaPartnerCode, Consumer<SetupParameters> consumer) {
        setupParameters = new SetupParameters(application, imaPartnerCode);
        // The consumer runs before the options are read, so only flags it sets take effect; all
        // four flags default to false.
        consumer.accept(setupParameters);

        final MoatOptions options = new MoatOptions();
        options.autoTrackGMAInterstitials = setupParameters.isAutoTrackGMAInterstitials;
        // Two flags are inverted: leaving ad ID collection or location services off sets the
        // matching disable option to true.
        options.disableAdIdCollection = !setupParameters.isAdIdCollectionEnabled;
        options.disableLocationServices = !setupParameters.isLocationServicesEnabled;
        options.loggingEnabled = setupParameters.isLoggingEnabled;

        MoatAnalytics.getInstance().start(options, setupParameters.application);
    }

    public static final class SetupParameters {

        private final Application application;
        private final String imaPartnerCode;
        private boolean isAdIdCollectionEnabled;
        private boolean isLocationServicesEnabled;
        private boolean isAutoTrackGMAInterstitials;
        private boolean isLoggingEnabled;

        private SetupParameters(Application application, String imaPartnerCode) {
            super();
            this.application = application;
            this.imaPartnerCode = imaPartnerCode;
        }

        public SetupParameters enableAdIdCollection(boolean isAdIdCollectionEnabled) {
            this.isAdIdCollectionEnabled = isAdIdCollectionEnabled;
            return this;
        }

        public SetupParameters enableLocationServices(boolean isLocationServicesEnabled) {
            this.isLocationServicesEnabled = isLocationServicesEnabled;
            return this;
        }

        public SetupParameters enableGmaInterstitialsAutotracking(boolean isAutoTrackGMAInterstitials) {
            this.isAutoTrackGMAInterstitials = isAutoTrackGMAInterstitials;
            return this;
        }

        public SetupParameters enableLogging(boolean isLoggingEnabled) {
            this.isLoggingEnabled = isLoggingEnabled;
            return this;
        }

        public String getImaPartnerCode() {
            return imaPartnerCode;
        }

    }

}
