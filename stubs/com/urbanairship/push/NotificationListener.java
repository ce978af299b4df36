// Stand-in for Urban Airship (not served): told when the user opens a push notification.
package com.urbanairship.push;

public interface NotificationListener {
    boolean onNotificationOpened(NotificationInfo notificationInfo);
}
