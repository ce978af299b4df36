/*
 * Holds stateless helpers shared across screens: date parsing and formatting between strings,
 * Date, Long and Calendar, a duration formatter, ad loading and placement through
 * AdvertisingManager, removal of the live stream video from an article list, and runtime
 * permission checks. The date helpers share one display pattern and build a new SimpleDateFormat
 * on each call. The ad and date helpers catch exceptions, print them, and return null or skip the
 * callback instead of throwing.
 */
package com.prilano.greenradio.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.Group
import com.prilano.advertising.AdvertisingManager
import com.prilano.advertising.feed.v1.Ad
import com.prilano.advertising.listener.AdListener
import com.prilano.greenradio.data.model.livestream.LiveStreamSchedule
import com.prilano.greenradio.model.data.ArticleModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object CommonUtility {

    private const val DISPLAY_DATE_FORMAT = "MMM dd, yyyy hh:mm a"

    /**
     * Applies one listener to every view the Group references, looking each id up from the root
     * view; passing null clears them.
     */
    fun Group.setAllOnClickListener(listener: View.OnClickListener?) {
        referencedIds.forEach { id ->
            rootView.findViewById<View>(id).setOnClickListener(listener)
        }
    }

    /**
     * Expects a numeric zone offset such as +0530 after the seconds; a string that does not match
     * makes parse throw, and this method does not catch it.
     */
    fun String.toDate(): Date? =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT).parse(this)

    /**
     * Change the duration milliSeconds into min : seconds format
     * @receiver Time duration in milliSeconds
     * @return Human readable format
     */
    fun Int.toFormattedDuration(): String {
        // Minutes are counted in total, so 3725000 ms gives "62:05"; no time zone is involved.
        return String.format(Locale.US, "%02d:%02d", this / 60000, (this / 1000) % 60)
    }

    /**
     * A null receiver yields a Calendar holding the current time in the default zone and locale.
     */
    fun Date?.toCalendar(): Calendar {
        val calendar: Calendar = Calendar.getInstance()
        this?.let {
            calendar.time = it
        }
        return calendar
    }

    /**
     * Parses with the same pattern as toDate, then renders in the display pattern in the device's
     * default time zone; a parse failure is printed and null is returned.
     */
    fun String.toFormattedDateString(): String? {
        var displayDate: String? = null
        try {
            val parseDate = SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ssZ",
                Locale.ROOT
            ).parse(toString())
            displayDate = SimpleDateFormat(DISPLAY_DATE_FORMAT, Locale.US).format(parseDate)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return displayDate
    }

    fun Date.toFormattedDateString(): String? {
        var displayDate: String? = null
        try {
            displayDate = SimpleDateFormat(DISPLAY_DATE_FORMAT, Locale.US).format(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return displayDate
    }

    /**
     * The receiver is taken as milliseconds since the epoch, because format accepts a Number for
     * that.
     */
    fun Long.toFormattedDateString(): String? {
        var displayDate: String? = null
        try {
            displayDate = SimpleDateFormat(DISPLAY_DATE_FORMAT, Locale.US).format(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return displayDate
    }

    /**
     * The callback runs only when getAds returns a non-null map; a null result or a thrown
     * exception leaves it uncalled, so callers get no signal on failure.
     */
    suspend fun getVideoAdsList(
        screenName: String,
        callback: (Map<Int, Ad>) -> Unit
    ) {
        try {
            AdvertisingManager.getAds(screenName)?.let { ads ->
                callback.invoke(ads)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    suspend fun getPreRollVideoAd(
        callback: (Ad) -> Unit
    ) {
        try {
            AdvertisingManager.getAd("videopreroll")?.let { ads ->
                callback.invoke(ads)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When the schedule has no 24/7 stream or video id, each article id is compared with null, so
     * only articles whose own id is null are dropped.
     */
    fun filterNotLiveEvent(
        articleModels: ArrayList<ArticleModel>?,
        resourceData: ResourceData<LiveStreamSchedule>
    ): ArrayList<ArticleModel> {
        // A new list is returned each time, and it stays empty unless the schedule loaded
        // successfully and the articles are non-null.
        val baseVideoEntryArrayList = ArrayList<ArticleModel>()

        // Fulfill data if any
        if (resourceData is ResourceData.Success && articleModels != null) {
            // Filter out videos with the same id as live stream
            val filteredBaseVideos = articleModels.filter { videoEntry ->
                videoEntry.id != resourceData.data.livestream247?.videocms?.id
            }

            baseVideoEntryArrayList.addAll(filteredBaseVideos)
        }
        return baseVideoEntryArrayList
    }

    enum class VideoListViewType(viewType: Int) {
        Header(0), Regular(1), Advertise(2), LiveStream(3), NoLiveStream(4)
    }

    @JvmStatic
    fun showStandardOrNativeAd(
        ad: Ad?,
        view: ViewGroup?,
        adListener: AdListener? = null,
    ) {
        // The childCount check keeps a container that already holds a view from receiving a second
        // ad; a null ad or view does nothing.
        if (ad != null && view != null && view.childCount < 1) {
            // A standard ad comes back as a view that is added here, while a native ad is rendered
            // into the container by AdvertisingManager; an ad of neither type shows nothing.
            if (ad.isStandardAd(ad.adType)) {
                AdvertisingManager.getStandardAdView(
                    ad, adListener
                )?.let {
                    view.addView(it)
                }
            } else if (ad.isNativeAd(ad.adType)) {
                AdvertisingManager.showNativeAdView(
                    ad,
                    view, adListener
                )
            }
        }
    }

    fun hasPermission(context: Context, vararg permissions: String): Boolean {
        /* Up to Android 11 no runtime check is done */
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            return true
        }

        // Above Android 11 check runtime permissions
        var granted = true
        // Checks every permission without stopping early; an empty list yields true.
        for (permission in permissions) {
            if (!hasPermission(context, permission)) {
                granted = false
            }
        }
        return granted
    }

    private fun hasPermission(context: Context, permission: String): Boolean {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }

    fun getAudioRuntimePermissions(): Array<String> =
        /* Notification permission is requested from Android 13 on */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.READ_PHONE_STATE
            )
        } else {
            arrayOf(
                Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.READ_PHONE_STATE
            )
        }

    fun getVideoRuntimePermissions(): Array<String> =
        arrayOf(Manifest.permission.READ_PHONE_STATE)
}
