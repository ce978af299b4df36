/*
 * Immutable description of one navigation menu entry. It can be built from config JSON, from a
 * Bundle or from explicit values, and written back to a Bundle. ConfigStore uses the JSON
 * constructor, which lowercases the name so lookups against lowercase keys such as Menu.AUDIO
 * match; the Bundle constructor lowercases the id instead. Missing text fields become null, except
 * the JSON name and the Bundle id, which become "", while visible defaults to true.
 */
package com.prilano.greenradio.model.data;

import android.os.Bundle;

import java.io.Serializable;

import org.json.JSONObject;

public final class MenuModel implements Serializable {

    public static final String ID_KEY = "menu_id";
    public static final String NAME_KEY = "menu_name";
    public static final String SECTION_KEY = "menu_navigation_section";
    public static final String CATEGORY_KEY = "menu_navigation_category";
    public static final String TITLE_KEY = "menu_title";
    public static final String URL_KEY = "menu_navigation_show_url";
    public static final String HEADER_KEY = "menu_navigation_header";
    public static final String VISIBLE_KEY = "visible";
    public static final String EXTRA_KEY = "menu_navigation_extra";
    public static final String ADZONE_KEY = "menu_navigation_ad_zone";
    public static final String VIDEO_ADZONE_KEY = "menu_navigation_video_ad_zone";

    public static final String SECTION_APPLICATION = "application";
    public static final String SECTION_NEWS = "news";

    /**
     * Built from an empty object, so name is "", visible is true and every other field is null.
     */
    public static final MenuModel EMPTY = new MenuModel(new JSONObject());

    public final String id;
    public final String name;
    public final String section;
    public final String category;
    public final String title;
    public final String url;
    public final String header;
    public final String adZone;
    public final String videoAdZone;
    public final String extra;
    public final boolean visible;

    /**
     * Title-only entry: every other text field is null and the entry is visible.
     */
    public MenuModel(final String title) {
        this(null, null, null, null, title, null, null, null, null, null, true);
    }

    public MenuModel(final String id, final String name, final String section, final String category,
                     final String title, final String url, final String header, final String adZone,
                     final String videoAdZone, final String extra, final boolean visible) {
        this.id = id;
        this.name = name;
        this.section = section;
        this.category = category;
        this.title = title;
        this.url = url;
        this.header = header;
        this.adZone = adZone;
        this.videoAdZone = videoAdZone;
        this.extra = extra;
        this.visible = visible;
    }

    public MenuModel(final Bundle bundle) {
        // A missing or null id becomes "" before lowercasing, since Bundle.getString returns the
        // default for an absent key or a null value.
        this.id = bundle.getString(ID_KEY, "").toLowerCase();
        this.name = bundle.getString(NAME_KEY, null);
        this.section = bundle.getString(SECTION_KEY, null);
        this.category = bundle.getString(CATEGORY_KEY, null);
        this.title = bundle.getString(TITLE_KEY, null);
        this.url = bundle.getString(URL_KEY, null);
        this.header = bundle.getString(HEADER_KEY, null);
        this.adZone = bundle.getString(ADZONE_KEY, null);
        this.videoAdZone = bundle.getString(VIDEO_ADZONE_KEY, null);
        this.extra = bundle.getString(EXTRA_KEY, null);
        this.visible = bundle.getBoolean(VISIBLE_KEY, true);
    }

    public MenuModel(final JSONObject json) {
        this.id = json.optString(ID_KEY, null);
        // Lowercasing turns "Audio" into "audio"; a missing name becomes "" rather than null, and
        // ConfigStore's empty-name check then drops the item.
        this.name = json.optString(NAME_KEY, "").toLowerCase();
        this.section = json.optString(SECTION_KEY, null);
        this.category = json.optString(CATEGORY_KEY, null);
        this.title = json.optString(TITLE_KEY, null);
        this.url = json.optString(URL_KEY, null);
        this.header = json.optString(HEADER_KEY, null);
        this.adZone = json.optString(ADZONE_KEY, null);
        this.videoAdZone = json.optString(VIDEO_ADZONE_KEY, null);
        this.extra = json.optString(EXTRA_KEY, null);
        // Only an explicit false hides the item; an absent flag leaves it visible.
        this.visible = json.optBoolean(VISIBLE_KEY, true);
    }

    /**
     * visible is not written, so a model rebuilt from this Bundle reads the default true, and a
     * null id comes back as "".
     */
    public Bundle toBundle() {
        final Bundle bundle = new Bundle();
        bundle.putString(ID_KEY, this.id);
        bundle.putString(NAME_KEY, this.name);
        bundle.putString(SECTION_KEY, this.section);
        bundle.putString(CATEGORY_KEY, this.category);
        bundle.putString(TITLE_KEY, this.title);
        bundle.putString(URL_KEY, this.url);
        bundle.putString(HEADER_KEY, this.header);
        bundle.putString(ADZONE_KEY, this.adZone);
        bundle.putString(VIDEO_ADZONE_KEY, this.videoAdZone);
        bundle.putString(EXTRA_KEY, this.extra);
        return bundle;
    }
}
