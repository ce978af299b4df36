/*
 * Static gate over android.util.Log. Every log and error method writes only while the shared flag
 * is on. The flag is process-wide, starts true, and switching it on writes an info line tagged
 * with the SDK version string.
 */
package com.akamai.amp.utils;

import android.util.Log;

public class LogManager {

    private static final String AMP_VERSION = "AMP SDK v6.123.1";

    private static boolean mLogEnabled = true;

    public static boolean isLogEnabled() {
        return mLogEnabled;
    }

    public static void setLogEnabled(boolean logEnabled) {
        mLogEnabled = logEnabled;
        if ( mLogEnabled )
            Log.i(AMP_VERSION, "LogManager.setLogEnabled(" + mLogEnabled + ")");
    }

    public interface Logs {
        void log(String message);
    }

    public static void log(String tag, String message) {
        if(mLogEnabled) {
            Log.d(tag, message);
        }
    }

    public static void error(String tag, String message) {
        if(mLogEnabled) {
            Log.e(tag, message);
        }
    }

    public static void error(String tag, String message, Exception ex) {
        if(mLogEnabled) {
            Log.e(tag, message, ex);
        }
    }

    public static void error(String tag, Exception exception) {
        if(mLogEnabled) {
            // A null exception writes nothing even when logging is enabled.
            if(exception != null){
                Log.e(tag, exception.toString(), exception);
            }
        }
    }
}
