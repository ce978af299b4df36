/*
 * Immutable record of one audio post: numeric ID, title, content, date, name and clip URL. It is
 * built either field by field or from a JSON object, and toJson writes back the same keys the JSON
 * constructor reads, so a post can be stored and restored through JSON as well as passed whole as
 * a Serializable.
 */
package com.prilano.greenradio.model.data;

import org.json.JSONException;
import org.json.JSONObject;

public final class AudioInfo implements java.io.Serializable {
    public static final String JSON_ID = "ID";
    public static final String JSON_POST_TITLE = "post_title";
    public static final String JSON_POST_CONTENT = "post_content";
    public static final String JSON_POST_DATE = "post_date";
    public static final String JSON_POST_NAME = "post_name";
    public static final String JSON_AUDIO_CLIP_URL = "audio_clip_url";

    public final String url;
    public final long id;
    public final String post_title, post_content, post_date, post_name;

    public AudioInfo(long id, String post_title, String post_content, String post_date, String post_name, String url) {
        this.id = id;
        this.post_title = post_title;
        this.post_content = post_content;
        this.post_date = post_date;
        this.post_name = post_name;
        this.url = url;
    }

    /**
     * Missing keys do not throw: optLong yields 0 and optString yields an empty string, so an
     * absent ID reads back as 0 and absent text as an empty string.
     */
    public AudioInfo(JSONObject json) {
        this.id = json.optLong(JSON_ID);
        this.post_title = json.optString(JSON_POST_TITLE);
        this.post_content = json.optString(JSON_POST_CONTENT);
        this.post_date = json.optString(JSON_POST_DATE);
        this.post_name = json.optString(JSON_POST_NAME);
        this.url = json.optString(JSON_AUDIO_CLIP_URL);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(JSON_ID, id);
        obj.put(JSON_POST_TITLE, post_title);
        obj.put(JSON_POST_CONTENT, post_content);
        obj.put(JSON_POST_DATE, post_date);
        obj.put(JSON_POST_NAME, post_name);
        obj.put(JSON_AUDIO_CLIP_URL, url);
        return obj;
    }
}
