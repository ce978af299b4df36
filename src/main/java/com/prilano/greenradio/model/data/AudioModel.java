/*
 * Holds one audio show or series from a feed: its descriptive text, image and link, an ad zone,
 * and its posts as AudioInfo records. The JSON constructor takes the category from the caller
 * rather than from the JSON, and builds one AudioInfo per element of the posts array. toJson
 * writes the fields back under the same keys. Listener declares error and completion callbacks
 * that hand the model back.
 */
package com.prilano.greenradio.model.data;

import android.content.Context;
import android.text.TextUtils;

import com.prilano.greenradio.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EventListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AudioModel implements Serializable {
    public static final String NAME = AudioModel.class.getSimpleName();

    public static final String CATEGORY_AUDIO = "audio";
    public static final String CATEGORY_TALK_SHOWS = "talk_shows";

    public static final String TYPE_SERIES = "series";
    public static final String TYPE_AUDIO = "audio";

    public static final String JSON_TITLE = "title";
    public static final String JSON_NAME = "name";
    public static final String JSON_DESCRIPTION = "description";
    public static final String JSON_IMAGE_URL = "image_url";
    public static final String JSON_LINK = "link";
    public static final String JSON_TYPE = "type";
    public static final String JSON_AD_ZONE = "ad_zone";
    public static final String JSON_EXTRA = "extra";
    public static final String JSON_POSTS = "posts";

    public final String category;
    public final String title;
    public final String name;
    public final String description;
    public final String imageUrl;
    public final String link;
    public final String type;
    public final String adZone;
    public final String extra;
    public final AudioInfo[] posts;
    private Listener mListener;

    private ArrayList<AudioInfo> mItems;


    public AudioModel(Context context, String category, String title, String name, String description, String imageUrl, String link, String type, String adZone, String extra, AudioInfo[] items) {
        this.category = category;
        this.title = title;
        this.name = name;
        this.description = description;
        this.imageUrl = imageUrl;
        this.link = link;
        this.type = type;
        // A null or empty ad zone becomes null; otherwise the stored value is the R.string.ad
        // text, a slash and the zone, so zone home becomes the ad string followed by /home.
        this.adZone = TextUtils.isEmpty(adZone) ? null : (context.getString(R.string.ad) + "/" + adZone);
        this.extra = extra;
        this.posts = items;
    }

    public AudioModel(JSONObject json, String category, Context context) {
        this.category = category;
        this.title = json.optString(JSON_TITLE);
        this.name = json.optString(JSON_NAME);
        this.description = json.optString(JSON_DESCRIPTION);
        this.imageUrl = json.optString(JSON_IMAGE_URL);
        this.link = json.optString(JSON_LINK);
        this.type = json.optString(JSON_TYPE);
        // Same rule as the other constructor; the raw ad_zone value is read twice, once for the
        // emptiness test and once for the concatenation.
        this.adZone = TextUtils.isEmpty(json.optString(JSON_AD_ZONE)) ? null : (context.getString(R.string.ad) + "/" + json.optString(JSON_AD_ZONE));
        this.extra = json.optString(JSON_EXTRA);
        JSONArray ja = json.optJSONArray(JSON_POSTS);
        // posts stays null when there is no posts array, while an empty array gives a zero-length
        // array; size mirrors this so the loop runs zero times in the null case.
        this.posts = (ja == null) ? null : new AudioInfo[ja.length()];
        int size = (ja == null) ? 0 : ja.length();
        for (int i = 0; i < size; ++i) {
            JSONObject jo = ja.optJSONObject(i);
            this.posts[i] = new AudioInfo(jo);
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // Each value is written under its own key. Category is not written; it is passed
        // separately to the JSON constructor.
        json.put(JSON_TITLE, title);
        json.put(JSON_NAME, name);
        json.put(JSON_DESCRIPTION, description);
        json.put(JSON_IMAGE_URL, imageUrl);
        json.put(JSON_LINK, link);
        json.put(JSON_TYPE, type);
        json.put(JSON_AD_ZONE, adZone);
        json.put(JSON_EXTRA, extra);
        JSONArray jsonPosts = new JSONArray();
        // A null posts field is written as an empty JSON array, so reading the result back with
        // the JSON constructor gives a zero-length array rather than null.
        if (posts != null) {
            for (AudioInfo post : posts) {
                jsonPosts.put(post.toJson());
            }
        }
        // Posts are stored as a nested array, so optJSONArray("posts") reads them back.
        json.put(JSON_POSTS, jsonPosts);
        return json;
    }

    public ArrayList<AudioInfo> getItems() {
        return mItems;
    }

    /**
     * Callbacks reporting whether loading a model's items failed or finished; each passes the
     * model so one listener can serve several models.
     */
    public interface Listener extends EventListener {
        void onAudioModelItemsError(AudioModel model);

        void onAudioModelItemsComplete(AudioModel model);
    }
}
