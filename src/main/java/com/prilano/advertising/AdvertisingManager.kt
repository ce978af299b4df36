/*
 * A process-wide singleton holds the advertising state. initialize sets up logging, the ad
 * provider, the HTTP client and the feed provider, then fetches a feed and, on success, builds an
 * ad generator from it. getAds refetches the feed once its refresh interval has passed and
 * rebuilds the generator from any new feed; the view and interstitial calls pass straight to the
 * ad provider. An AtomicBoolean gates initialization and the log methods, and demo mode turns most
 * calls into null or no-op results. initialize must finish before the other calls, because they
 * read lateinit or nullable fields that it sets.
 */
package com.prilano.advertising

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup
import com.prilano.advertising.config.AdConfigurationMode
import com.prilano.advertising.config.AdvertisingConfiguration
import com.prilano.advertising.config.DeviceType
import com.prilano.advertising.config.Environment
import com.prilano.advertising.config.LoggingLevel
import com.prilano.advertising.feed.Feed
import com.prilano.advertising.feed.v1.Ad
import com.prilano.advertising.listener.AdListener
import com.prilano.advertising.listener.InterstitialAdListener
import com.prilano.advertising.listener.OnInitializationCompleteListener
import com.prilano.advertising.logger.AdLogger
import com.prilano.advertising.provider.ad.AdGenerator
import com.prilano.advertising.provider.ad.AdGeneratorFactory
import com.prilano.advertising.provider.ad.AdProvider
import com.prilano.advertising.provider.ad.AdProviderFactory
import com.prilano.advertising.provider.dai.DynamicAudioAdProvider
import com.prilano.advertising.provider.dai.DynamicAudioAdProviderFactory
import com.prilano.advertising.provider.feed.FeedProvider
import com.prilano.advertising.provider.feed.implementation.FeedV1Provider
import com.prilano.core.http.HttpClient
import com.prilano.core.http.HttpClientFactory
import com.prilano.core.logging.Logger
import com.prilano.core.logging.LoggerFactory
import java.util.concurrent.atomic.AtomicBoolean

object AdvertisingManager {

    val TAG = AdvertisingManager::class.java.simpleName
    lateinit var packageName: String
        private set
    /**
     * Set to true at the start of initialize, so an overlapping second call returns early. It goes
     * back to false when a require check fails or the feed fetch returns null, which lets a later
     * initialize try again.
     */
    private val isInitialised = AtomicBoolean(false)
    internal lateinit var deviceType: DeviceType
        private set
    internal var configuration: AdvertisingConfiguration? = null
        private set
    private lateinit var feedProvider: FeedProvider
    private lateinit var adProvider: AdProvider
    private var adGenerator: AdGenerator? = null
    private var feed: Feed? = null
    /**
     * A value of 0 means the first interval check measures from the epoch, so it passes at once.
     */
    private var lastRefreshedTime: Long = 0
    private lateinit var httpClient: HttpClient
    private lateinit var adLogger: AdLogger
    internal lateinit var dynamicAudioAdProviderFactory: DynamicAudioAdProviderFactory

    val version: Pair<String, String> by lazy {
        "RDMAdvertising" to "1.1.1"
    }

    val dependencyVersions: Map<String, String> by lazy {
        BuildConfig.DEPENDENCY_VERSIONS
    }

    /**
     * Kotlin's lazy evaluates this only on first access and caches the result, so reading it
     * before initialize succeeds, or in demo mode, keeps null for the rest of the process.
     */
    val dynamicAudioAdProvider: DynamicAudioAdProvider? by lazy {
        if (isInitialised.get() && !isDemoMode() && isAdswizzEnabled()) {
            // Initialize with the default server and ids
            dynamicAudioAdProviderFactory.createAdswizzProvider(
                "audio-delivery.example",
                "ADSWIZZ_APP_ID_PLACEHOLDER",
                "ADSWIZZ_PLAYER_ID_PLACEHOLDER"
            )
        } else {
            null
        }
    }

