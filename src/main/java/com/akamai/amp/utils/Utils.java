/*
 * Collects stateless static helpers for the SDK: platform version checks, app and device facts
 * read through the Context and Build, view detaching, date arithmetic, URL handling and logcat
 * access. None of them keep state between calls. Failures in the package, URL and logcat helpers
 * are logged and turned into an empty or fallback value.
 */
package com.akamai.amp.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.akamai.amp.media.elements.AMPLibraryInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Platform checks, app and device facts, dates and URL helpers shared by the SDK.
 */
public class Utils {
    private static final String TAG = "Utils";

    /**
     * Each version check compares the running SDK_INT with the first API level of that release.
     */
    public static boolean isAndroid30_orAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isAndroid40_orAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isAndroid41_orAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isAndroid6_orAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static String getApplicationName(Context context) {
        // The label comes from the package manager, so a localized app name follows the device
        // language.
        ApplicationInfo info = context.getApplicationInfo();
        return info.loadLabel(context.getPackageManager()).toString();
    }

    public static String getApplicationVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // "" is given when the app's own package cannot be found.
            return "";
        }
    }

    public static String getDeviceInfo() {
        return "Manufacturer: " + Build.MANUFACTURER + ", Model: " + Build.MODEL + ", Android: " + Build.VERSION.RELEASE
                + " (API " + Build.VERSION.SDK_INT + ")";
    }

    public static String getDeviceId(Context context) {
        // Reads the ANDROID_ID secure setting.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isFireTV(Context context) {
        // True when the Fire TV system feature is present, or when the model name starts with
        // "AFT".
        return context.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv")
                || (Build.MODEL != null && Build.MODEL.startsWith("AFT"));
    }

    public static void tryRemoveFromParent(View view) {
        // A view without a parent, or with a parent that is not a ViewGroup, is left as it is.
        // Android refuses to add a view that still has a parent, so a view must be detached this
        // way before it is moved.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * The time from the first date to the second, in whole units.
     */
    public static long getDateDiff(Date from, Date to, TimeUnit unit) {
        // TimeUnit.convert truncates, so a 90-second gap gives 1 minute. The result is negative
        // when to is before from.
        return unit.convert(to.getTime() - from.getTime(), TimeUnit.MILLISECONDS);
    }

    /**
     * True when both dates fall in the same second; a null date equals only another null.
     */
    public static boolean equalDatesSecondLevel(Date first, Date second) {
        if (first == null || second == null) {
            return first == second;
        }
        // Integer division drops the milliseconds: times of 1900 ms and 2100 ms are only 200 ms
        // apart but give seconds 1 and 2, so they are not equal.
        return first.getTime() / 1000 == second.getTime() / 1000;
    }

    public static String getDefaultUserAgent() {
        // Produces text of the form "NAME/VERSION (Linux; Android release; model)".
        return AMPLibraryInfo.NAME + "/" + AMPLibraryInfo.VERSION + " (Linux; Android " + Build.VERSION.RELEASE + "; "
                + Build.MODEL + ")";
    }

    public static boolean isHTTPS(String url) {
        return url != null && url.regionMatches(true, 0, "https:", 0, 6);
    }

    /**
     * A host name with an underscore, which is not a valid DNS label character and which the
     * platform's URL connection refuses to resolve.
     */
    public static boolean isNonStandardHost(String host) {
        return host != null && host.indexOf('_') >= 0;
    }

    /**
     * The same URL with its host replaced by the host's IP address.
     */
    public static URL setIPasHost(URL url) throws IOException {
        // Makes a blocking DNS lookup, so it must not run on the main thread. A failed lookup
        // throws UnknownHostException, which is an IOException.
        String address = InetAddress.getByName(url.getHost()).getHostAddress();
        // An IPv6 address contains ':', so it is wrapped in brackets to form a valid URL host.
        if (address.indexOf(':') >= 0) {
            address = "[" + address + "]";
        }
        // The port is kept, with -1 meaning the scheme's default. getFile carries the path and
        // query; any #fragment is dropped.
        return new URL(url.getProtocol(), address, url.getPort(), url.getFile());
    }

    /**
     * Resolves a playlist entry against the playlist's url; an absolute entry stays as it is.
     */
    public static String makeAbsoluteUrl(String baseUrl, String url) {
        if (url == null) {
            return null;
        }
        url = url.trim();
        // Text that begins with a scheme, such as "http:" or "data:", is already absolute and is
        // returned trimmed.
        if (baseUrl == null || url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
            return url;
        }
        try {
            return new URL(new URL(baseUrl), url).toString();
        } catch (MalformedURLException e) {
            LogManager.error(TAG, "makeAbsoluteUrl: " + e.getMessage());
            // A malformed base url is logged, and the trimmed entry is returned unresolved.
            return url;
        }
    }

    /**
     * The device log, for debug reports; empty when it cannot be read.
     */
    public static String getLogLines() {
        StringBuilder log = new StringBuilder();
        try {
            // "logcat -d" dumps the buffer and exits, so the read loop ends when the output
            // closes.
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d"});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                log.append(line).append('\n');
            }
            reader.close();
        } catch (IOException e) {
            LogManager.error(TAG, "getLogLines: " + e.getMessage());
        }
        return log.toString();
    }

    public static void resetLog() {
        try {
            // "logcat -c" clears the log buffer. The process is started without waiting for it to
            // finish.
            Runtime.getRuntime().exec(new String[]{"logcat", "-c"});
        } catch (IOException e) {
            LogManager.error(TAG, "resetLog: " + e.getMessage());
        }
    }

    /**
     * Warns when a plugin module was built for another SDK version.
     */
    public static void checkModuleVersion(String moduleName, String moduleVersion) {
        // Versions must match as exact strings. A mismatch is only logged; the module is still
        // used.
        if (!AMPLibraryInfo.VERSION.equals(moduleVersion)) {
            LogManager.error(TAG, moduleName + " " + moduleVersion + " does not match " + AMPLibraryInfo.NAME + " "
                    + AMPLibraryInfo.VERSION);
        }
    }
}
