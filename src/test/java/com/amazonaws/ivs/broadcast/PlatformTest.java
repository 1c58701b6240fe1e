/*
 * Checks Platform's factories under Robolectric and against a local JDK HTTP server. readResource
 * must return shader text, or null with an error logged. The client from createHttpClient must
 * send GET and POST bodies and throw on an error status. createNetworkLinkInfo must label the
 * active transport.
 */
package com.amazonaws.ivs.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.util.Log;

import com.amazonaws.ivs.broadcast.net.HttpClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void readResourceGivesShaderTextOrNull() {
        String shader = Platform.readResource(context, "es3_base");
        // The text starts with the GLSL ES 3.0 version line and ends with a newline after the
        // closing brace, so the resource comes back whole, including its trailing newline.
        assertTrue(shader.startsWith("#version 300 es\n"));
        assertTrue(shader.endsWith("}\n"));

        // An unknown name returns null and logs at ERROR; get(0) relies on that being the first
        // entry under Logging.TAG in this test.
        assertNull(Platform.readResource(context, "es4_base"));
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag(Logging.TAG).get(0).type);
    }

    @Test
    public void httpClientSendsRequestsAndThrowsOnErrorStatus() throws IOException {
        // Port 0 lets the system pick a free port, which is read back through getAddress below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The handler echoes the request body after "hello ", so a GET with no body gets
            // "hello " with a trailing space, and POSTing "stream" gets "hello stream".
            byte[] body = ("hello " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8);
            // Only /missing answers 404. Its body is still written, but the client throws before
            // returning it.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            HttpClient client = Platform.createHttpClient(context);
            assertEquals("hello ", new String(client.execute("GET", base + "/", null), StandardCharsets.UTF_8));
            byte[] posted = client.execute("POST", base + "/", "stream".getBytes(StandardCharsets.UTF_8));
            assertEquals("hello stream", new String(posted, StandardCharsets.UTF_8));
            assertThrows(IOException.class, () -> client.execute("GET", base + "/missing", null));
        } finally {
            // stop(0) shuts the server down without waiting, and it sits in finally so that a
            // failed assertion does not leave the port open.
            server.stop(0);
        }
    }

    @Test
    public void networkLinkInfoNamesTheActiveTransport() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow's default active network is given Wi-Fi capabilities, so the first transport
        // check matches.
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        assertEquals("wifi", Platform.createNetworkLinkInfo(context).link_type);

        // With no active network info, the lookup ends with no network or no capabilities, and
        // either case maps to "none".
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("none", Platform.createNetworkLinkInfo(context).link_type);
    }
}