    @JvmOverloads
    @Throws(IllegalArgumentException::class)
    suspend fun initialize(
        application: Application,
        packageName: String,
        deviceType: DeviceType,
        environment: Environment.BaseEndPoint = Environment.BaseEndPoint.PRODUCTION,
        configuration: AdvertisingConfiguration? = null,
        listener: OnInitializationCompleteListener? = null
    ) {
        // Stored before the demo check, because isDemoMode reads this field. In demo mode the
        // listener gets the current flag value and no provider is built.
        this.configuration = configuration ?: AdvertisingConfiguration.Builder().build()

        if (isDemoMode()) {
            listener?.onInitializationComplete(isInitialised.get())
            return
        }

        var logger: Logger = LoggerFactory.createDefaultLogger()
        // LoggingLevel.NONE switches to the empty logger, so AdLogger writes nothing.
        if (this.configuration!!.loggingLevel == LoggingLevel.NONE) {
            logger = LoggerFactory.createEmptyLogger()
        }

        this.adLogger =
            AdLogger(
                this.configuration!!.loggingLevel,
                logger
            )

        // getAndSet claims initialization atomically. A repeated call only logs a warning and
        // reports true, without fetching the feed again.
        if (isInitialised.getAndSet(true)) {
            adLogger.w(TAG, "AdvertisingManager was already initialised")
            listener?.onInitializationComplete(isInitialised.get())
            return
        }

        // Assigned before the require below, which reads the property and not the parameter.
        this.packageName = packageName

        // The lambda runs only when the check fails: it resets the flag and logs, and require then
        // throws IllegalArgumentException.
        require(application != null) {
            isInitialised.set(false)
            adLogger.w(TAG, "Application instance cannot be empty")
        }

        require(this.packageName.isNotEmpty()) {
            isInitialised.set(false)
            adLogger.w(TAG, "Package name cannot be empty")
        }

        // Global endpoint, read by getFeedUrl and getEnvironment.
        Environment.baseEndPoint = environment
        this.deviceType = deviceType
        this.adProvider =
            AdProviderFactory(
                adLogger,
                this.configuration!!
            ).createGoogleAdProvider(application.applicationContext)
        dynamicAudioAdProviderFactory = DynamicAudioAdProviderFactory(
            application
        )
        this.httpClient =
            HttpClientFactory.createHttpClient(
                options = HttpClient.Options.Builder().build(),
                log = adLogger
            )

        this.feedProvider =
            FeedV1Provider(
                packageName = packageName,
                httpClient = httpClient,
                logger = adLogger
            )

        // A null feed leaves the manager uninitialised, and the listener receives false.
        this.feed = fetchFeed()
        if (this.feed == null) {
            isInitialised.set(false)
        } else {
            adLogger.i(TAG, "AdvertisingManager is initialised")
            this.adGenerator =
                AdGeneratorFactory(
                    feed!!,
                    this.configuration!!,
                    deviceType,
                    adLogger
                ).createAdGeneratorV1()
        }

        listener?.onInitializationComplete(isInitialised.get())
    }

    internal fun isDemoMode(): Boolean {
        this.configuration?.let {
            if (it.adConfigurationMode == AdConfigurationMode.DEMO) {
                return true
            }
        }
        return false
    }

    fun getFeedUrl(): String {
        return Environment.getFeedUrl(packageName)
    }

    fun getEnvironment(): Environment.BaseEndPoint {
        return Environment.baseEndPoint
    }

    /**
     * lastRefreshedTime is stamped only on a non-null feed. After a failed fetch the old stamp
     * stays, so the next shouldRefreshFeed still returns true and retries.
     */
    internal suspend fun fetchFeed(): Feed? {
        return feedProvider.fetchFeed()?.also {
            // Update the last refreshed time
            lastRefreshedTime = System.currentTimeMillis()
        }
    }

    fun startLog() {
        if (isInitialised.get()) {
            adLogger.startLog()
        }
    }

    fun stopLog() {
        if (isInitialised.get()) {
            adLogger.stopLog()
        }
    }

    fun getLog(): String? {
        return if (isInitialised.get()) {
            adLogger.getLog()
        } else {
            null
        }
    }

