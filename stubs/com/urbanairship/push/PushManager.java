// Stand-in for Urban Airship (not served): keeps the user's notification choice and the listener
// for opened notifications. It registers no channel, so the channel id is null.
package com.urbanairship.push;

public class PushManager {

    private boolean userNotificationsEnabled;
    private NotificationListener notificationListener;

    public void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    public boolean getUserNotificationsEnabled() {
        return userNotificationsEnabled;
    }

    /**
     * Kept but never called, since no notification arrives.
     */
    public void setNotificationListener(NotificationListener listener) {
        notificationListener = listener;
    }

    public NotificationListener getNotificationListener() {
        return notificationListener;
    }

    public String getChannelId() {
        return null;
    }
}
