// Stand-in for the Brightcove player SDK (not served): the video catalog. findVideoByID fetches
// <base>accounts/<account>/videos/<id> (base: the content stand-in at
// http://127.0.0.1:8631/playback/v1/) off the main thread, with the policy key in the
// "BCOV-Policy" header, reads
// {"id":s,"name":s,"duration":ms,"poster":url,"sources":[{"src":url,"type":mime}]}
// and answers on the main thread: onVideo, or onError on an HTTP error, a network error or a
// video without a source.
package com.brightcove.player.edge;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.DeliveryType;
import com.brightcove.player.model.Video;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Catalog {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        final Thread thread = new Thread(runnable, "Catalog");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * A fixed local base URL, where the SDK's catalog sends its requests to Brightcove's Playback
     * API.
     */
    private static final String BASE_URL = "http://127.0.0.1:8631/playback/v1/";

    private final String account;
    private final String policy;

    /** The answer goes to the listener only, so the emitter is not used. */
    public Catalog(EventEmitter eventEmitter, String account, String policy) {
        this.account = account;
        this.policy = policy;
    }

    public void findVideoByID(String videoId, Map<String, String> headers, Map<String, String> queryParameters,
                              VideoListener listener) {
        final Uri.Builder uri = Uri.parse(BASE_URL).buildUpon()
                .appendPath("accounts").appendPath(account).appendPath("videos").appendPath(videoId);
        if (queryParameters != null) {
            for (Map.Entry<String, String> parameter : queryParameters.entrySet()) {
                uri.appendQueryParameter(parameter.getKey(), parameter.getValue());
            }
        }
        final String url = uri.build().toString();
        final Map<String, String> requestHeaders = headers != null ? new HashMap<>(headers) : new HashMap<>();
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Video video = null;
            String error;
            try {
                video = toVideo(new JSONObject(get(url, requestHeaders)));
                error = video == null ? "Video " + videoId + " has no source" : null;
            } catch (IOException | JSONException exception) {
                error = "Video " + videoId + ": " + exception;
            }
            final Video found = video;
            final String message = error;
            main.post(() -> {
                if (found != null) {
                    listener.onVideo(found);
                } else {
                    listener.onError(Collections.singletonList(new CatalogError(message)));
                }
            });
        });
    }

    private String get(String url, Map<String, String> headers) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("BCOV-Policy", policy);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            final int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                final byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    /** The first source is played; null when there is none. */
    private static Video toVideo(JSONObject json) throws JSONException {
        final JSONArray sources = json.optJSONArray("sources");
        // Only the first source is read and the rest are dropped, unlike the SDK, whose Video
        // keeps every source grouped by delivery type.
        final JSONObject source = sources != null ? sources.optJSONObject(0) : null;
        if (source == null || source.optString("src").isEmpty()) {
            return null;
        }
        final Map<String, Object> properties = new HashMap<>();
        properties.put("id", json.getString("id"));
        properties.put("name", json.optString("name"));
        properties.put("duration", json.optInt("duration"));
        properties.put("poster", json.optString("poster"));
        // Every type but video/mp4 becomes UNKNOWN in this stub, so HLS and DASH sources, which
        // the SDK tells apart, get no delivery type of their own here.
        final DeliveryType type = "video/mp4".equals(source.optString("type")) ? DeliveryType.MP4 : DeliveryType.UNKNOWN;
        return new Video(source.getString("src"), type, properties);
    }
}
