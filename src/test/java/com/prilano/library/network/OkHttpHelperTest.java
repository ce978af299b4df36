/*
 * Starts a loopback HttpServer that serves a small JSON body at one path and 404 elsewhere,
 * configures the shared OkHttp client with a cache, and calls OkHttpHelper.fetch. The parser has
 * to run off the test thread and the listener on it. fetch() idles the main looper until a
 * listener has written a result, so each test can then assert on the results list.
 */
package com.prilano.library.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Request;

/** Fetching a model with the shared OkHttp client from the main thread, against a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OkHttpHelperTest {

    private HttpServer server;
    private String base;
    /**
     * A thread-safe list, because it is polled while other threads are active.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free ephemeral port, and backlog 0 leaves the queue size to the system.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            final boolean found = exchange.getRequestURI().getPath().equals("/temperature.json");
            final byte[] body = "{\"temperature\":21}".getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(body);
                }
            }
        });
        server.start();
        base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
        // The client has a 1 MB cache, which is what makes requestCount observable.
        OkHttp.setup(RuntimeEnvironment.getApplication(), params -> params.cacheSizeInMegabytes(1).readTimeoutInSeconds(5));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void fetch(String path) throws InterruptedException {
        final Thread main = Thread.currentThread();
        OkHttpHelper.fetch(new Request.Builder().url(base + path).build(),
                json -> {
                    assertNotEquals("parsed off the main thread", main, Thread.currentThread());
                    // Stripping every non-digit turns {"temperature":21} into "21".
                    return json.replaceAll("\\D", "");
                },
                new OkHttpHelper.Listener<String>() {
                    @Override
                    public void onSuccess(String model) {
                        assertEquals(main, Thread.currentThread());
                        results.add("success " + model);
                    }

                    @Override
                    public void onError(Exception exception) {
                        assertEquals(main, Thread.currentThread());
                        results.add("error " + exception.getMessage());
                    }
                });
        // The test thread is the main looper's thread, so posted callbacks run only when idle() is
        // called; the sleep lets the network thread progress, and the loop gives up after ten
        // seconds.
        final long deadline = System.currentTimeMillis() + 10_000;
        while (results.isEmpty()) {
            if (System.currentTimeMillis() > deadline) {
                fail("no result");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void aModelIsBuiltOffTheMainThreadAndDeliveredOnIt() throws InterruptedException {
        fetch("/temperature.json");
        assertEquals(List.of("success 21"), results);
        // The cache recorded exactly one request for the fetch.
        assertEquals(1, OkHttp.getOkHttpClient().cache().requestCount());
    }

    @Test
    public void anErrorStatusReachesTheListener() throws InterruptedException {
        fetch("/missing.json");
        // The error message carries the HTTP status after "Response code: ".
        assertEquals(List.of("error Response code: 404"), results);
    }
}
