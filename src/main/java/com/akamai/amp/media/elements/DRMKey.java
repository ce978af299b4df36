/*
 * Pairs a DRM license server URL with the DrmScheme it serves. MediaResource keeps a list of these
 * and looks one up by scheme.
 */
package com.akamai.amp.media.elements;

import com.akamai.amp.media.exowrapper2.DrmScheme;

public class DRMKey {
    private String licenseURL;
    private DrmScheme DRMScheme;

    /**
     * Leaves both fields null until the setters are called.
     */
    public DRMKey(){}

    public DRMKey(String URL, DrmScheme scheme){
        licenseURL = URL;
        DRMScheme = scheme;

    }

    public String getLicenseURL() {
        return licenseURL;
    }
    public void setLicenseURL(String licenseURL) {
        this.licenseURL = licenseURL;
    }
    public DrmScheme getDRMScheme() {
        return DRMScheme;
    }
    public void setDRMScheme(DrmScheme dRMScheme) {
        DRMScheme = dRMScheme;
    }
}