    fun clearLog() {
        if (isInitialised.get()) {
            adLogger.clearLog()
        }
    }

    /**
     * Compares the elapsed time since the last successful fetch with the feed's own interval. The
     * Long literal makes the product a Long. Example: refreshInSeconds 300 gives 300000 ms; with
     * the last refresh at 1000000 and now 1250000, the difference 250000 is below 300000, so the
     * result is false. With no feed it returns true and stamps the current time.
     */
    private fun shouldRefreshFeed(): Boolean {
        val currentTimeInMillis = System.currentTimeMillis()
        val shouldRefresh =
            feed?.let { currentFeed ->
                val refreshInterval = currentFeed.setting.refreshInSeconds * 1000L
                currentTimeInMillis - lastRefreshedTime >= refreshInterval
            } ?: true

        if (feed == null) {
            lastRefreshedTime = currentTimeInMillis
        }
        return shouldRefresh
    }

    @Throws(IllegalArgumentException::class)
    suspend fun getAds(screenName: String): Map<Int, Ad>? {

        if (isDemoMode()) {
            return null
        }

        // Throws IllegalArgumentException after logging when no feed has been fetched yet.
        require(feed != null) {
            adLogger.w(TAG, "AdvertisingManager was not initialized!! Call `AdvertisingManager.initialize()`")
        }

        require(screenName.isNotEmpty()) {
            adLogger.w(TAG, "Screen name cannot be empty")
        }

        // A refreshed feed replaces the feed and the ad generator built from it. A failed
        // refetch keeps the current feed and generator.
        return if (shouldRefreshFeed()) {
            // Fetch the feed again
            this.fetchFeed()?.let { newFeed ->
                // Update the feed with the new one
                this.feed = newFeed
                // The new generator reuses the same configuration, device type and logger. Only
                // the feed changes.
                this.adGenerator = AdGeneratorFactory(newFeed, configuration!!, deviceType, adLogger).createAdGeneratorV1()
            }

            // Get ads from the ad generator
            adGenerator?.getAds(screenName)
        } else {
            // Use the existing ad generator
            adGenerator?.getAds(screenName)
        }
    }

    @Throws(IllegalArgumentException::class)
    suspend fun getAd(screenName: String): Ad? {
        // get(0) looks up the map key 0, not the first entry, so the result is null when that key
        // is absent.
        return getAds(screenName)?.get(0)
    }

    @JvmOverloads
    fun getStandardAdView(
        ad: Ad,
        adListener: AdListener? = null
    ): View? {

        if (isDemoMode()) {
            return null
        }
        return adProvider.getStandardAdView(ad, adListener)
    }

    @JvmOverloads
    fun showInterstitialAd(
        activity: Activity,
        ad: Ad,
        adListener: InterstitialAdListener? = null
    ) {
        // A finishing or destroyed activity is skipped, so no interstitial is shown on it.
        if (isDemoMode() || activity.isFinishing || activity.isDestroyed) {
            return
        }
        adProvider.showInterstitialAd(activity, ad, adListener)
    }

    @JvmOverloads
    fun showNativeAdView(
        ad: Ad,
        parent: ViewGroup,
        adListener: AdListener? = null
    ) {

        if (isDemoMode()) {
            return
        }

        adProvider.showNativeAdView(ad, parent, adListener)
    }

    /**
     * Returns null in demo mode and while the flag is false. During a running initialize the flag
     * is already true, but feed is still null.
     */
    fun getFeed(): Feed? {
        return if (!isDemoMode() && isInitialised.get()) {
            feed
        } else {
            null
        }
    }

    internal fun isAdswizzEnabled(): Boolean {
        // The second operand alone requires a feed whose setting has adswizzDisabled false. That
        // already makes the first operand true, so the result comes down to that condition.
        return !(isDemoMode() && !isInitialised.get() && feed == null) &&
                (feed != null && feed?.setting != null && feed?.setting?.adswizzDisabled == false)
    }

    fun getAdvertisingIdList(): List<String> {
        // A null result from the provider becomes an empty list.
        return adProvider.getRecentAdIdentifiers() ?: emptyList()
    }
}
