/*
 * Static logging front end configured once through setup. Until setup runs, isDebuggable is false
 * and both hooks are null, so every level call is dropped. Each level method joins its arguments
 * with concatParams, then either writes to android.util.Log under the stored tag or, in non-debug
 * mode, passes a tag- and level-labelled line to the CrashLogs hook. c forwards exceptions to
 * CrashExceptions in either mode. printStackTrace, bundles and maps build multi-line text and send
 * it through e, d, a or w.
 */
package com.prilano.library.util;

import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

/**
 * The static implementation of logging to assist in debugging. The class itself
 * can easily switch behaviours between development<->release modes.
 */
public class Logs {

    /**
     * Hooks and mode are static and shared by every caller; setup replaces all four together.
     */
    private static CrashExceptions crashExceptions;
    private static CrashLogs crashLogs;
    private static boolean isDebuggable;
    private static String logTag;

    public static final String NAME = Logs.class.getSimpleName();

    /**
     * A log that may be used in crash reporting tools.
     */
    public interface CrashLogs {
        void onLog(String message);
    }

    /**
     * An exception that may be used in crash reporting tools.
     */
    public interface CrashExceptions {
        void onException(Exception exception);
    }

    /**
     * Clears both hooks, so in non-debug mode nothing is reported after this call.
     */
    public static void setup(boolean isDebuggable, String tag) {
        setup(isDebuggable, tag, null, null);
    }

    public static void setup(boolean isDebuggable, String tag, CrashExceptions crashExceptions, CrashLogs crashLogs) {
        Logs.isDebuggable = isDebuggable;
        // A null or empty tag is replaced so Log calls always get a non-empty tag.
        Logs.logTag = TextUtils.isEmpty(tag) ? "UNDEFINED_LOG_TAG" : tag;
        Logs.crashExceptions = crashExceptions;
        Logs.crashLogs = crashLogs;
    }

    /**
     * For example, i("id", 7) logs "id, 7"; in non-debug mode with tag "APP" the hook receives
     * "[APP] | INFO |id, 7", with no space after the last bar.
     */
    public static void i(Object... info) {
        final String message = concatParams(info);
        if (isDebuggable) {
            Log.i(logTag, message);
        } else if (!isDebuggable) {
            // Place hook for non-debug build.
            if (crashLogs != null) {
                crashLogs.onLog("[" + logTag + "] | INFO |" + message);
            }
        }
    }

    public static void d(Object... debug) {
        final String message = concatParams(debug);
        if (isDebuggable) {
            Log.d(logTag, message);
        } else if (!isDebuggable) {
            // Place hook for non-debug build.
            if (crashLogs != null) {
                crashLogs.onLog("[" + logTag + "] | DEBUG |" + concatParams(debug));
            }
        }
    }

    public static void w(Object... warning) {
        final String message = concatParams(warning);
        if (isDebuggable) {
            Log.w(logTag, message);
        } else if (!isDebuggable) {
            // Place hook for non-debug build.
            if (crashLogs != null) {
                crashLogs.onLog("[" + logTag + "] | WARN |" + concatParams(warning));
            }
        }
    }

    public static void e(Object... error) {
        final String message = concatParams(error);
        if (isDebuggable) {
            Log.e(logTag, message);
        } else if (!isDebuggable) {
            // Place hook for non-debug build.
            if (crashLogs != null) {
                crashLogs.onLog("[" + logTag + "] | ERROR |" + concatParams(error));
            }
        }
    }

    public static void a(Object... asserted) {
        final String message = concatParams(asserted);
        if (isDebuggable) {
            Log.println(Log.ASSERT, logTag, message);
        } else if (!isDebuggable) {
            // Place hook for non-debug build.
            if (crashLogs != null) {
                crashLogs.onLog("[" + logTag + "] | ASSERT |" + concatParams(asserted));
            }
        }
    }

    /**
     * Not gated by isDebuggable; without a CrashExceptions hook the exception is dropped.
     */
    public static void c(Exception exception) {
        if (crashExceptions != null) {
            crashExceptions.onException(exception);
        }
    }

