/*
 * Wraps the Localytics SDK behind static methods that catch and log every exception instead of
 * passing it to callers. init auto-integrates with the application and sets logging. It also
 * installs a messaging listener that restyles push notifications from the InitParams builder,
 * registers for GCM when an app id is set, and then fires each queued in-app trigger. InitParams
 * is a fluent builder read by init, and the listener keeps a reference to it for every later push.
 * LocalyticsBroadcastReceiver forwards its intents to showPushNotification.
 */
package com.prilano.library.analytics.localytics;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.localytics.androidx.Customer;
import com.localytics.androidx.InAppCampaign;
import com.localytics.androidx.InAppConfiguration;
import com.localytics.androidx.MessagingListenerV2;
import com.localytics.androidx.MessagingListenerV2Adapter;
import com.localytics.androidx.PlacesCampaign;
import com.localytics.androidx.PushCampaign;
import com.prilano.library.util.Logs;

import java.util.HashMap;
import java.util.Map;

public class Localytics {

    public static void init(@NonNull final InitParams params) {
        // autoIntegrate takes an Application, so the application context of the supplied Context
        // is cast to one.
        com.localytics.androidx.Localytics.autoIntegrate((Application) params.context.getApplicationContext());
        com.localytics.androidx.Localytics.setLoggingEnabled(params.isLoggingEnabled);
        // The last listener set wins, so the custom listener below replaces the adapter's default
        // behaviour.
        com.localytics.androidx.Localytics.setMessagingListener(new MessagingListenerV2Adapter());
        com.localytics.androidx.Localytics.setMessagingListener(new MessagingListenerV2() {
            @Override
            public NotificationCompat.Builder localyticsWillShowPushNotification(NotificationCompat.Builder builder, PushCampaign campaign) {
                // The stored builder is built again for each push, so changes made to that same
                // builder object after init are picked up. A null builder leaves the SDK's
                // notification untouched.
                final Notification notification = params.notificationSettings != null ? params.notificationSettings.build() : null;
                if (notification != null) {
                    // An icon of 0 means none was set, so the SDK's own icon stays.
                    if (notification.icon > 0) {
                        builder.setSmallIcon(notification.icon);
                    }

                    // Missing extras or a missing title give an empty string, which the check
                    // below treats as no title.
                    final String title = notification.extras != null ? notification.extras.getString(Notification.EXTRA_TITLE, "") : "";
                    if (!TextUtils.isEmpty(title)) {
                        builder.setContentTitle(title);
                    }
                }
                return builder;
            }

            @Override
            public boolean localyticsShouldShowPlacesPushNotification(PlacesCampaign campaign) {
                // Every places push is allowed; the campaign is not inspected.
                return true;
            }

            @Override
            public NotificationCompat.Builder localyticsWillShowPlacesPushNotification(NotificationCompat.Builder builder, PlacesCampaign campaign) {
                return builder;
            }

            @Override
            public boolean localyticsShouldShowPushNotification(PushCampaign campaign) {
                // Every regular push is allowed; the campaign is not inspected.
                return true;
            }

            @Override
            public boolean localyticsShouldDelaySessionStartInAppMessages() {
                return false;
            }

            @Override
            public void localyticsDidDisplayInAppMessage() {

            }

            @Override
            public void localyticsDidDismissInAppMessage() {

            }

            @Override
            public void localyticsWillDismissInAppMessage() {

            }

            @Override
            public boolean localyticsShouldShowInAppMessage(InAppCampaign campaign) {
                // Answers false for every in-app campaign, including those triggered at the end of
                // init.
                return false;
            }

            @Override
            public InAppConfiguration localyticsWillDisplayInAppMessage(InAppCampaign campaign, InAppConfiguration configuration) {
                return null;
            }
        });

        // gcmAppId defaults to an empty string, so registration runs only after setGcmAppId
        // supplied a non-empty id. A failure here is logged, and init still goes on to the
        // triggers.
        if (!TextUtils.isEmpty(params.gcmAppId)) {
            try {
                final String registrationId = GoogleCloudMessaging.getInstance(params.context).register(params.gcmAppId);
                com.localytics.androidx.Localytics.setPushRegistrationId(registrationId);
            } catch (Exception exception) {
                Logs.printStackTrace(exception);
            }
        }

        // Triggers fire in HashMap order, not in the order they were added. A null or empty
        // trigger name is skipped, and a null attribute map is passed on as is.
        for (Map.Entry<String, Map<String, String>> entries : params.inAppMessages.entrySet()) {
            if (!TextUtils.isEmpty(entries.getKey())) {
                com.localytics.androidx.Localytics.triggerInAppMessage(entries.getKey(), entries.getValue());
            }
        }
    }

