// Stand-in for the Localytics SDK (analytics and messaging service, not served): plain, nothing is sent.
package com.localytics.androidx;

import androidx.core.app.NotificationCompat;

public interface MessagingListenerV2 {

    NotificationCompat.Builder localyticsWillShowPushNotification(NotificationCompat.Builder builder, PushCampaign campaign);

    boolean localyticsShouldShowPushNotification(PushCampaign campaign);

    boolean localyticsShouldShowPlacesPushNotification(PlacesCampaign campaign);

    NotificationCompat.Builder localyticsWillShowPlacesPushNotification(NotificationCompat.Builder builder, PlacesCampaign campaign);

    boolean localyticsShouldDelaySessionStartInAppMessages();

    void localyticsDidDisplayInAppMessage();

    void localyticsDidDismissInAppMessage();

    void localyticsWillDismissInAppMessage();

    boolean localyticsShouldShowInAppMessage(InAppCampaign campaign);

    InAppConfiguration localyticsWillDisplayInAppMessage(InAppCampaign campaign, InAppConfiguration configuration);
}
