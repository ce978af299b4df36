/*
 * Holds the library name and version strings, plus one mutable static flag shared across the whole
 * process.
 */
package com.akamai.amp.media.elements;

public class AMPLibraryInfo {
    public static final String VERSION = "6.123.1";
    public static final String EXO_VERSION = "2.9.6";
    public static final String NAME = "Akamai AMP SDK Android";

    public static boolean isUplynk = false;
}