    /**
     * Like the wrappers below, any exception from the SDK is logged and swallowed, so callers get
     * no sign of failure.
     */
    public static void screen(@NonNull final String screenName) {
        try {
            com.localytics.androidx.Localytics.tagScreen(screenName);
        } catch (Exception exception) {
            Logs.printStackTrace(exception);
        }
    }

    public static void login(@NonNull final Customer customer, @Nullable final Map<String, String> attributes) {
        try {
            // The login is tagged with the fixed method name "Android"; attributes may be null.
            com.localytics.androidx.Localytics.tagCustomerLoggedIn(customer, "Android", attributes);
        } catch (Exception exception) {
            Logs.printStackTrace(exception);
        }
    }

    public static void logout(@Nullable final Map<String, String> attributes) {
        try {
            com.localytics.androidx.Localytics.tagCustomerLoggedOut(attributes);
        } catch (Exception exception) {
            Logs.printStackTrace(exception);
        }
    }

    public static void shareContent(@Nullable final String postId, @Nullable final String category, @Nullable final String title) {
        try {
            // The share method is likewise fixed to "Android", and no extra attributes are sent.
            com.localytics.androidx.Localytics.tagShared(postId, category, title, "Android", null);
        } catch (Exception exception) {
            Logs.printStackTrace(exception);
        }
    }

    public static void event(@NonNull final String eventName, @NonNull final Map<String, String> attributes) {
        try {
            com.localytics.androidx.Localytics.tagEvent(eventName, attributes);
        } catch (Exception exception) {
            Logs.printStackTrace(exception);
        }
    }

    public static void customDimension(final int dimension, @NonNull final String value) {
        try {
            com.localytics.androidx.Localytics.setCustomDimension(dimension, value);
        } catch (Exception exception) {
            Logs.printStackTrace(exception);
        }
    }

    public static void setUserProfileAttribute(@NonNull final String attribute, @NonNull final String value) {
        try {
            // Values are stored at application profile scope.
            com.localytics.androidx.Localytics.setProfileAttribute(attribute, value, com.localytics.androidx.Localytics.ProfileScope.APPLICATION);
        } catch (Exception exception) {
            Logs.printStackTrace(exception);
        }
    }

    public static void setUserId(@NonNull final String userId) {
        try {
            com.localytics.androidx.Localytics.setCustomerId(userId);
        } catch (Exception exception) {
            Logs.printStackTrace(exception);
        }
    }

    public static void onNewIntent(@NonNull final Activity activity, @Nullable final Intent intent) {
        try {
            com.localytics.androidx.Localytics.onNewIntent(activity, intent);
        } catch (Exception exception) {
            Logs.printStackTrace(exception);
        }
    }

    public static void showPushNotification(@NonNull final Intent intent) {
        // Only intents carrying the "ll" extra are handed to the SDK; others are ignored without
        // error.
        if (intent.hasExtra("ll")) {
            try {
                com.localytics.androidx.Localytics.displayPushNotification(intent.getExtras());
            } catch (Exception exception) {
                Logs.printStackTrace(exception);
            }
        }
    }

    /**
     * Collects settings for init. Context and key are fixed at construction; the rest are
     * optional, defaulting to logging off, no GCM id, no notification builder and no in-app
     * triggers.
     */
    public static final class InitParams {

        private final Context context;
        private final String key;

        private final Map<String, Map<String, String>> inAppMessages;

        private String gcmAppId = "";
        private boolean isLoggingEnabled;

        private NotificationCompat.Builder notificationSettings;

        public InitParams(@NonNull final Context context, @NonNull final String key) {
            this.context = context;
            this.key = key;

            this.inAppMessages = new HashMap<>();
        }

        public InitParams setLoggingEnabled(boolean loggingEnabled) {
            isLoggingEnabled = loggingEnabled;
            return this;
        }

        public InitParams setGcmAppId(@NonNull String id) {
            gcmAppId = id;
            return this;
        }

        public InitParams setNotificationSettings(@Nullable NotificationCompat.Builder builder) {
            notificationSettings = builder;
            return this;
        }

        public InitParams addInAppMessage(@NonNull String triggerName, @Nullable Map<String, String> attributes) {
            // A repeated trigger name replaces its earlier attributes, so each name fires at most
            // once per init.
            inAppMessages.put(triggerName, attributes);
            return this;
        }
    }

}
