/*
 * Builds tracker metadata, turns it into a query string and sends it with DoGetTask to a loopback
 * server. The test checks both the status the task reports and the exact method and query the
 * server saw. The server answers every beacon with 204 and no body. send() starts the task and
 * idles the main looper until the listener has been called, failing after ten seconds.
 */
package com.akamai.amp.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The tracker's beacon: its metadata as a query, sent by its GET task. AMPTracker itself sends to
 * the SDK maker's fixed host, which no test calls; here the same beacon goes to a local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BeaconTest {

    private HttpServer server;
    /**
     * Written by the server's handler and read by the test, hence the copy-on-write list.
     */
    private final List<String> queries = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/amp.gif", exchange -> {
            queries.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery());
            // 204 with length -1 sends no body; close ends the exchange.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Sends the beacon as AMPTracker does and returns the status its listener was told. */
    private static List<Integer> send(String urlString, String event) throws InterruptedException {
        final List<Integer> codes = new ArrayList<>();
        // The task gets the full URL and the event; each result goes to the listener as an Integer
        // status.
        new DoGetTask(codes::add).execute(urlString, event);
        final long deadline = System.currentTimeMillis() + 10_000;
        while (codes.isEmpty()) {
            if (System.currentTimeMillis() > deadline) {
                fail("no result");
            }
            // Idling the main looper lets a result posted to it reach the listener.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return codes;
    }

    @Test
    public void theBeaconCarriesThePlayerLicenceAndEvent() throws InterruptedException {
        final AkamaiMetaData metaData = new AkamaiMetaData("6.123.1", "Android", "15", "Android", AkamaiEvent.CREATE);
        metaData.setLicense("LICENCE", "com.prilano.greenradio");
        // The event set last is the one the query carries, READY instead of the CREATE given to
        // the constructor.
        metaData.setEvent(AkamaiEvent.READY);
        final String beacon = "http://127.0.0.1:" + server.getAddress().getPort() + "/amp.gif?" + metaData.toQueryString();

        assertEquals(List.of(204), send(beacon, metaData.eventType));
        // The fields come in a fixed order, prodver, os, osver, lic, pkg, platform, event, with
        // the event written in lower case.
        assertEquals(List.of("GET prodver=6.123.1&os=Android&osver=15&lic=LICENCE&pkg=com.prilano.greenradio&platform=Android&event=ready"), queries);

        // an unreachable beacon host is reported as no status
        server.stop(0);
        // With the server stopped the connection fails, and the listener is still called once,
        // with null as the status.
        final List<Integer> codes = send(beacon, metaData.eventType);
        assertEquals(1, codes.size());
        assertEquals(null, codes.get(0));
    }
}
