package com.akamai.amp.config;

import android.os.AsyncTask;

import com.akamai.amp.media.hls.httpdownloaders.StringHttpDownloader;
import com.akamai.amp.parser.feed.MediaParser;
import com.akamai.amp.parser.utils.UtilsParser;
import com.akamai.amp.utils.LogManager;

import org.json.JSONObject;

/**
 * Loads the config JSON, from a URL on a background thread or from the given text, into Config and
 * then tells the listener. Its "media" object gives the media; its "feed" is either a feed object
 * or a feed URL.
 */
public class AMPConfigLoader {
    private static final String TAG = "AMPConfigLoader";

    public interface ConfigLoaderListener {
        void configLoaded();
    }

    private final ConfigLoaderListener listener;

    public AMPConfigLoader(ConfigLoaderListener listener) {
        this.listener = listener;
    }

    public void loadConfig(String config, boolean remote) {
        if (!remote) {
            onConfigText(config);
            return;
        }
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... urls) {
                return new StringHttpDownloader().loadFile(urls[0], null, false);
            }

            @Override
            protected void onPostExecute(String text) {
                if (text == null) {
                    LogManager.error(TAG, "The config could not be downloaded");
                    return;
                }
                onConfigText(text);
            }
        }.execute(config);
    }

    private void onConfigText(String text) {
        JSONObject json = UtilsParser.getObjectFromString(text);
        if (json == null) {
            LogManager.error(TAG, "The config is not valid JSON");
            return;
        }
        Config config = Config.getConfig();
        JSONObject media = UtilsParser.getObj("media", json);
        if (media != null) {
            config.media = MediaParser.buildMedia(media);
        }
        JSONObject feed = UtilsParser.getObj("feed", json);
        if (feed != null) {
            config.feedData = feed.toString();
        } else if (json.has("feed")) {
            config.feedURL = json.optString("feed");
        }
        config.configLoaded = true;
        if (listener != null) {
            listener.configLoaded();
        }
    }
}
