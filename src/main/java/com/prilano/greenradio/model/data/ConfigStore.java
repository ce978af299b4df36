/*
 * Holds the app configuration downloaded as JSON and splits it into typed sections stored as
 * entries of this map: an enum-keyed Settings map, an enum-keyed Properties map and a Menu of
 * MenuModel items, plus an AudioStore built from the podcasts array. requestUpdate queues a Volley
 * GET, and this object is both its listener and its error listener. A success is parsed by
 * onConfigResponse, saved through PrefManager and announced with a LoadEvent on the default
 * EventBus. A failure re-parses the last saved response, or an empty object, and posts the same
 * event. Each parse rebuilds every section from scratch, and audio is loaded before the menu
 * because menu filtering reads the audio store.
 */
package com.prilano.greenradio.model.data;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.prilano.greenradio.AppActivity;
import com.prilano.greenradio.util.PrefManager;
import com.prilano.library.util.Activities;
import com.prilano.library.util.Logs;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigStore extends LinkedHashMap<String, Object>
        implements Response.Listener<JSONObject>, Response.ErrorListener {

    public static final String NAME = ConfigStore.class.getSimpleName();
    public static final String SETTINGS = "settings";
    public static final String PROPERTIES = "properties";
    public static final String MENU = "menu";
    public static final String TALK_SHOWS = "talkshows";
    public static final String AUDIO = "podcasts";

    private final AppActivity mActivity;
    private AudioStore mAudioStore;

    /**
     * Empty sections are put in place at construction, so callers that cast get(SETTINGS),
     * get(PROPERTIES) or get(MENU) find a map before any response has arrived; 4 is only the
     * initial capacity.
     */
    public ConfigStore(AppActivity activity) {
        super(4);
        Logs.i("Created config store instance");

        mActivity = activity;

        put(SETTINGS, new Settings(Settings.SettingKey.class));
        put(PROPERTIES, new Properties(Properties.PropertyKey.class));

        put(MENU, new Menu());

        mAudioStore = new AudioStore();
    }

    public void destroy() {
        mAudioStore = null;
    }

    // request a config update from the given url
    public void requestUpdate(String source) {
        // Returns silently when the activity fails Activities.isValid, and below when there is no
        // request queue or the source is null or empty; in those cases no request is queued and no
        // LoadEvent is posted.
        if (!Activities.isValid(mActivity)) {
            return;
        }

        final RequestQueue requestQueue = mActivity.getRequestQueue();
        if (requestQueue == null || TextUtils.isEmpty(source)) {
            return;
        }

        Logs.w(NAME + ".requestUpdate() :: " + source);

        // getPriority is overridden so the queue serves this request ahead of normal-priority
        // requests waiting with it.
        final JsonObjectRequest volleyRequest = new JsonObjectRequest(
                Request.Method.GET, source, (JSONObject) null, this, this) {

            @Override
            public Priority getPriority() {
                return Priority.HIGH;
            }
        };
        volleyRequest.setShouldCache(false);
        // DefaultRetryPolicy adds the current timeout times the multiplier on each retry, so with
        // 5000 ms and multiplier 1 the attempts wait 5000, 10000, 20000 ms and so on, for up to
        // six attempts in all.
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 5, 1));
        // The tag lets cancelAll(NAME) drop pending config requests.
        volleyRequest.setTag(NAME);
        requestQueue.add(volleyRequest);
    }


    // success!
    @Override
    public void onResponse(JSONObject response) {
        final PrefManager prefManager = PrefManager.Companion.getInstance(mActivity);
        // The response is parsed first and then saved, so a later failure can fall back to it, and
        // the event is posted last so subscribers see the new sections.
        onConfigResponse(response);
        prefManager.saveConfigResponse(response);
        EventBus.getDefault().post(new LoadEvent(this, null));
    }

    // epic fail!
    @Override
    public void onErrorResponse(VolleyError error) {
        // THINK about what we should do when exception arises!
        // do we want to provide a list of default options so at least it can
        // still function?!
        // or prompting users with some informative msg about the connection
        // failure and retry option?
        final PrefManager prefManager = PrefManager.Companion.getInstance(mActivity);
        // Falls back to the last response saved by onResponse. On a first run with nothing saved,
        // the empty object still resets every section to empty defaults. The LoadEvent goes out
        // with a null exception, just as on success.
        final JSONObject cr = prefManager.getConfigResponse();
        onConfigResponse(cr != null ? cr : new JSONObject());
        EventBus.getDefault().post(new LoadEvent(this, null));
    }

    /**
     * do appropriate checkings to prevent the application from keeping
     * crashing due to exceptions when user load the application the first
     * time (when we got NO data at all)
     *
     * @param response the config to load
     */
    public void onConfigResponse(final JSONObject response) {

        // All sections are replaced rather than merged, so entries from an earlier load never
        // survive a new one, and any array absent from the response leaves its section empty; the
        // response itself must not be null.
        put(SETTINGS, new Settings(Settings.SettingKey.class));
        put(PROPERTIES, new Properties(Properties.PropertyKey.class));

        put(MENU, new Menu());

        mAudioStore = new AudioStore();


        final JSONArray settings = response.optJSONArray("settings");
        final JSONArray properties = response.optJSONArray("properties");
        final JSONArray audio = response.optJSONArray("podcasts");
        final JSONArray menu = response.optJSONArray("menu");
        // The top-level last_update value is stored first, and a settings entry with the same
        // name, applied just after, overwrites it.
        final String lastUpdate = response.optString(Settings.SettingKey.LAST_UPDATE.name);

        if (!TextUtils.isEmpty(lastUpdate)) {
            ((Settings) get(SETTINGS)).put(Settings.SettingKey.LAST_UPDATE, lastUpdate);
        }

        if (settings != null) {
            doUpdateSettings(settings);
        }

        if (properties != null) {
            doUpdateProperties(properties);
        }

        // Audio must be filled before doUpdateMenu runs, because the audio menu entry is kept only
        // when this store already holds items of its category; the category string passed here
        // equals Menu.AUDIO.
        if (audio != null) {
            doUpdateAudio(audio, "audio");
        }

        if (menu != null) {
            doUpdateMenu(menu);
        }

    }

    public AudioStore getAudioStore() {
        return mAudioStore;
    }

    /**
     * Copies each name/value pair whose name matches a SettingKey, ignoring case. Non-object
     * entries and unknown or empty names are skipped, a missing value is stored as null, and a
     * later duplicate name replaces an earlier one.
     */
    private void doUpdateSettings(final JSONArray settings) {
        final int length = settings.length();
        final Settings configStore = (Settings) get(SETTINGS);
        for (int i = 0; i < length; i++) {
            final JSONObject setting = settings.optJSONObject(i);
            if (setting != null) {
                final Settings.SettingKey key = Settings.SettingKey.find(setting.optString("name", null));
                if (key != null) {
                    configStore.put(key, setting.optString("value", null));
                }
            }
        }
    }

    /**
     * Uses the same scheme as doUpdateSettings, but matches against PropertyKey and writes into
     * the Properties section.
     */
    private void doUpdateProperties(final JSONArray properties) {
        final int length = properties.length();
        for (int i = 0; i < length; i++) {
            final JSONObject property = properties.optJSONObject(i);
            final Properties propertyStore = (Properties) get(PROPERTIES);
            if (property != null) {
                final Properties.PropertyKey key = Properties.PropertyKey.find(property.optString("name", null));
                if (key != null) {
                    propertyStore.put(key, property.optString("value", null));
                }
            }
        }
    }

    /**
     * Every object entry becomes an AudioModel tagged with the given category; non-object entries
     * are skipped.
     */
    private void doUpdateAudio(final JSONArray audioShowsJSON, final String category) {
        final int showsCount = audioShowsJSON.length();
        for (int i = 0; i < showsCount; i++) {
            final JSONObject audioJSON = audioShowsJSON.optJSONObject(i);
            if (audioJSON != null) {
                mAudioStore.add(new AudioModel(audioJSON, category, mActivity));
            }
        }
    }

    /**
     * The first array element is stored as NOW_PLAYING without the visibility or name checks.
     * Every later element is a category whose sub_menu_items are flattened into the Menu, keyed by
     * lowercased name. A later item whose name is already present replaces the earlier value but
     * keeps the earlier item's position in iteration order.
     */
    private void doUpdateMenu(final JSONArray menu) {
            final int length = menu.length();
            final Menu menuStore = (Menu) get(MENU);
            if (length > 0) {
                // now playing
                final JSONObject head = menu.optJSONObject(0);
                if (head != null) {
                    final MenuModel nowPlaying = new MenuModel(head);
                    menuStore.put(Menu.NOW_PLAYING, new MenuModel(head));
                }
                // skip top level (which is only for now playing)
                for (int i = 1; i < length; i++) {
                    final JSONObject category = menu.optJSONObject(i);
                    if (category != null) {
                        final JSONArray submenu = category.optJSONArray("sub_menu_items");
                        if (submenu != null) {
                            final int submenuLength = submenu.length();
                            for (int j = 0; j < submenuLength; j++) {
                                final JSONObject item = submenu.optJSONObject(j);
                                if (item != null) {
                                    final MenuModel menuModel = new MenuModel(item);
                                    // Hidden items and items with an empty name are dropped before
                                    // any section rule applies.
                                    if (menuModel.visible && !TextUtils.isEmpty(menuModel.name)) {
                                        // once audio is loaded, list the audio entry only if it has items
                                        if (Menu.AUDIO.equals(menuModel.name)) {
                                            //check if data is available for audio category
                                            ArrayList<AudioModel> audioModelArrayList = (mAudioStore != null && mAudioStore.size() > 0) ? mAudioStore.findByCategory(menuModel.name) : null;
                                            // An item named "audio" is kept only if the audio
                                            // store's findByCategory("audio") returns a non-empty
                                            // list; an empty or null audio store drops it.
                                            if (audioModelArrayList != null && audioModelArrayList.size() > 0) {
                                                menuStore.put(menuModel.name, menuModel);
                                            }
                                        } else if (MenuModel.SECTION_APPLICATION.equals(menuModel.section)) {
                                            // An application-section item is kept only when its
                                            // extra parses as JSON with a non-empty android_url,
                                            // so {"android_url":"x"} keeps it, while {} or text
                                            // that fails to parse drops it.
                                            JSONObject json = null;
                                            try {
                                                if (!TextUtils.isEmpty(menuModel.extra)) {
                                                    json = new JSONObject(menuModel.extra);
                                                }
                                            } catch (JSONException e) {
                                                // do nothing
                                            }
                                            final String url = (json != null) ? json.optString("android_url") : null;
                                            if (!TextUtils.isEmpty(url)) {
                                                menuStore.put(menuModel.name, menuModel);
                                            }
                                        } else {
                                            menuStore.put(menuModel.name, menuModel);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
    }

    /**
     * Settings values keyed by SettingKey; an EnumMap iterates in the enum's declaration order and
     * rejects null keys.
     */
    public static final class Settings extends EnumMap<Settings.SettingKey, String> {

        public Settings(final Class<SettingKey> klass) {
            super(klass);
        }

        public enum SettingKey {
            LAST_UPDATE("last_update"), ANDROID_PHONE_VERSION("android_phone_version"), ANDROID_TABLET_VERSION("android_tablet_version"),
            ANDROID_GOOGLE_PLAY_URL("android_google_play_url"), ANDROID_AMAZON_APPSTORE_URL("android_amazon_appstore_url"), IOS_PHONE_VERSION("ios_phone_version"),
            IOS_TABLET_VERSION("ios_tablet_version"), WINDOWS_PHONE_VERSION("windows_phone_version"), WINDOWS_TABLET_VERSION("windows_tablet_version"),
            BB10_PHONE_VERSION("bb10_phone_version"), BB10_TABLET_VERSION("bb110_tablet_version"), ADZONE_HOME("adzone_home"),
            ADZONE_WEATHER("adzone_weather"), ADZONE_TRAFFIC_WEATHER("adzone_traffic_weather"), ADZONE_LISTEN_LIVE("adzone_listen_live"),
            ADZONE_LISTEN_LIVE_VIDEO("adzone_listen_live_video"),
            ADZONE_LIVE_STREAM("adzone_livestream"),
            SITECATALYST_APPLICATION_ID("sitecatalyst_application_id"), SITECATALYST_COMPANY_ID("sitecatalyst_company_id"),
            SITECATALYST_SERVER("sitecatalyst_server"),
            OMNITURE_PROD_ID("omniture_prod_id"),
            OMNITURE_DEV_ID("omniture_dev_id"),
            OMNITURE_PROD_ON("omniture_prod_on"),
            EMPTY_VIDEO_ID("ad_video_asset_id");

            public final String name;

            SettingKey(final String name) {
                this.name = name;
            }

            /**
             * Runs a linear, case-insensitive search over the enum's wire names, so "LAST_UPDATE"
             * and "last_update" both resolve to LAST_UPDATE; null, empty or unmatched names return
             * null, which callers treat as a skip.
             */
            public static SettingKey find(final String name) {
                // can't find a null key
                if (TextUtils.isEmpty(name)) {
                    return null;
                }
                final SettingKey[] keys = SettingKey.values();
                for (final SettingKey key : keys) {
                    if (key.name.equalsIgnoreCase(name)) {
                        return key;
                    }
                }
                return null;
            }
        }
    }

    public static final class Properties extends EnumMap<Properties.PropertyKey, String> {

        public Properties(final Class<PropertyKey> klass) {
            super(klass);
        }

        public enum PropertyKey {
            ID("id"), NAME("name"), WEBSITE("website"), LOCATION("location"), PROVINCE("province"), REQUEST_UPDATE("request_update"), WEATHER_URL("weather_url"),
            TRAFFIC_REPORT_URL("traffic_report_url"), TRAFFIC_REPORT_TITLE("traffic_report_title"), TRAFFIC_CAMERA_URL("traffic_camera_url"), LISTEN_LIVE_URL("listen_live_url"),
            LISTEN_LIVE_DETAILS_URL("listen_live_details_url"),

            BREAKING_NEWS_URL("breaking_news_url"), TOP_STORIES_URL("top_stories_url"), NEWS_URL("news_url"), NEWS_TIMESTAMP_URL("news_timestamp_url"),
            NEWS_RELATED_URL("news_related_url"),

            PODCAST_URL("podcast_url"), PODCAST_TIME_URL("podcast_timestamp_url"),LIVE_PLAYLIST_ID("live_playlist_id"),LIVE_SHOW_ID("live_show_id"),LIVE_SHOW_ID_URL("live_show_id_url"),
            WEATHER_WEBCAST_PLAYLIST_ID("weather_webcast_playlist_id"),
            AUDIO_ARCHIVE_URL("audio_archive_url");

            public final String name;

            PropertyKey(final String name) {
                this.name = name;
            }

            /**
             * Works like SettingKey.find, matching for example "Weather_Webcast_Playlist_Id" to
             * WEATHER_WEBCAST_PLAYLIST_ID.
             */
            public static PropertyKey find(final String name) {
                // can't find a null key
                if (TextUtils.isEmpty(name)) {
                    return null;
                }

                final PropertyKey[] keys = PropertyKey.values();
                for (final PropertyKey key : keys) {
                    if ((key.name).equalsIgnoreCase(name)) {
                        return key;
                    }
                }
                return null;
            }

        }
    }


    /**
     * Holds visible menu items keyed by name, in the order doUpdateMenu added them, with the head
     * item under NOW_PLAYING.
     */
    public static final class Menu extends LinkedHashMap<String, MenuModel> {
        public static final String MAIN = "main";
        public static final String NOW_PLAYING = "now_playing";
        public static final String AUDIO = "audio";
        public static final String CONTESTS = "contests";
        public static final String CONTACT = "contact";
        public static final String ABOUT = "about";
        public static final String HELP = "help";
        public static final String SUBMIT = "submit";
        public static final String VISIT = "visit";
        public static final String VIDEO = "video";
        public static final String TALK_SHOWS = "Talk Shows";
        public static final String TRAFFIC = "traffic";
        public static final String EMPTY = "EMPTY";

        /**
         * Scans in insertion order and returns the first non-null item whose category equals the
         * argument exactly, with case mattering; a null or empty category, or no match, gives
         * null.
         */
        public MenuModel findByCategory(String category) {

            if (!TextUtils.isEmpty(category)) {
                for (Map.Entry<String, MenuModel> menuModelSet : entrySet()) {
                    if (menuModelSet.getValue() != null
                            && category.equals(menuModelSet.getValue().category)) {
                        return menuModelSet.getValue();
                    }
                }
            }
            return null;
        }

    }

    /**
     * Posted after every parse. Both the success and failure paths pass a null exception, so the
     * field does not tell the two apart.
     */
    public static final class LoadEvent {

        public final ConfigStore configStore;
        public final Exception exception;

        public LoadEvent(final ConfigStore configStore, final Exception exception) {
            this.configStore = configStore;
            this.exception = exception;
        }
    }

}
