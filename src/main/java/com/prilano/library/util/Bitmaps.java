package com.prilano.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import java9.util.Objects;
import java9.util.function.Consumer;

public class Bitmaps {

    /**
     *
     * Converts {@link InputStream} to {@link ByteArrayOutputStream} then to
     * {@link Bitmap}
     *
     * @param stream
     *          The {@link InputStream}
     *
     * @param resizeWidth
     *          The new width
     *
     * @param resizeHeight
     *          The new height
     *
     * @return {@link Bitmap}
     */
    public static Bitmap from(InputStream stream, int resizeWidth, int resizeHeight) {

        Bitmap src = null;
        // A null stream result returns null without decoding.
        final ByteArrayOutputStream outputStream = Streams.fromInputStreamToByteArrayOutputStream(stream, 8192);

        if (outputStream != null) {

            final byte[] bytes          = outputStream.toByteArray();
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only dimensions so the full image is never decoded just to
            // measure it.
            options.inJustDecodeBounds  = true;
            options.inDither            = true;
            options.inPreferredConfig   = Bitmap.Config.ARGB_8888;

            // Don't decode image but update image dimension details
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            //height and width are stored in the options variable, no bitmap is returned
            if (options.outWidth > resizeWidth || options.outHeight > resizeHeight) {
                // Half of the original width and height
                final int widthRatio  = options.outWidth / 2;
                final int heightRatio = options.outHeight / 2;

                // Decide ratio making sure the final height and width are >= the requested height and width
                int inSampleSize = 1;
                // The loop stops once either side would drop to the target, so the sample size is
                // limited by the smaller ratio.
                while (((widthRatio / inSampleSize) > resizeWidth)
                        && ((heightRatio / inSampleSize) > resizeHeight)) {

                    inSampleSize *= 2;
                }

                options.inSampleSize = inSampleSize;
            }

            // Clearing this flag is required or the second decode would again return no bitmap.
            options.inJustDecodeBounds = false;
            src = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        }

        return src;
    }

    /**
     * This method calculates a power of two scaling factor from the largest 
     * dimension of the image and the larger of the two requested lengths, 
     * keeping the original aspect ratio.
     *
     * @param filePath
     *        The file path
     *
     * @param longestSideLength
     *        A requested side length
     *
     * @param smallestSideLength
     *        The other requested side length
     *
     * @return {@link Bitmap}
     */
    public static Bitmap fromFilePath(String filePath, int longestSideLength, int smallestSideLength) {
        Bitmap bitmap = null;

        // Decode the image bounds to find the largest dimension
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(filePath, options);

        // A decoded size of -1 means the file could not be read, so null is returned.
        if ((options.outWidth != -1) && (options.outHeight != -1)) {

            // Find the largest dimension
            final int originalDimension = options.outHeight > options.outWidth
                    ? options.outHeight
                    : options.outWidth;

            // Determine how much to scale down the image
            int newWidth = Math.max(longestSideLength, smallestSideLength);
            // The division is integer division before widening, so 3000 / 1000 and 3500 / 1000
            // both give 3.
            final double ratio  = newWidth > 0 && originalDimension > newWidth ? originalDimension / newWidth : 1.0;

            // highestOneBit rounds down to a power of two, so a ratio of 3 samples by 2 and 6 by
            // 4.
            final int inSampleSize = Integer.highestOneBit((int) Math.floor(ratio)) != 0
                    ? Integer.highestOneBit((int) Math.floor(ratio))
                    : 1;

            // Decode the image file into a Bitmap sized to fill the view
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeFile(filePath, options);
        }

        return bitmap;
    }
    
    public static void fromView(View view, Bitmap.Config config, Consumer<Bitmap> callback) {
        Views.ViewTreeObserver.onGlobalLayout(view, () -> {
            
            if (Objects.isNull(view)) {
                callback.accept(null);
                
            } else {
                // A WebView is captured at its content height plus a 1000 pixel margin rather than
                // its on-screen height.
                int height = view instanceof WebView ? (((WebView) view).getContentHeight() + 1000) : (view.getHeight());
                int width  = view.getWidth();

                // A zero width or height cannot make a bitmap, so the callback gets null.
                if (width == 0 || height == 0) {
                    callback.accept(null);
                    
                } else {
                    Bitmap image;
                    
                    try {
                        image = Bitmap.createBitmap(width, height, config);
                        view.draw(new Canvas(image));
                        
                    } catch (Exception e) {
                        Logs.printStackTrace(e);
                        image = null;
                    }
                    
                    if (Objects.isNull(image)) {
                        callback.accept(null);
                        return;
                    }
                    
                    int offsetY         = view.getScrollY();
                    int newImageHeight  = height - offsetY;
                    
                    // No scroll offset to crop
                    if (offsetY <= 0 || newImageHeight <= 0) {
                        callback.accept(image);
                        
                        // Re-create the image
                    } else {
                        // The crop height subtracts the offset once; for example height 2000 and
                        // scroll 300 give 1700 rows from row 300.
                        callback.accept(Bitmap.createBitmap(image, 0, offsetY, width, newImageHeight));
                    }
                }
            }
        });
    }
    
    public static Bitmap fromView(View view) {
        Bitmap toReturn = null;

        if (!Objects.isNull(view) && view.getWidth() != 0 && view.getHeight() != 0) {
            try {
                // RGB_565 drops alpha, so transparent areas are drawn opaque in the copy.
                toReturn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
                view.draw(new Canvas(toReturn));

            } catch (Exception e) {
                Logs.printStackTrace(e);
                toReturn = null;
            }
        }

        return toReturn;
    }

    public static Bitmap blur(Context context, Bitmap sourceBitmap, int radius) {

        // The source is copied so the blur writes to a new mutable bitmap and the input stays
        // unchanged.
        Bitmap bitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        // The RenderScript context and allocations are never destroyed here, so each call leaves
        // them to be released later.
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(rs, sourceBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        Allocation output = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // ScriptIntrinsicBlur accepts radii only above 0 and up to 25; values outside that throw.
        script.setRadius(radius);
        script.setInput(input);
        script.forEach(output);
        output.copyTo(bitmap);
        return bitmap;
    }
}
