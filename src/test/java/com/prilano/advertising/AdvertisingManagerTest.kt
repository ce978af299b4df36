/*
 * Tests the advertising manager against a loopback HTTP server that serves a fixed ad-settings
 * feed. Each test resets the manager's one-time initialization by reflection, initializes it for a
 * device type and mode, and then checks three things: which positions a screen's ads get, when the
 * feed is fetched again as Robolectric's clock moves, and how standard, interstitial and native
 * ads are built. The server replies with whatever the mutable answer pair holds, so a test can
 * swap in another feed or an error between calls. hits counts every fetch, and events collects
 * what the shared ad listener reports.
 */
package com.prilano.advertising

import android.app.Activity
import android.app.Application
import android.widget.FrameLayout
import android.widget.RatingBar
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.nativead.NativeAdView
import com.prilano.advertising.config.AdConfigurationMode
import com.prilano.advertising.config.AdvertisingConfiguration
import com.prilano.advertising.config.DeviceType
import com.prilano.advertising.config.Environment
import com.prilano.advertising.feed.AdSize
import com.prilano.advertising.listener.AdListener
import com.prilano.advertising.listener.InterstitialAdListener
import com.prilano.advertising.listener.OnInitializationCompleteListener
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

// The package is instrumented so that the manager's clock is Robolectric's, which the refresh test moves.
@RunWith(RobolectricTestRunner::class)
// The library on its own, without the app's App (which initializes the manager itself)
@Config(application = Application::class, instrumentedPackages = ["com.prilano.advertising"])
class AdvertisingManagerTest {
    /**
     * Ad types are looked up by size name, and each screen has a phone section, a tablet section
     * or both, giving start_at and ads with an optional frequency and cap. The tests rely on
     * weather having no tablet section and on sports being absent altogether.
     */
    private val feed = """{
      "settings": {"name": "CityNews", "bundle_id": "com.prilano.greenradio", "platform": "android",
        "ad_zone": "/1234/citynews", "test_build": false, "properties": {}, "ads_wizz_disabled": false,
        "amazon_disabled": true, "moat_disabled": true, "refresh_in_seconds": 60},
      "sizes": [
        {"name": "banner", "size": [320, 50], "ad_type": "standard"},
        {"name": "box", "size": [300, 250], "ad_type": "standard"},
        {"name": "native", "ad_type": "native_content"},
        {"name": "install", "ad_type": "native_install"},
        {"name": "full", "ad_type": "interstitial"}],
      "screens": [
        {"name": "news", "ad_zone": "/1234/news", "feed": true,
          "phone": {"start_at": 2, "ads": [{"type": "banner", "frequency": 4, "cap": 2}, {"type": "native", "frequency": 5}]},
          "tablet": {"start_at": 1, "ads": [{"type": "box", "frequency": 3}]}},
        {"name": "weather", "ad_zone": "/1234/weather", "feed": false,
          "phone": {"start_at": 0, "ads": [{"type": "banner"}, {"type": "native"}, {"type": "install"}, {"type": "full"}]}}]
    }"""

    private lateinit var server: HttpServer
    /**
     * Counts feed requests; the refresh test reads it to see exactly when the manager fetched
     * again.
     */
    private val hits = AtomicInteger()
    /**
     * Volatile because the server's handler thread reads it while the test thread replaces it.
     */
    @Volatile private var answer = 200 to feed
    private val events = mutableListOf<String>()

    private val adListener = object : AdListener {
        override fun onAdLoaded() { events += "loaded" }
        override fun onAdFailedToLoad(error: String?) { events += "failed" }
        override fun onAdOpened() {}
        override fun onAdClicked() {}
        override fun onAdImpression() {}
        override fun onAdClosed() {}
    }

