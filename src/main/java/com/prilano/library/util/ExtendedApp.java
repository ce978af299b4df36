package com.prilano.library.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.Objects;

/**
 * Application subclass that adds no behaviour yet; the crash handler is nested here as an inner
 * class, so each instance holds a reference to its enclosing ExtendedApp.
 */
public class ExtendedApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Decides per crash whether to relaunch the last started activity once or let the system
     * handler take over. The lifecycle callbacks registered in the constructor must run before any
     * crash for the restart path to be reachable.
     */
    public final class AppExceptionHandler implements Thread.UncaughtExceptionHandler {

        private static final String RESTARTED = "appExceptionHandler_restarted";
        private static final String LAST_EXCEPTION = "appExceptionHandler_lastException";

        private final Application app;
        private final Thread.UncaughtExceptionHandler crashHandler;
        private final Thread.UncaughtExceptionHandler systemHandler;

        private Activity lastStartedActivity = null;
        /**
         * Counts started activities minus stopped ones; it can reach zero while activities still
         * exist in the background, and then no restart is attempted.
         */
        private int startCount = 0;

        public AppExceptionHandler(Application app, Thread.UncaughtExceptionHandler systemHandler, Thread.UncaughtExceptionHandler crashHandler) {
            this.systemHandler = systemHandler;
            this.crashHandler = crashHandler;
            this.app = app;

            // keep track of the current activity being shown by the public application, it will be
            // used to restart the activity in case the current one crashes. We will also know that
            // this restarts, if this exception keeps happening we will know that the error is
            // happening over and over again and the system will handle the exception
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // on Activity onStart just track the last activity started
                    startCount++;
                    lastStartedActivity = activity;
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    startCount--;

                    // if the count is 0 or less then all activities have been stopped, so the last
                    // started activity is null, since we don't have an activity anymore for this app
                    if (startCount <= 0) {
                        // Cleared so a crash with nothing on screen takes the no-activity branch
                        // rather than relaunching a stopped activity.
                        lastStartedActivity = null;
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            Logs.printStackTrace(ex);

            if (lastStartedActivity != null) {
                // an activity is being shown but we don't know if that activity crashed or not, but
                // we are about to restart that activity if it hasn't been already restarted
                boolean alreadyRestarted = false;
                Throwable lastException = null;
                if (lastStartedActivity.getIntent() != null) {
                    alreadyRestarted = lastStartedActivity.getIntent().getBooleanExtra(RESTARTED, false);
                    lastException = (Throwable)lastStartedActivity.getIntent().getSerializableExtra(LAST_EXCEPTION);
                }

                // Restarting only once per identical exception stops a crash loop: the second
                // identical crash after a relaunch goes to the system handler.
                if (alreadyRestarted && isSameException(ex, lastException)) {
                    // the activity already restarted once and this exception is happening over and
                    // over again, the system will handle the throwable
                    Logs.w(app.getClass().getSimpleName() + ".uncaughtException() :: The system exception handler will handle the caught exception.");
                    // Every branch ends by killing the process, so nothing after the runnable in
                    // killThisProcess runs in this process.
                    killThisProcess(() -> {
                        systemHandler.uncaughtException(thread, ex);
                    });
                } else {
                    // restart the activity and attempt to recover so the user can continue using
                    // the app
                    killThisProcess(() -> {
                        // The crash handler runs before the relaunch intent is built, so it sees
                        // the exception while the activity is still alive.
                        crashHandler.uncaughtException(thread, ex);

                        Intent restart = lastStartedActivity.getIntent();

                        // set a flag so that the system will know that this activity crashed
                        restart.putExtra(RESTARTED, true);
                        // Stores the throwable in the intent so the next crash can be compared
                        // against it; this needs the throwable to be serializable.
                        restart.putExtra(LAST_EXCEPTION, ex);
                        // CLEAR_TASK with NEW_TASK relaunches the activity as the root of a fresh
                        // task, dropping the rest of the back stack.
                        restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        lastStartedActivity.finish();
                        lastStartedActivity.startActivity(restart);
                    });
                }
            } else {
                // the app has no activity at all, is not being shown, an exception with no activity
                // is an unrecoverable state, so all we do is kill this process and wait for the
                // user to open the app again
                killThisProcess(() -> {
                    crashHandler.uncaughtException(thread, ex);
                    systemHandler.uncaughtException(thread, ex);
                });
            }
        }

        /**
         * Two exceptions count as the same only when the class, the top stack frame and the
         * message all match. A null previous exception or an empty stack trace never matches.
         */
        private boolean isSameException(Throwable ex, Throwable lastException) {
            if (lastException == null) {
                return false;
            }

            // determine if both exceptions are the same based on the class, the top stack frame
            // and the message
            boolean result = false;
            if (ex.getClass().equals(lastException.getClass())) {
                StackTraceElement[] trace = ex.getStackTrace();
                StackTraceElement[] lastTrace = lastException.getStackTrace();
                result = trace.length > 0 && lastTrace.length > 0 && trace[0].equals(lastTrace[0]);
            }
            if (result) {
                result = Objects.equals(ex.getMessage(), lastException.getMessage());
            }
            return result;
        }

        /**
         * Runs the given handlers first, then kills the process. The exit call is reached only if
         * killProcess has not already ended it.
         */
        private void killThisProcess(Runnable runnable) {
            // kill this application
            runnable.run();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }
}
