/*
 * Sets up the application at start. It records itself as the global context, starts push with a
 * handler for opened notifications, and registers the comScore publisher before starting
 * analytics. It then picks the ad environment from a debug preference and initializes advertising
 * on an IO coroutine. The notification helpers go through the shared push instance, so they rely
 * on takeOff having run here.
 */
package com.prilano.greenradio

import android.content.Context
import androidx.preference.PreferenceManager
import com.comscore.Analytics
import com.comscore.PublisherConfiguration
import com.prilano.advertising.AdvertisingManager
import com.prilano.advertising.config.DeviceType
import com.prilano.advertising.config.Environment
import com.prilano.greenradio.airship.GenericUrbanAirshipReceiver
import com.prilano.greenradio.analytics.SiteCatalyst1
import com.prilano.greenradio.util.ComScoreUtils
import com.prilano.library.util.Devices
import com.prilano.library.util.ExtendedApp
import com.urbanairship.UAirship
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The application: sets up push (opened notifications deep-link into the launcher), comScore and
 * the ads, and holds the Adobe tracker.
 */
class App : ExtendedApp() {

    /**
     * Built on first access and then reused for the life of the application.
     */
    val siteCatalyst: SiteCatalyst1 by lazy { SiteCatalyst1(this, getString(R.string.app_name)) }

    override fun onCreate() {
        super.onCreate()
        // Set first so getContext works for code run during the rest of start-up; a getContext
        // call before this throws, because the lateinit is still unset.
        context = this

        UAirship.takeOff(this) { airship ->
            airship.pushManager.setNotificationListener { info ->
                GenericUrbanAirshipReceiver.onNotificationOpened(this, info, CityNewsActivity::class.java)
                // Returning true tells the push library that the open was handled here.
                true
            }
        }

        Analytics.getConfiguration().addClient(PublisherConfiguration.Builder().publisherId(ComScoreUtils.COMSCORE_ID).build())
        Analytics.start(this)

        // The same debug switch that picks the staging config; the feed URL comes from resources.
        val debug = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("debug_mode", false)
        val environment = if (debug) Environment.BaseEndPoint.STAGING else Environment.BaseEndPoint.PRODUCTION
        // The URL is set on the chosen endpoint before the initialization below is launched, so
        // the advertising setup sees it.
        environment.url = getString(if (debug) R.string.ad_settings_url_staging else R.string.ad_settings_url_production)
        val deviceType = if (Devices.isTabletScreen(this)) DeviceType.TABLET else DeviceType.PHONE
        // Runs on the IO dispatcher, so onCreate returns without waiting for the ad setup.
        MainScope().launch(Dispatchers.IO) {
            AdvertisingManager.initialize(this@App, packageName, deviceType, environment)
        }
    }

    /**
     * Turns push notifications on or off.
     */
    fun setNotificationValue(enabled: Boolean) {
        UAirship.shared().pushManager.userNotificationsEnabled = enabled
    }

    /**
     * The push channel id, null until the channel is registered.
     */
    fun getNotificationId(): String? = UAirship.shared().pushManager.channelId

    companion object {
        private lateinit var context: Context

        /**
         * Exposed as a static method, so Java callers can write App.getContext().
         */
        @JvmStatic
        fun getContext(): Context = context
    }
}
