// Stand-in for the Localytics SDK (analytics and messaging service, not served): plain, nothing is sent.
package com.localytics.androidx;

import androidx.core.app.NotificationCompat;

/** Shows what it is given and changes nothing. */
public class MessagingListenerV2Adapter implements MessagingListenerV2 {

    @Override
    public NotificationCompat.Builder localyticsWillShowPushNotification(NotificationCompat.Builder builder, PushCampaign campaign) {
        return builder;
    }

    @Override
    public boolean localyticsShouldShowPushNotification(PushCampaign campaign) {
        return true;
    }

    @Override
    public boolean localyticsShouldShowPlacesPushNotification(PlacesCampaign campaign) {
        return true;
    }

    @Override
    public NotificationCompat.Builder localyticsWillShowPlacesPushNotification(NotificationCompat.Builder builder, PlacesCampaign campaign) {
        return builder;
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
        return true;
    }

    @Override
    public InAppConfiguration localyticsWillDisplayInAppMessage(InAppCampaign campaign, InAppConfiguration configuration) {
        return configuration;
    }
}