    /**
     * Only the deepest cause's trace is printed: for a RuntimeException wrapping an IOException,
     * just the IOException lines appear. The self-reference check stops the loop when a throwable
     * reports itself as its cause.
     */
    public static void printStackTrace(Throwable e) {
        // Walk down to the root cause and build its stack trace.
        Throwable cause = e;
        while (cause.getCause() != null && cause != cause.getCause()) {
            cause = cause.getCause();
        }
        final StackTraceElement[] stackTraceElements = cause.getStackTrace();
        final StringBuilder stringBuilder = new StringBuilder(cause.toString() + "\n");
        for (StackTraceElement element : stackTraceElements) {
            stringBuilder.append(element.toString());
            stringBuilder.append("\n");
        }
        e("PRINT_STACK_TRACE >>> " + stringBuilder.toString());
    }

    /**
     * Null bundles are skipped, and when every bundle is null the message is empty and nothing is
     * logged. Each header is followed by the bundle's byte size when written into a Parcel, then
     * one line per non-empty key.
     */
    public static void bundles(final int level, final String tag, Bundle... bundles) {
        final StringBuilder builder = new StringBuilder("");
        // Loop through the bundles argument.
        for (final Bundle bundle : bundles) {
            // check the quality of the data that is being passed in.
            if (bundle != null) {
                // build item content.
                builder.append("Bundle");
                if (!tag.isEmpty()) {
                    builder.append(" [");
                    builder.append(NAME);
                    builder.append("] ");
                }
                final Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeBundle(bundle);
                    builder.append(String.valueOf(parcel.dataSize()));
                } finally {
                    // Recycled in finally so the pooled Parcel goes back even if writeBundle
                    // throws.
                    parcel.recycle();
                }
                // The items type honors toString().
                for (final String key : bundle.keySet()) {
                    if (!TextUtils.isEmpty(key)) {
                        builder.append("\n  ");
                        builder.append(key);
                        builder.append(" :: ");
                        builder.append(bundle.get(key));
                    }
                }
                builder.append("\n------");
            }
        }
        final String message = builder.toString();
        if (TextUtils.isEmpty(message)) {
            // Do nothing.
            return;
        }
        // Only Log.DEBUG, Log.ERROR and Log.ASSERT get their own level; any other value, such as
        // Log.INFO or Log.VERBOSE, is logged as a warning.
        switch (level) {
            case Log.DEBUG: {
                d(message);
                break;
            }
            case Log.ERROR: {
                e(message);
                break;
            }
            case Log.ASSERT: {
                a(message);
                break;
            }
            default: {
                w(message);
                break;
            }
        }
    }

    /**
     * Null maps and entries with a null key are skipped; a null value prints as "null". Levels map
     * the same way as in bundles.
     */
    public static void maps(final int level, Map<?, ?>... args) {
        final StringBuilder builder = new StringBuilder("");
        // Loop through the arguments
        for (Map<?, ?> arg : args) {
            // Build the message
            if (arg != null) {
                builder.append("Map");
                for (Map.Entry<?, ?> entry : arg.entrySet()) {
                    if (entry != null && entry.getKey() != null) {
                        builder.append("\n  ");
                        builder.append(entry.getKey());
                        builder.append(" :: ");
                        builder.append(entry.getValue());
                    }
                }
                builder.append("\n------");
            }
        }
        final String message = builder.toString();
        if (TextUtils.isEmpty(message)) {
            // Do nothing.
            return;
        }
        switch (level) {
            case Log.DEBUG: {
                d(message);
                break;
            }
            case Log.ERROR: {
                e(message);
                break;
            }
            case Log.ASSERT: {
                a(message);
                break;
            }
            default: {
                w(message);
                break;
            }
        }
    }

    /**
     * Separators go between items only: ("a", null, 3) gives "a, null, 3". A null or empty array
     * gives "".
     */
    private static String concatParams(Object... params) {
        final StringBuilder paramsWithSeperators = new StringBuilder("");
        if (params != null && params.length > 0) {
            final int length = params.length;
            int counter = -1;
            for (final Object param : params) {
                counter++;
                paramsWithSeperators.append(param);
                if (counter < length - 1) {
                    paramsWithSeperators.append(", ");
                }
            }
        }
        return paramsWithSeperators.toString();
    }
}
