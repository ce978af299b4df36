// Stand-in for the AdsWizz SDK's configuration (not served): the defaults, nothing set.
package com.adswizz.sdk;

public class AdswizzSDKConfig {
}
