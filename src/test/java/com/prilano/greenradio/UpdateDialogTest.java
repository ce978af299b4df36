/*
 * Checks that a config naming a newer phone version brings up the update dialog, and that its
 * button starts the store page and finishes the activity. The ContentServer runs on a free port
 * while an HttpServer of the test holds the app's fixed port and passes every request through
 * relay, which rewrites only the config. Once both servers are up, the activity is set up, and the
 * test steps the main looper until an AlertDialog shows, failing after 20 seconds. The activity
 * and both servers are torn down in finally.
 */
package com.prilano.greenradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import content.ContentServer;

/**
 * The update dialog: the config names a newer phone version than the app's version code (1). The
 * content stand-in serves on a free port, and a server of this test on the app's port hands on
 * every request to it, the config with its android_phone_version raised to 2.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    @Test
    public void newerPhoneVersionAsksForTheUpdate() throws Exception {
        // Port 0 lets the system pick a free port, read back through content.port(), leaving
        // ContentServer.PORT to the relay.
        ContentServer content = ContentServer.start(0);
        // A backlog of 0 leaves the queue length to the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", ContentServer.PORT), 0);
        // One context on "/" matches every path, so all requests, not only the config, pass
        // through relay.
        server.createContext("/", exchange -> relay(exchange, "http://127.0.0.1:" + content.port()));
        server.start();
        ActivityController<CityNewsActivity> controller = Robolectric.buildActivity(CityNewsActivity.class).setup();
        try {
            long end = System.currentTimeMillis() + 20_000;
            // The latest dialog must be an AlertDialog and be showing; one that exists but is not
            // yet shown keeps the loop going.
            while (!(ShadowDialog.getLatestDialog() instanceof AlertDialog) || !ShadowDialog.getLatestDialog().isShowing()) {
                if (System.currentTimeMillis() > end) {
                    fail("no update dialog");
                }
                // Idling the looper for 10 ms runs posted UI work, and the real sleep gives the
                // HTTP threads wall time to answer.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
            }
            CityNewsActivity activity = controller.get();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.application_kill_switch_title), shadowOf(dialog).getTitle().toString());
            assertEquals(activity.getString(R.string.application_kill_switch_description), shadowOf(dialog).getMessage().toString());

            // the button opens the store page of the app and closes it
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Running the looper lets the click's posted work start the store activity and finish
            // this one before either is checked.
            shadowOf(Looper.getMainLooper()).idle();
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // The data must carry the app's own package name, so the store opens this app's page.
            assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
            assertTrue(activity.isFinishing());
        } finally {
            // Runs even after fail, so the fixed port is freed for the tests that follow.
            controller.pause().stop().destroy();
            server.stop(0);
            content.stop();
        }
    }

    /** Hands the request on to the stand-in; the config comes back with a newer phone version. */
    private static void relay(HttpExchange exchange, String base) throws IOException {
        // Only the path and query are carried over: the connection uses its default GET and copies
        // none of the exchange's headers.
        HttpURLConnection connection = (HttpURLConnection) new URL(base + exchange.getRequestURI()).openConnection();
        byte[] body;
        // A status of 400 or more is read from the error stream, which can be null; a null stream
        // becomes an empty body.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            body = in == null ? new byte[0] : in.readAllBytes();
        }
        if (exchange.getRequestURI().getPath().equals("/config.json")) {
            String config = new String(body, StandardCharsets.UTF_8);
            // The group keeps the key, the comma and the "value": part, and the quoted 1 after
            // them becomes a quoted 2, as in "android_phone_version", "value": "1" turning into
            // the same with "2"; only the first match changes.
            String newer = config.replaceFirst("(\"android_phone_version\",\\s*\"value\":\\s*)\"1\"", "$1\"2\"");
            // Equal strings mean the pattern found nothing, so the config no longer holds version
            // 1 in that shape.
            assertNotEquals("the config names version 1", config, newer);
            body = newer.getBytes(StandardCharsets.UTF_8);
        }
        if (connection.getContentType() != null) {
            exchange.getResponseHeaders().set("Content-Type", connection.getContentType());
        }
        // A length of -1 tells HttpServer there is no body, whereas 0 would mean a chunked one; a
        // positive length is sent as the fixed Content-Length.
        exchange.sendResponseHeaders(connection.getResponseCode(), body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
