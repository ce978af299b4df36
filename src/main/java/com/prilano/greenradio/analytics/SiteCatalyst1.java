/*
 * Builds and sends Adobe Mobile analytics events for pages, audio actions and video actions. The
 * constructor points the Adobe Config at the application context and fills a per-instance base map
 * with brand, platform, dev flag and operating company. It also computes static brand, station and
 * device values, so it must run before any tracking call. Each track method copies the base map,
 * adds its own fields and sends the copy through Analytics.trackState or trackAction. The static
 * liveAudioCheck and videosInARow are set by trackPageAndSection and read or bumped by the audio
 * and video calls, so the last page tracked shapes later audio and video events.
 */
package com.prilano.greenradio.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.prilano.greenradio.R;
import com.prilano.library.util.Devices;
import com.prilano.library.util.Logs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SiteCatalyst1 {

  private static final String NAME = SiteCatalyst1.class.getSimpleName();

  public static final String EVENT1 = "event1";
  public static final String TAGS_ID = "tagsId";
  public static final String AUTHOR_ID_KEY = "authorName";
  public static final String PAGES = "pages";
  public static final String BRAND_KEY = "brand";
  public static final String APP_NAME_KEY = "appName";
  public static final String PLATFORM_KEY = "platform";
  public static final String SECTION_LEAGUES = "leagues";
  public static final String SETTINGS_PROVIDER = "provider";
  public static final String SETTINGS_FAVOURITES = "favourites";
  public static final String SETTINGS_DEFAULTSECTION = "defaultsection";
  public static final String SETTINGS_FRIEND = "friend";
  public static final String SETTINGS_NOTIFICATION = "notification";
  public static final String SETTINGS_MAGAZINE = "magazine";
  public static final String SETTINGS_FEEDBACK = "feedback";
  public static final String SETTINGS_FAQ = "faq";
  public static final String SETTINGS_TWITTER = "twitter";
  public static final String SETTINGS_FACEBOOK = "facebook";
  public static final String SETTINGS_INSTAGRAM = "instagram";
  public static final String SETTINGS_TERMS = "terms";
  public static final String SETTINGS_PRIVACY = "privacy";
  public static final String SETTINGS_WORLDNOW = "worldnow";
  public static final String SETTINGS_ABOUT = "about";
  public static final String ONBOARDING_TEAMS = "teams";
  public static final String ONBOARDING_LEAGUES = "leagues";
  public static final String ONBOARDING_NOTIFICATIONS = "notifications";
  public static final String ONBOARDING_LOCAL = "local";
  public static final String SECTION_HOME = "home";
  public static final String SECTION_WATCH = "watch";
  public static final String WATCH_LIVE = "live";
  public static final String WATCH_SCHEDULE = "schedule";
  public static final String WATCH_PLAYER = "player";
  public static final String SECTION_LISTEN = "listen";
  public static final String SECTION_FAVOURITES = "favourites";
  public static final String SECTION_ONBOARDING = "onboarding";
  public static final String SECTION_WEBVIEW = "webview";
  public static final String SECTION_SETTINGS = "settings";
  public static final String SECTION_TEAMPAGE = "teampage";
  public static final String SECTION_PLAYERPAGE = "playerpage";
  public static final String SECTION_GAMEPAGE = "gamepage";
  public static final String GAME_LIVETRACKER = "livetracker";
  public static final String GAME_RECAP = "recap";
  public static final String SUBSECTION_VIDEO = "video";
  public static final String SUBSECTION_NEWS = "news";
  public static final String FAVOURITES_EDIT = "edit";
  public static final String DEV_APP = "devApp";
  private static final String DONE = "Done";


  public static final String EVENT_ID = "eventId";
  public static final String LANGUAGE_KEY = "Language";


  public static final String CHANNEL_NAME_KEY = "ChannelName";
  private static final String TELEVISION_PROVIDER_KEY = "TelevisionProvider";
  public static final String DEVICE_VERSION_KEY = "DeviceVersion";
  public static final String OS_VERSION_KEY = "OsVersion";
  public static final String APP_TYPE_KEY = "AppType";
  public static final String APP_VERSION_KEY = "AppVersion";
  public static final String MOBILE_APP_OS_KEY = "MobileAppOs";
  public static final String DEVICE_HARDWARE_ID_KEY = "DeviceHardwareId";
  private static final String APPLICATION_SECTION_KEY = "section";
  private static final String APPLICATION_SUB_SECTION_KEY = "subSection";
  private static final String APPLICATION_SUB_SECTION_2_KEY = "ApplicationSubSection2";

  // Video Keys
  public static final String VIDEO_TYPE_KEY = "VideoType";
  public static final String VIDEO_ID_KEY = "VideoId";
  public static final String VIDEO_TITLE_KEY = "VideoTitle";
  public static final String VIDEO_DURATION_KEY = "VideoDuration";
  public static final String VIDEO_START_KEY = "VideoStart";
  public static final String VIDEO_25_KEY = "Video25";
  public static final String VIDEO_50_KEY = "Video50";
  public static final String VIDEO_75_KEY = "Video75";
  public static final String VIDEO_COMPLETE_KEY = "VideoComplete";
  public static final String VIDEO_VIEW_TIME_KEY = "VideoViewTime";
  public static final String VIDEO_HEARTBEAT_KEY = "Heartbeat";
  public static final String VIDEO_TYPE_VOD = "VOD";
  public static final String AUDIO_VIDEO_TYPE_LIVE = "LIVE";
  private static final String AUTHENTICATION_STATUS_KEY = "AuthenticationStatus";
  private static final String ADOBE_PASS_ID_KEY = "AdobePassId";
  public static final String BDU = "Authenticated User BDU";
  public static final String DTC = "Authenticated User DTC";
  public static final String NONE = "Non-authenticated User";


  public static final String AUDIO_TYPE_KEY = "audioType";
  private static final String AUDIO_TITLE_KEY = "audioTitle";
  public static final String ADUIO_TYPE_AUDIOCLIP = "audioclip";
  public static final String AUDIO_STATION = "station";
  public static final String AUDIO_START_KEY = "AudioStart";
  public static final String AUDIO_STOP_KEY = "AudioStop";
  public static final String CONTENT_CATEGORY = "category";
  public static final String DAY_KEY = "DayOfWeek";
  public static final String HOUR_KEY = "HourOfDay";
  public static final String PUBLISHER_ID_KEY = "publishedDate";
  public static final String WEEKDAY_WEEKEND_KEY = "WeekdayWeekend";
  public static final String CONTENT_ID_KEY = "cmsId";
  public static final String CONTENT_TYPE_KEY = "contentType";
  public static final String AUDIO_DURATION_KEY = "AudioDuration";
  public static final String AUDIO_LISTEN_TIME_KEY = "AudioListenTime";
  public static final String APP_AUDIO_CONTENT_KEY = "AppAudioContent";
  public static final String CONTENT_NAME_KEY = "contentName";
  public static final String STATION_CALL_LETTER = "stationCallLetter";
  public static final String OPERATING_COMPANY_KEY = "operatingCompany";
  public static final String NEWS_ARTICLE = "article";

  public static final String VIDEO_SHOWS = "shows";
  public static final String VIDEO_MEATADATA = "videoMetadata";
  public static final String BC_VIDEO_META = "bcVideoMeta";
  public static final String EPISODE_METADATA = "episodeMetadata";
  public static final String DEVICE_INFORMATION = "deviceInformation";
  public static final String NA = "na";

  public static final String COLON = " : ";
  public static final String PIPE = "|";
  /**
   * These statics are shared by all instances, so each new construction overwrites brand, station
   * code, version and device info for every instance.
   */
  private static String brand = "";
  private static String stationCode = "";
  /**
   * Kept as the reported version when the package lookup below fails.
   */
  private static String myVersionName = "not available";
  private static String deviceInfo = "";
  /**
   * Only ever set to true, so once a tablet screen is seen every later event reports the tablet
   * app name.
   */
  private static boolean tabletCheck = false;
  private static boolean liveAudioCheck = true;
  /**
   * Counts video actions since the last page whose section was not "Video".
   */
  private static int videosInARow = 0;

  /**
   * Base fields copied into every event; getContextData hands out this live map, so changes a
   * caller makes show up in later events.
   */
  private final Map<String, Object> contextData;


  public Map<String, Object> getContextData() {
    return contextData;
  }

  public SiteCatalyst1(Context context, String productBrand) {

    // The Adobe SDK gets the application context, not the passed one, so it does not hold on to a
    // shorter-lived context.
    Config.setContext(context.getApplicationContext());
    contextData = new HashMap<>();
    // Whitespace is removed and the result lowercased, e.g. "City News" becomes "citynews", the
    // form compared against in trackPageAndSection.
    brand = productBrand.replaceAll("\\s", "")
        .toLowerCase();
    stationCode = context.getString(R.string.station_code)
        .toLowerCase();
    //Common
    contextData.put(OPERATING_COMPANY_KEY, SUBSECTION_NEWS);
    PackageManager manager = context.getPackageManager();
    String myPackageName = context.getPackageName();

    try {
      // Flags 0 asks for basic package info only; versionName is all that is read.
      PackageInfo info = manager.getPackageInfo(myPackageName, 0);
      myVersionName = info.versionName;
    } catch (NameNotFoundException e) {
      // On failure myVersionName keeps its previous value ("not available" on first use).
      e.printStackTrace();
    }


    // SdkInt|OsRelease|AppVersion|Manufacturer Model|SdkInt|na|android
    deviceInfo = "" + Build.VERSION.SDK_INT + PIPE + Build.VERSION.RELEASE + PIPE + myVersionName
        + PIPE + Build.MANUFACTURER + " " + Build.MODEL + PIPE
        + Build.VERSION.SDK_INT + PIPE + NA + PIPE + "android"
    ;
    // Lowercased as a whole; e.g. SDK 33, release "13", version "2.1.0", maker "Maker", model "X1"
    // gives "33|13|2.1.0|maker x1|33|na|android".
    deviceInfo = deviceInfo.toLowerCase();
    if (Devices.isTabletScreen(context)) {
      tabletCheck = true;
    }

    //Brand
    contextData.put(BRAND_KEY, brand);
    contextData.put(PLATFORM_KEY, "app");
    contextData.put(DEV_APP, "false");
  }

  public void trackPageAndSection(String contentType, String section, String subsection, String contentName,
                                  String contentId, String tags, String author, String publisherId) {

    // Copying keeps the shared base map free of page-specific fields.
    Map<String, Object> trackingData = new HashMap(contextData);

    String sectionName;
    // A null section is reported as "na" under the brand, e.g. "citynews : na".
    if (section == null) {
      sectionName = brand + COLON + NA;
    } else {
      sectionName = brand + COLON + section;
    }
    // The subsection name nests the section name; brand "citynews", section "Watch", subsection
    // "Live" gives "citynews : watch : live" after lowercasing. A null subsection gives an empty
    // string.
    String subSectionName = subsection == null ? "" : sectionName + COLON + subsection;

    sectionName = sectionName.toLowerCase();
    subSectionName = subSectionName.toLowerCase();

    trackingData.put(APPLICATION_SECTION_KEY, sectionName);
    trackingData.put(APPLICATION_SUB_SECTION_KEY, subSectionName);

    if (contentName != null)
      contentName = contentName.toLowerCase();


    // Pages takes the deepest level available: content name appended to the subsection name if
    // present, otherwise to the section name. With contentName "Game Day" the example above
    // becomes "citynews : watch : live : game day".
    if (contentName == null) {
      // The key is put with a null value (HashMap allows it) so it overrides any base value of
      // that name.
      trackingData.put(CONTENT_NAME_KEY, null);
      if (subsection == null) {
        trackingData.put(PAGES, sectionName);
      } else {
        trackingData.put(PAGES, subSectionName);
      }
    } else {
      trackingData.put(CONTENT_NAME_KEY, contentName);
      if (subsection == null) {
        trackingData.put(PAGES, sectionName + COLON + contentName);
      } else {
        trackingData.put(PAGES, subSectionName + COLON + contentName);
      }
    }

    // Formats in the device's default locale and time zone; the month abbreviation is lowercased
    // below.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy");

    // convert publisherId from milliseconds to the required date format
    String formattedDate = null;
    if (publisherId != null) {
      // publisherId must be a decimal count of epoch milliseconds; any other text makes
      // Long.parseLong throw NumberFormatException out of this method.
      Date date = new Date(Long.parseLong(publisherId));
      formattedDate = simpleDateFormat.format(date)
          .toLowerCase();
    }

    if (author != null)
      author = author.toLowerCase();


    if (tabletCheck) {
      trackingData.put(APP_NAME_KEY, brand + " android tablet app");
    } else {
      trackingData.put(APP_NAME_KEY, brand + " android phone app");
    }

    // The match is exact and case-sensitive. Only a "More" section makes later audio actions
    // report "ondemand"; any other section, null included, makes them report "live".
    if ("More".equals(section)) {
      liveAudioCheck = false;
    } else {
      liveAudioCheck = true;
    }

    // Leaving the "Video" section resets the consecutive-video counter that trackVideoAction
    // reports.
    if (!"Video".equals(section))
      videosInARow = 0;

    // Compared against the normalized brand; for "citynews" the station call letter is sent as
    // null.
    if (!brand.equals("citynews")) {
      trackingData.put(STATION_CALL_LETTER, stationCode);
    } else {
      trackingData.put(STATION_CALL_LETTER, null);
    }

    trackingData.put(DEVICE_INFORMATION, deviceInfo);
    trackingData.put(AUTHOR_ID_KEY, author);
    trackingData.put(PUBLISHER_ID_KEY, formattedDate);
    // Tags are always sent as null under this key; the tags argument is sent as the content
    // category instead.
    trackingData.put(TAGS_ID, null);
    trackingData.put(CONTENT_TYPE_KEY, contentType);
    trackingData.put(CONTENT_ID_KEY, contentId);
    trackingData.put(CONTENT_CATEGORY, tags);
    trackingData.put(EVENT_ID, EVENT1);

    // Sent as a state (page view) named "event1", carrying the merged map.
    Analytics.trackState(EVENT1, trackingData);


  }

  /**
   * Among the descriptive arguments only audioTitle reaches the analytics data; the rest appear
   * only in log output. eventId becomes the Adobe action name.
   */
  public void trackAudioAction(String eventId, String eventName, String channelName, String televisionProviderName,
                               String audioTitle, String osVersion, String appVersion,
                               String deviceModel, String mobileAppOs, String deviceId) {
    Logs.i("Tracked audio action");
    Logs.w(NAME + " --- " + eventName + " " + channelName + " " + televisionProviderName
        + " " + audioTitle + " " + osVersion + " " + appVersion + " " + deviceModel + " " + mobileAppOs
        + " " + deviceId);
    Map<String, Object> trackingdata = new HashMap(contextData);
    // Reads the flag left by the most recent trackPageAndSection; before any page is tracked it
    // defaults to live.
    if (liveAudioCheck) {
      trackingdata.put(AUDIO_TYPE_KEY, WATCH_LIVE);
    } else {
      trackingdata.put(AUDIO_TYPE_KEY, "ondemand");
    }
    trackingdata.put(AUDIO_TITLE_KEY, (audioTitle != null) ? audioTitle.toLowerCase() : audioTitle);
    trackingdata.put(EVENT_ID, "event71");
    Analytics.trackAction(eventId, trackingdata);
  }

  public void trackVideoAction(String videoType, String videoSource, String streamType,
                               String contentName, String contentType, String contentId,
                               String contentSubType, String clipTimeMax, String clipTimeCurrent,
                               String deviceTime, Integer trackPlaybackAt, String timeOfDay,
                               String dayOfWeek, String weekdayWeekend, String isLive,
                               String daysSinceFirstVisit, String showName, Integer streamPosition) {


    Logs.w(( "." + NAME + " --- " + videoSource + " " + streamType + " "
        + contentName + " " + contentType + " " + contentId + " " + contentSubType + " "
        + clipTimeMax + " " + clipTimeCurrent + " " + deviceTime + " " + trackPlaybackAt + " "
        + timeOfDay + " " + dayOfWeek + " " + weekdayWeekend + " " + isLive + " " + daysSinceFirstVisit ));
    Logs.i("content name: " + showName);
    Logs.i("Video analytics: " + videoType + " " + videoSource + " " + streamType);

    Pattern pattern = Pattern.compile( "^https?://[^/]+" );
    Matcher matcher = pattern.matcher( contentType );
    String adobeBrowser;

    if( matcher.find() ){
        adobeBrowser = matcher.group();
        // strip the scheme, leaving only the host
        adobeBrowser = adobeBrowser.substring( adobeBrowser.indexOf( "://" ) + 3, adobeBrowser.length() );
    }else{
        adobeBrowser = "na";
    }
    // Incremented before use, so the first video after a non-Video page reports 1, the next 2, and
    // so on.
    videosInARow++;

    // trackPlaybackAt is in milliseconds and is truncated to whole seconds, e.g. 90500 gives "90";
    // a null value would throw on unboxing.
    String playbackSeconds = String.valueOf(trackPlaybackAt / 1000);
    Map<String, Object> trackingData = new HashMap(contextData);
    // Fixed-order, pipe-delimited field whose positions the receiving side depends on; a null clip
    // time or streamPosition shows up as "null".
    trackingData.put(VIDEO_MEATADATA,
        ("" + clipTimeMax + PIPE + contentSubType + PIPE + clipTimeCurrent + PIPE + NA + PIPE + NA + PIPE + brand + PIPE + NA
            + PIPE + brand + PIPE + playbackSeconds + PIPE + videosInARow + PIPE + streamPosition + PIPE
            + "brightcove player" + PIPE + "shortclip").toLowerCase());
    trackingData.put(BC_VIDEO_META,
        ("bcsdk://com.example." + brand + PIPE + adobeBrowser + PIPE + "BRIGHTCOVE_ACCOUNT_ID" + PIPE + "mobile" + PIPE + "android").toLowerCase());
    // Episode metadata is always four "na" fields.
    trackingData.put(EPISODE_METADATA,
        ("" + NA + PIPE + NA + PIPE + NA + PIPE + NA));
    trackingData.put(EVENT_ID, "event7");
    // videoType becomes the Adobe action name, and the event id is always "event7".
    Analytics.trackAction(videoType, trackingData);
  }


}
