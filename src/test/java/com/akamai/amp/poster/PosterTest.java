/*
 * Serves a 16 by 9 PNG from a loopback server and checks that the container's poster downloads it
 * and lays it out to fill the poster view. The image is made with ImageIO at setup, so the served
 * bytes are a valid PNG of known size. The test polls the main looper until the ImageView has a
 * drawable, then compares the geometry of the poster and its image.
 */
package com.akamai.amp.poster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.akamai.amp.media.VideoPlayerContainer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

/** The poster the container shows before the video starts, fetched from a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PosterTest {

    private HttpServer server;
    private String url;

    @Before
    public void startServer() throws Exception {
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 16 by 9 picture; its width of 16 is checked once the bitmap arrives.
        ImageIO.write(new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB), "png", png);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/poster.png", exchange -> {
            // The PNG is already in memory, so its exact length is sent as the content length.
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/poster.png";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void theImageFillsThePoster() throws InterruptedException {
        // setup() takes the activity through creation to resumed, so the container is laid out
        // once it becomes the content view.
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final VideoPlayerContainer container = new VideoPlayerContainer(activity);
        // the picture starts below a 40 px bar
        container.setPadding(0, 40, 0, 0);
        activity.setContentView(container);
        container.loadPoster(url);
        // The poster's first child is the image view that receives the picture.
        final ImageView image = (ImageView) container.getPoster().getChildAt(0);
        final long deadline = System.currentTimeMillis() + 10_000;
        // This loop does not fail by itself; the assertion after it reports a missing image.
        while (image.getDrawable() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("the image arrived", image.getDrawable());
        assertEquals(16, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        final Poster poster = (Poster) image.getParent();
        // The 40 px top padding puts the poster at 40 in the container, while the image starts at
        // 0 within the poster, spans its width and ends at its height, so it fills it.
        assertEquals(40, poster.getTop());
        assertEquals(0, image.getTop());
        assertEquals(poster.getWidth(), image.getWidth());
        assertEquals(poster.getHeight(), image.getBottom());
    }
}
