/*
 * Shows a remote image on a black panel. loadPoster adds a new ImageView and starts a background
 * task that downloads and decodes the given URL. The task then hands the bitmap to that view on
 * the UI thread, and onLayout stretches the newest view over the panel.
 */
package com.akamai.amp.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class Poster extends LinearLayout {
    private ImageView posterContainer;

    public Poster(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * Each call adds another ImageView and repoints the field, so only the latest one is stretched
     * in onLayout; earlier views remain children laid out by LinearLayout.
     */
    public void loadPoster(String poster) {
        posterContainer = new ImageView(getContext());
        addView(posterContainer);
        new AsyncImageLoadeTask(posterContainer).execute(poster);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The image view is stretched over the whole poster, so it fills the black background.
        if (posterContainer != null) {
            // Child coordinates are relative to this view, so r - l and b - t give the panel's own
            // width and height.
            posterContainer.layout(0, 0, r - l, b - t);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        posterContainer = null;
    }

    private class AsyncImageLoadeTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Held weakly so a pending download does not keep the view alive; onPostExecute skips the
         * update if it has been cleared.
         */
        private final WeakReference<ImageView> imageViewWeakReference;
        private AsyncImageLoadeTask(ImageView imageView) {
            imageViewWeakReference = new WeakReference<>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Runs off the UI thread; a bad URL or read failure yields null, as does undecodable
            // data, and onPostExecute ignores null.
            try {
                URL url = new URL(params[0]);
                URLConnection connection = 
                		(URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                InputStream inputStream = connection.getInputStream();
                return BitmapFactory.decodeStream(inputStream);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if(imageViewWeakReference != null && bitmap != null) {
                final ImageView imageView = (ImageView) imageViewWeakReference.get();
                if(imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }
}
