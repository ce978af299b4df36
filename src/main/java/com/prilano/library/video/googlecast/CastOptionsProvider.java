/*
 * Base for the options class that the Cast framework loads to configure casting; subclasses build
 * the CastOptions and their media and notification parts. DefaultImagePicker chooses artwork from
 * media metadata by image type.
 */
package com.prilano.library.video.googlecast;

import android.content.Context;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.ImagePicker;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.common.images.WebImage;

import java.util.List;

public abstract class CastOptionsProvider implements OptionsProvider {

    @Override
    public abstract CastOptions
    getCastOptions(Context context);

    @Override
    public List<SessionProvider>
    getAdditionalSessionProviders(Context context) {
        // Returns null instead of a list, so no session providers besides Cast are supplied here.
        return null;
    }

    public abstract CastMediaOptions
    getCastMediaOptions();

    public abstract NotificationOptions
    getNotificationOptions();

    public static final class DefaultImagePicker extends ImagePicker {

        @Override
        public WebImage
        onPickImage(MediaMetadata mediaMetadata, int type) {
            // Null metadata, or metadata without images, gives no image.
            if (mediaMetadata == null || !mediaMetadata.hasImages()) {
                return null;
            }
            final List<WebImage> images = mediaMetadata.getImages();
            // One image serves every type; with two or more, type 0 takes the first and any other
            // type the second, for example three images and type 2 give images.get(1), and later
            // images are never picked.
            if (images.size() == 1) {
                return images.get(0);
            } else {
                if (type == 0) {
                    return images.get(0);
                } else {
                    return images.get(1);
                }
            }
        }
    }

}
