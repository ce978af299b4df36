/*
 * Carries the label sets for one tracked session: ad and video clip labels, playlist labels,
 * persistent labels and app data, all plain properties except the persistent labels. Those labels
 * are built lazily from two fixed values and, when a VideoPlayerView was given, from its bitrate,
 * screen mode and mute state. They are then cached.
 */
package com.akamai.amp.config.data.streamsense;

import com.akamai.amp.analytics.AnalyticsTrackerData;
import com.akamai.amp.media.VideoPlayerView;

import java.util.LinkedHashMap;
import java.util.Map;

public class StreamsenseData extends AnalyticsTrackerData {
    private StreamsenseClipLabels adLabels;
    private StreamsenseAppData appData;
    private StreamsensePersistentLabels persistentLabels;
    private StreamsensePlaylistLabels playlistLabels;
    private StreamsenseClipLabels videoLabels;

    public StreamsenseData() {
        super();
    }

    /**
     * Stores the player in the field inherited from AnalyticsTrackerData, which
     * getPersistentLabels reads.
     */
    public StreamsenseData(VideoPlayerView videoPlayer) {
        super();
        this.videoPlayerView = videoPlayer;
    }

    public StreamsenseAppData getStreamsenseData() {
        return appData;
    }

    public void setAppData(StreamsenseAppData appData) {
        this.appData = appData;
    }

    /**
     * Only the first call reads the player; later calls return the cached labels, so later
     * bitrate, screen or mute changes are not reflected unless setPersistentLabels replaces or
     * clears them.
     */
    public StreamsensePersistentLabels getPersistentLabels() {
        if (persistentLabels != null) {
            return persistentLabels;
        }
        Map<String,String> attributes = new LinkedHashMap<String,String>();
        attributes.put("ns_st_mp", "Akamai AMP SDK Android");
        attributes.put("ns_st_mv", "6.123.1");
        // With no player, as after the no-argument constructor, only the two fixed labels are
        // added.
        if (videoPlayerView != null) {
            attributes.put("ns_st_br", videoPlayerView.getCurrentBitrate() + "");
            attributes.put("ns_st_ws", videoPlayerView.isFullScreen() ? "full" : "norm");
            // Muted maps to "0" and unmuted to "100", so this label always holds one of those two
            // strings.
            attributes.put("ns_st_vo", videoPlayerView.isMuted() ?  "0" : "100");
        }
        StreamsensePersistentLabels streamsensePersistentLabel = new StreamsensePersistentLabels();
        streamsensePersistentLabel.addValues(attributes);
        this.persistentLabels = streamsensePersistentLabel;
        return streamsensePersistentLabel;
    }

    public void setPersistentLabels(StreamsensePersistentLabels persistentLabels) {
        this.persistentLabels = persistentLabels;
    }

    public StreamsensePlaylistLabels getPlaylistLabels() {
        return playlistLabels;
    }

    public void setPlaylistLabels(StreamsensePlaylistLabels playlistLabels) {
        this.playlistLabels = playlistLabels;
    }

    public StreamsenseClipLabels getVideoLabels() {
        return videoLabels;
    }

    public void setVideoLabels(StreamsenseClipLabels videoLabels) {
        this.videoLabels = videoLabels;
    }

    public StreamsenseClipLabels getAdLabels() {
        return adLabels;
    }

    public void setAdLabels(StreamsenseClipLabels adLabels) {
        this.adLabels = adLabels;
    }

    
}
