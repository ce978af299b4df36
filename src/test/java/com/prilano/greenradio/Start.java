/*
 * Runs the app's launcher against the local content server, prints each visible text and saves a
 * PNG of the window. Native graphics mode and the fixed w411dp-h891dp xxhdpi qualifier make the
 * drawn bitmap a real rendering at a set size. As a plain JUnit test it passes whenever the start
 * and the drawing succeed.
 */
package com.prilano.greenradio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The start (not a test): runs the launcher activity against the content stand-in until the
 * preloader is gone, prints what the screen shows and writes it to target/start.png.
 * Run with: mvn -B test -Dtest=Start -Dsurefire.useFile=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Start {

    @Test
    public void start() throws Exception {
        try (Launcher launcher = Launcher.start()) {
            System.out.println("== The screen shows:");
            for (String text : launcher.visibleTexts()) {
                System.out.println(text);
            }
            View root = launcher.activity.getWindow().getDecorView();
            // The decor view's laid-out width and height set the bitmap size, so the image covers
            // the whole window.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The absolute path is printed because the relative target/start.png resolves against
            // the working directory of the run.
            System.out.println("== Screenshot: " + png.getAbsolutePath());
        }
    }
}
