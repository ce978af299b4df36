/*
 * Turns an article, or a video's title and text, into a plain-text share and opens the system
 * chooser titled with the app name. Nothing happens when no app can take the share.
 */
package com.prilano.greenradio.util;

import android.app.Activity;
import android.content.Intent;

import com.prilano.greenradio.R;
import com.prilano.greenradio.model.data.ArticleModel;
import com.prilano.library.intent.Intents;

/**
 * Opens the system share chooser for an article or a video.
 */
public final class ShareDialog {

    private ShareDialog() {
    }

    public static void shareArticle(Activity activity, ArticleModel article) {
        // The article title is the subject and also the first line of the text, with the URL on
        // the second line.
        share(activity, article.getTitle(), article.getTitle() + "\n" + article.getUrl());
    }

    public static void shareVideo(Activity activity, String title, String text) {
        share(activity, title, text);
    }

    private static void share(Activity activity, String subject, String text) {
        // Null when no installed app takes a plain-text share.
        Intent chooser = Intents.socialChooser(activity, activity.getString(R.string.app_name), subject, text);
        if (chooser != null) {
            activity.startActivity(chooser);
        }
    }
}
