/*
 * Checks under Robolectric that LicenseManager refuses licence keys it cannot accept, and that a
 * refusal leaves no licensed package name behind.
 */
package com.akamai.amp.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LicenseManagerTest {
    /**
     * JUnit builds a new test object for each test, so every test gets its own manager and no
     * earlier check carries over.
     */
    private final LicenseManager licenseManager = new LicenseManager(RuntimeEnvironment.getApplication());

    @Test
    public void emptyKeyIsRefused() {
        assertFalse(licenseManager.isLicenseValid(""));
        // The test expects a refused key to leave getLicensePackageName returning null.
        assertNull(licenseManager.getLicensePackageName());
    }

    @Test
    public void keyThatDoesNotDecryptIsRefused() {
        // not Base64 at all
        assertFalse(licenseManager.isLicenseValid("not a licence *"));
        // Base64, but not encrypted with the licence key pair
        assertFalse(licenseManager.isLicenseValid(java.util.Base64.getUrlEncoder().encodeToString(new byte[64])));
        assertNull(licenseManager.getLicensePackageName());
    }
}
