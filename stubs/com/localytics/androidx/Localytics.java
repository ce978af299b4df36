// Stand-in for the Localytics SDK (analytics and messaging service, not served): plain, nothing is sent.
package com.localytics.androidx;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

public final class Localytics {

    public enum ProfileScope {
        APPLICATION
    }

    private Localytics() {
    }

    public static void autoIntegrate(Application application) {
    }

    public static void setLoggingEnabled(boolean enabled) {
    }

    /**
     * The listener is kept nowhere and never called.
     */
    public static void setMessagingListener(MessagingListenerV2 listener) {
    }

    public static void setPushRegistrationId(String registrationId) {
    }

    public static void triggerInAppMessage(String triggerName, Map<String, String> attributes) {
    }

    public static void tagScreen(String screenName) {
    }

    public static void tagCustomerLoggedIn(Customer customer, String methodName, Map<String, String> attributes) {
    }

    public static void tagCustomerLoggedOut(Map<String, String> attributes) {
    }

    public static void tagShared(String contentName, String contentId, String contentType, String methodName, Map<String, String> attributes) {
    }

    public static void tagEvent(String eventName, Map<String, String> attributes) {
    }

    public static void setCustomDimension(int dimension, String value) {
    }

    public static void setProfileAttribute(String attribute, String value, ProfileScope scope) {
    }

    public static void setCustomerId(String customerId) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    /**
     * Shows nothing, where the SDK builds a notification from the push data.
     */
    public static void displayPushNotification(Bundle data) {
    }
}
