/*
 * Loads a native library by name. It logs under the caller's tag and returns false, instead of
 * throwing, when the library is missing or loading is refused.
 */
package com.akamai.amp.utils;

/**
 * Loads a native library, reporting instead of throwing when the device has none.
 */
public class NativeLibraryLoader {
    public static boolean load(String libraryName, String tag) {
        try {
            // Only UnsatisfiedLinkError and SecurityException are caught, so any other failure
            // still propagates.
            System.loadLibrary(libraryName);
            return true;
        } catch (UnsatisfiedLinkError | SecurityException e) {
            LogManager.error(tag, "Native library " + libraryName + " could not be loaded: " + e.getMessage());
            return false;
        }
    }
}
