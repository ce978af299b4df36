/*
 * Serves standard banner, interstitial and native ads through the Google Mobile Ads SDK behind the
 * AdProvider interface. Each entry point picks the fixed test unit id when the configuration mode
 * is TEST, and the Ad's own unit id otherwise, then starts an asynchronous load. SDK callbacks are
 * adapted to the library's AdListener or InterstitialAdListener. Load outcomes read the response
 * id of the banner last stored in adView and append it to a shared list that
 * getRecentAdIdentifiers exposes. The SDK is initialised in the constructor, before any of these
 * methods can run.
 */
package com.prilano.advertising.provider.ad.implementation

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.prilano.advertising.AdvertisingManager
import com.prilano.advertising.R
import com.prilano.advertising.config.AdConfigurationMode
import com.prilano.advertising.config.AdvertisingConfiguration
import com.prilano.advertising.feed.v1.Ad
import com.prilano.advertising.listener.AdListener
import com.prilano.advertising.listener.InterstitialAdListener
import com.prilano.advertising.logger.AdLogger
import com.prilano.advertising.provider.ad.AdProvider

/**
 * The constructor Context creates banner views, inflates native layouts and drives every SDK load;
 * only interstitial display uses the Activity passed per call.
 */
internal class GoogleAdProvider(
    private val context: Context,
    private val configuration: AdvertisingConfiguration,
    private val logger: AdLogger
) : AdProvider {

    private val TAG = "${AdvertisingManager.TAG} | ${GoogleAdProvider::class.java.simpleName}"
    /**
     * These fixed unit ids replace the Ad's own adUnitId whenever the mode is TEST; each ad format
     * has its own.
     */
    private val standardTestAdId = "/6499/example/banner"
    private val interstitialTestAdId = "/6499/example/interstitial"
    private val nativeTestAdId = "/6499/example/native"
    /**
     * Holds the last banner created by getStandardAdView. Both the banner and the native listeners
     * read its response info, so each new banner replaces the one whose ids are recorded.
     */
    private var adView: AdManagerAdView? = null
    /**
     * Grows by one with every load callback that finds a response id and is never trimmed here;
     * only reads are limited to the last ten.
     */
    private val adIdentifiers: MutableList<String> = mutableListOf()

    init {
        // Runs once per provider instance, so the SDK is started before any request this class
        // makes.
        MobileAds.initialize(context)
    }


    /**
     * Returns null for any Ad that is not a standard type. Otherwise it returns the banner at once
     * while loading continues, so callers may attach a view that is still empty. Example: an Ad
     * size of 320 by 50 becomes AdSize(320, 50), the only size allowed for this view.
     */
    override fun getStandardAdView(ad: Ad, adListener: AdListener?): View? {
        if (ad.isStandardAd(ad.adType)) {
            val adView = AdManagerAdView(context)
            logger.d(TAG, "Ad width  = ${ad.adSize.width}")
            logger.d(TAG, "Ad height  = ${ad.adSize.height}")
            adView.setAdSizes(AdSize(ad.adSize.width, ad.adSize.height))
            // Only TEST swaps in the test unit id; every other mode uses the Ad's unit id.
            when (configuration.adConfigurationMode) {
                AdConfigurationMode.TEST -> {
                    adView.adUnitId = standardTestAdId
                }
                else -> {
                    adView.adUnitId = ad.adUnitId
                }
            }

            logger.d(TAG, "Ad unit id  = ${adView.adUnitId}")
            // The listener is attached before loadAd so the load outcome is delivered through the
            // adapter.
            adView.adListener = getGoogleAdListener(adListener)
            val adRequest = AdManagerAdRequest.Builder().build()
            adView.loadAd(adRequest)
            // Stored after loadAd is issued; load callbacks arrive later and read this field for
            // response ids.
            this.adView = adView
            return adView
        } else {
            return null
        }
    }

    /**
     * A non-interstitial Ad is ignored without notifying the listener. Display happens inside the
     * load callback, so the ad appears when loading completes, not when this call returns.
     */
    override fun showInterstitialAd(activity: Activity, ad: Ad, adListener: InterstitialAdListener?) {
        if (ad.isInterstitialAd(ad.adType)) {
            val adRequest = AdManagerAdRequest.Builder().build()
            val interstitialAdId = when (configuration.adConfigurationMode) {
                AdConfigurationMode.TEST -> {
                    interstitialTestAdId
                }
                else -> {
                    ad.adUnitId
                }
            }
            AdManagerInterstitialAd.load(context, interstitialAdId, adRequest,
                getGoogleInterstitialAdListener(activity, adListener)
            )
        }
    }

    /**
     * No type check gates the load here. A native Ad that is neither install nor content type
     * still loads, but nothing is inflated or added to parent.
     */
    override fun showNativeAdView(ad: Ad, parent: ViewGroup, adListener: AdListener?) {
        val adUnitId = ad.adUnitId
        // Requests that the AdChoices overlay be placed in the top right corner of the native
        // view.
        val nativeAdOptions =
            NativeAdOptions.Builder()
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                .build()


        // Written inside the load callback, which runs after this method has returned.
        var adView: NativeAdView? = null
        val builder =
            AdLoader.Builder(context, if (configuration.adConfigurationMode == AdConfigurationMode.TEST) nativeTestAdId else adUnitId)
                .forNativeAd {
                    val inflater :LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

                    if (ad.isNativeInstallAd(ad.adType)) {
                        adView = inflater.inflate(R.layout.ad_app_install, null) as NativeAdView
                        adView = populateNativeInstallAppAdView(it, adView!!)
                    } else if (ad.isNativeContentAd(ad.adType)) {
                        adView = inflater.inflate(R.layout.ad_content, null) as NativeAdView
                        adView = populateNativeContentAdView(it, adView!!)
                    }

                    // Stays null when neither type branch matched, so parent is left unchanged.
                    if (adView != null) {
                        // The view was inflated with no root, so layout params from the XML root
                        // are not applied and parent's defaults are used.
                        parent.addView(adView as NativeAdView)
                    }
                }
                .withAdListener(getGoogleAdListener(adListener))
                .withNativeAdOptions(nativeAdOptions)
                .build()


        // Uses a plain AdRequest rather than an Ad Manager request; the method returns before any
        // view is added.
        builder.loadAd(AdRequest.Builder().build())
    }

    /**
     * Returns at most the ten newest ids in insertion order. For example, with 13 recorded,
     * entries 4 through 13 come back; with none, the list is empty.
     */
    override fun getRecentAdIdentifiers(): List<String>? {
        return adIdentifiers?.takeLast(10)
    }

    /**
     * Registers each asset view on the NativeAdView so the SDK can track interaction with it, then
     * fills or hides each one. Missing text assets become INVISIBLE and keep their space, while a
     * missing icon becomes GONE and frees it.
     */
    private fun populateNativeInstallAppAdView(nativeAd: NativeAd, adView: NativeAdView): NativeAdView {

        // Set the ad assets.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.storeView = adView.findViewById(R.id.ad_store)
        adView.mediaView = adView.findViewById(R.id.ad_media)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

        if (nativeAd.headline == null) {
            adView.headlineView.visibility = View.INVISIBLE
        } else {
            (adView.headlineView as TextView).text = nativeAd.headline
            adView.headlineView.visibility = View.VISIBLE
        }

        // Video requires both media content with video and a bound mediaView. Otherwise the first
        // image, if any, goes into the plain ImageView and the MediaView collapses; with no
        // images, the ImageView shows a null drawable.
        val imageView: ImageView = adView.findViewById(R.id.ad_image)
        val mediaView: com.google.android.gms.ads.nativead.MediaView =
            adView.findViewById(R.id.ad_media)

        // Check if the ad contains a video asset.
        if (nativeAd.mediaContent != null && adView.mediaView != null && nativeAd.mediaContent!!.hasVideoContent()) {
            mediaView.mediaContent = nativeAd.mediaContent!!
            adView.mediaView.visibility = View.VISIBLE
            imageView.visibility = View.GONE
        } else {
            mediaView.visibility = View.GONE
            imageView.visibility = View.VISIBLE
            // The image view is registered only in this branch, so in the video case the SDK
            // tracks just the MediaView.
            adView.imageView = imageView
            imageView.setImageDrawable(nativeAd.images.firstOrNull()?.drawable)
        }

        if (nativeAd.body == null) {
            adView.bodyView.visibility = View.INVISIBLE
        } else {
            (adView.bodyView as TextView).text = nativeAd.body
            adView.bodyView.visibility = View.VISIBLE
        }

        if (nativeAd.callToAction == null) {
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            (adView.callToActionView as Button).text = nativeAd.callToAction
            adView.callToActionView.visibility = View.VISIBLE
        }

        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(nativeAd.icon!!.drawable)
            adView.iconView.visibility = View.VISIBLE
        }

        if (nativeAd.price == null) {
            adView.priceView.visibility = View.INVISIBLE
        } else {
            (adView.priceView as TextView).text = nativeAd.price
            adView.priceView.visibility = View.VISIBLE
        }

        if (nativeAd.store == null) {
            adView.storeView.visibility = View.INVISIBLE
        } else {
            (adView.storeView as TextView).text = nativeAd.store
            adView.storeView.visibility = View.VISIBLE
        }

        // starRating is a Double, converted to Float for RatingBar.
        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }

        // setNativeAd is called after every asset view is registered and filled, so the ad is
        // bound to the finished view.
        adView.setNativeAd(nativeAd)
        return adView
    }



    /**
     * Follows the install variant but fills advertiser text instead of price, store and rating.
     * Its video check looks only at the media content, not at adView.mediaView.
     */
    private fun populateNativeContentAdView(nativeAd: NativeAd, adView: NativeAdView): NativeAdView {

        // Select the views.
        adView.mediaView = adView.findViewById(R.id.ad_media)
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)

        if (nativeAd.headline == null) {
            adView.headlineView.visibility = View.INVISIBLE
        } else {
            (adView.headlineView as TextView).text = nativeAd.headline
            adView.headlineView.visibility = View.VISIBLE
        }

        val imageView: ImageView = adView.findViewById(R.id.ad_image)
        val mediaView: com.google.android.gms.ads.nativead.MediaView =
            adView.findViewById(R.id.ad_media)

        // Check if the ad contains a video asset.
        if (nativeAd.mediaContent != null && nativeAd.mediaContent!!.hasVideoContent()) {
            mediaView.mediaContent = nativeAd.mediaContent!!
            adView.mediaView.visibility = View.VISIBLE
            imageView.visibility = View.GONE
        } else {
            mediaView.visibility = View.GONE
            imageView.visibility = View.VISIBLE
            adView.imageView = imageView
            imageView.setImageDrawable(nativeAd.images.firstOrNull()?.drawable)
        }

        if (nativeAd.body == null) {
            adView.bodyView.visibility = View.INVISIBLE
        } else {
            (adView.bodyView as TextView).text = nativeAd.body
            adView.bodyView.visibility = View.VISIBLE
        }

        if (nativeAd.callToAction == null) {
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            (adView.callToActionView as Button).text = nativeAd.callToAction
            adView.callToActionView.visibility = View.VISIBLE
        }

        if (nativeAd.advertiser == null) {
            adView.advertiserView.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView.visibility = View.VISIBLE
        }

        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(nativeAd.icon!!.drawable)
            adView.iconView.visibility = View.VISIBLE
        }

        adView.setNativeAd(nativeAd)
        return adView
    }

    /**
     * Wraps the optional library listener in an SDK AdListener that banner and native loads share.
     * Each callback forwards to adListener when present, then logs.
     */
    private fun getGoogleAdListener(adListener: AdListener?): com.google.android.gms.ads.AdListener {
        return object : com.google.android.gms.ads.AdListener() {
            override fun onAdClicked() {
                super.onAdClicked()
                adListener?.onAdClicked()
                logger.i(TAG, "Ad Clicked")
            }

            override fun onAdClosed() {
                super.onAdClosed()
                adListener?.onAdClosed()
                logger.i(TAG, "Ad Closed")
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                super.onAdFailedToLoad(error)

                // The id comes from the banner in adView, whichever ad triggered the callback.
                // Nothing is recorded when that field, its response info or its id is null.
                adView?.responseInfo?.responseId?.let {
                    adIdentifiers?.add(it)
                    logger.i(TAG, "Response Ad Ids Size ${adIdentifiers?.size}")
                }

                // Only the error message is passed on; the rest of LoadAdError is not forwarded.
                adListener?.onAdFailedToLoad(error.message)
                logger.i(TAG, "Ad Failed to load, message = ${error.message}")
            }

            override fun onAdImpression() {
                super.onAdImpression()
                adListener?.onAdImpression()
                logger.i(TAG, "Ad Impression")
            }

            override fun onAdLoaded() {
                super.onAdLoaded()

                // Same recording as on failure, so the list mixes ids from successful and failed
                // loads.
                adView?.responseInfo?.responseId?.let {
                    adIdentifiers?.add(it)
                    logger.i(TAG, "Response Ad Ids Size ${adIdentifiers?.size}")
                }

                adListener?.onAdLoaded()
                logger.i(TAG, "Ad Loaded")

            }

            override fun onAdOpened() {
                super.onAdOpened()
                adListener?.onAdOpened()
                logger.i(TAG, "Ad Opened")
            }
        }
    }

    /**
     * Builds the load callback for one interstitial request and captures the Activity the ad will
     * be shown on.
     */
    private fun getGoogleInterstitialAdListener(activity: Activity, adListener: InterstitialAdListener?): AdManagerInterstitialAdLoadCallback {
        return object :
            AdManagerInterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
                super.onAdLoaded(interstitialAd)
                logger.i(TAG, "Ad Loaded")
                // The ad is shown as soon as it loads. The listener then hears onAdLoaded, and
                // only after that is the full-screen callback attached below.
                interstitialAd.show(activity)
                adListener?.onAdLoaded()

                // Each full-screen event is logged and forwarded to adListener; a show failure
                // passes only its message.
                interstitialAd.setFullScreenContentCallback(object :
                    FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        logger.i(TAG, "Ad was dismissed.")
                        adListener?.onAdDismissedFullScreenContent()

                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        logger.i(TAG, "Ad failed to show.")
                        adListener?.onAdFailedToShowFullScreenContent(adError.message)

                    }

                    override fun onAdShowedFullScreenContent() {
                        logger.i(TAG, "Ad showed fullscreen content.")
                        adListener?.onAdShowedFullScreenContent()
                    }
                })
            }


            /**
             * A failed load shows nothing, and the listener receives only the message text.
             */
            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
                logger.i(TAG, "Ad failed to load")
                adListener?.onAdFailedToLoad(adError.message)
            }
        }
    }
}
