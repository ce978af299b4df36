// Stand-in for the AdsWizz SDK's logging switches (not served).
package com.adswizz.sdk.debug;

public enum LoggingBehavior {
    ERRORS, INFORMATIONAL, DEVELOPER_ERRORS, NETWORK_REQUESTS
}
