/*
 * Holds one traffic tweet ready for display; the icon URL is never null, and the message is cut
 * off at its first https link.
 */
package com.prilano.greenradio.model.data;

import android.util.Log;

public class TrafficTweet {

    public final String description;

    public final String datePosted;

    public final String tweetUrl;

    public final String tweetIconUrl;

    TrafficTweet(String description, String datePosted, String tweetUrl, String tweetIconUrl) {
        this.datePosted = datePosted;

        this.tweetUrl = tweetUrl;

        if (tweetIconUrl == null) {
            tweetIconUrl = "";
        }
        this.tweetIconUrl = tweetIconUrl;

        if (description.contains("https://")) {
            Log.i("bob", description);
            this.description = description.substring(0, description.indexOf("https://"));
        } else {
            this.description = description;
        }
    }

}