    @Before
    fun start() {
        // Port 0 lets the system pick a free loopback port, and a backlog of 0 takes the system
        // default.
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // The path ends in the bundle id passed to initialize, so the manager's settings request
        // for that id is answered here.
        server.createContext("/api/v1/app_settings/com.prilano.greenradio") { exchange ->
            hits.incrementAndGet()
            val (code, body) = answer
            val bytes = body.toByteArray()
            // The length sent is the byte count of the encoded body, so the whole body goes out.
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        // The endpoint URL is a mutable property on a shared enum constant, so the change outlives
        // this test; each test's setup overwrites it with that test's port.
        Environment.BaseEndPoint.PRODUCTION.url = "http://127.0.0.1:${server.address.port}/api/v1/app_settings/%s"
    }

    @After
    fun stop() = server.stop(0)

    /** Initializes afresh: the manager is a process-wide object that initializes once. */
    private fun initialize(
        deviceType: DeviceType,
        mode: AdConfigurationMode = AdConfigurationMode.NORMAL
    ): Boolean = runBlocking {
        // The flag is a static field of the object's class, so get(null) reads it and set(false)
        // lets the next initialize run in full.
        AdvertisingManager::class.java.getDeclaredField("isInitialised")
            .apply { isAccessible = true }.let { (it.get(null) as AtomicBoolean).set(false) }
        // The listener fills ok. The !! below throws NullPointerException if initialize returns
        // without calling the listener.
        var ok: Boolean? = null
        // Caps each feed screen at 4 ads, which is what cuts the news results off below.
        val configuration = AdvertisingConfiguration.Builder().setMaxAdsPerFeed(4).setAdConfigurationMode(mode).build()
        AdvertisingManager.initialize(
            RuntimeEnvironment.getApplication(), "com.prilano.greenradio", deviceType,
            Environment.BaseEndPoint.PRODUCTION, configuration,
            object : OnInitializationCompleteListener {
                override fun onInitializationComplete(status: Boolean) { ok = status }
            })
        ok!!
    }

    private fun ads(screen: String) = runBlocking {
        // Maps each position to its ad's type name so assertions compare plain maps; the !! fails
        // the test when getAds gives null.
        AdvertisingManager.getAds(screen)!!.mapValues { it.value.type }
    }

    @Test
    fun phoneFeedScreenPlacesAdsFromStartByFrequencyUntilCapOrMax() {
        assertTrue(initialize(DeviceType.PHONE))
        // start 2; each gap is the placed ad's frequency; the banner stops at its cap of 2; every
        // placement counts toward maxAdsPerFeed (4); the caps start again at each call
        assertEquals(mapOf(2 to "banner", 6 to "native", 11 to "banner", 15 to "native"), ads("news"))
        assertEquals(ads("news"), ads("news"))
        // a screen that is not a feed takes positions 0, 1, 2... in list order
        assertEquals(mapOf(0 to "banner", 1 to "native", 2 to "install", 3 to "full"), ads("weather"))
        // The test expects getAd to give the screen's first ad, the banner at position 0, with the
        // screen's own ad zone and the banner's size.
        val ad = runBlocking { AdvertisingManager.getAd("weather") }!!
        assertEquals("/1234/weather", ad.adUnitId)
        assertEquals(AdSize(320, 50), ad.adSize)
        assertEquals("standard", ad.adType)
        // A screen the feed does not name gives an empty map, not null.
        assertEquals(emptyMap<Int, String>(), ads("sports"))
    }

    @Test
    fun tabletTakesItsOwnSectionAndNothingWhereTheScreenHasNone() {
        assertTrue(initialize(DeviceType.TABLET))
        // Start 1 with the box every 3 gives 1, 4, 7 and 10, and then the limit of 4 ads stops it.
        assertEquals(mapOf(1 to "box", 4 to "box", 7 to "box", 10 to "box"), ads("news"))
        // Weather has no tablet section, so a tablet gets an empty map for it.
        assertEquals(emptyMap<Int, String>(), ads("weather"))
    }

    @Test
    fun malformedFeedOrErrorAnswerLeavesTheManagerWithoutAds() {
        // One answer parses but has no sizes or screens, and the other is a server error; both
        // must make initialize report false.
        for (bad in listOf(200 to """{"settings": {"name": "CityNews"}}""", 500 to "server error")) {
            answer = bad
            assertFalse(initialize(DeviceType.PHONE))
            assertNull(AdvertisingManager.getFeed())
            // After a failed initialization getAds throws IllegalArgumentException rather than
            // returning null, unlike demo mode further down.
            assertTrue(runCatching { runBlocking { AdvertisingManager.getAds("news") } }.exceptionOrNull() is IllegalArgumentException)
        }
    }

    @Test
    fun feedIsFetchedAgainOnlyOnceRefreshIntervalOfAtLeast15MinutesHasPassed() {
        assertTrue(initialize(DeviceType.PHONE))
        // Drops banner and native from weather's phone list, so a refetch shows up as a shorter
        // map.
        answer = 200 to feed.replace("""{"type": "banner"}, {"type": "native"}, """, "")
        // the feed's 60 s are raised to the 15-minute minimum
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60))
        // At 60 s the feed's own interval would have run out, but under the raised minimum the
        // first feed is still served and no second request has been made.
        assertEquals(4, ads("weather").size)
        assertEquals(1, hits.get())
        // 60 s plus 900 s passes 15 minutes, so the next getAds fetches again and serves the
        // shorter list.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(900))
        assertEquals(mapOf(0 to "install", 1 to "full"), ads("weather"))
        assertEquals(2, hits.get())
        // a failed refetch keeps the feed, and the feed stays due
        answer = 500 to "server error"
        // The fetch fails and the kept feed stays due, so each of the two getAds calls below tries
        // again, taking hits from 2 to 4 while both still return the kept ads.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(900))
        assertEquals(mapOf(0 to "install", 1 to "full"), ads("weather"))
        assertEquals(mapOf(0 to "install", 1 to "full"), ads("weather"))
        assertEquals(4, hits.get())
    }

    @Test
    fun standardAndInterstitialAdsLoadThroughTheProvider() {
        assertTrue(initialize(DeviceType.PHONE))
        val ads = runBlocking { AdvertisingManager.getAds("weather") }!!
        // Position 0 is the standard banner, so a view is built with the screen's ad unit and
        // loads once.
        val view = AdvertisingManager.getStandardAdView(ads[0]!!, adListener) as AdManagerAdView
        assertEquals("/1234/weather", view.adUnitId)
        // Position 1 is native, for which no standard view is built and no event is added.
        assertNull(AdvertisingManager.getStandardAdView(ads[1]!!, adListener))
        assertEquals(listOf("loaded"), events)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val interstitialEvents = mutableListOf<String>()
        val interstitialListener = object : InterstitialAdListener {
            override fun onAdLoaded() { interstitialEvents += "loaded" }
            override fun onAdFailedToLoad(adError: String?) {}
            override fun onAdFailedToShowFullScreenContent(adError: String?) {}
            override fun onAdShowedFullScreenContent() {}
            override fun onAdDismissedFullScreenContent() {}
        }
        // Only the interstitial at position 3 should load: the banner at 0 is not one, and the
        // call after the activity finishes adds no loaded event.
        AdvertisingManager.showInterstitialAd(activity, ads[0]!!, interstitialListener)
        AdvertisingManager.showInterstitialAd(activity, ads[3]!!, interstitialListener)
        activity.finish()
        AdvertisingManager.showInterstitialAd(activity, ads[3]!!, interstitialListener)
        assertEquals(listOf("loaded"), interstitialEvents)
    }

    @Test
    fun testModeUsesTheTestAdUnitAndDemoModeGivesNoAds() {
        assertTrue(initialize(DeviceType.PHONE, AdConfigurationMode.TEST))
        val ad = runBlocking { AdvertisingManager.getAd("weather") }!!
        // In test mode the built view carries the test ad unit instead of the screen's zone.
        assertEquals("/6499/example/banner", (AdvertisingManager.getStandardAdView(ad) as AdManagerAdView).adUnitId)
        // Demo mode makes initialize report false. After that, getAds gives null instead of
        // throwing, and no standard view is built even for an ad taken earlier.
        assertFalse(initialize(DeviceType.PHONE, AdConfigurationMode.DEMO))
        assertNull(runBlocking { AdvertisingManager.getAds("weather") })
        assertNull(AdvertisingManager.getStandardAdView(ad))
    }

    @Test
    fun nativeAdsFillTheirLayoutsAndJoinTheParent() {
        assertTrue(initialize(DeviceType.PHONE))
        val ads = runBlocking { AdvertisingManager.getAds("weather") }!!
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        // Each call adds a layout for its ad type to the parent in call order: native content
        // first, then native install.
        AdvertisingManager.showNativeAdView(ads[1]!!, parent, adListener)
        AdvertisingManager.showNativeAdView(ads[2]!!, parent, adListener)
        assertEquals(2, parent.childCount)
        val content = parent.getChildAt(0) as NativeAdView
        // The media and image slots must be registered with the NativeAdView, not merely present
        // in its layout.
        assertEquals(content.findViewById(R.id.ad_media), content.mediaView)
        assertEquals(content.findViewById(R.id.ad_image), content.imageView)
        val install = parent.getChildAt(1) as NativeAdView
        assertTrue(install.starRatingView is RatingBar)
        assertEquals(listOf("loaded", "loaded"), events)
    }
}
