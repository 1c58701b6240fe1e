/*
 * Builds HttpClient instances backed by the JDK's HttpURLConnection. Each call opens a fresh
 * connection, optionally writes the body, reads the whole response, and always disconnects, so no
 * state carries over between requests.
 */
package com.amazonaws.ivs.broadcast.net;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClientFactory {
    /**
     * The constructor is private, so the class cannot be instantiated and is used only through
     * create.
     */
    private HttpClientFactory() {
    }

    /**
     * A client on plain HttpURLConnection; an error status throws IOException from
     * getInputStream.
     */
    public static HttpClient create(Context context) {
        return (method, url, body) -> {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestMethod(method);
                if (body != null) {
                    // setDoOutput must be set before getOutputStream, which otherwise throws; GET
                    // calls with a null body skip both.
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                }
                // Reading the input stream is what sends the request and waits for the status; for
                // a 404 or another error status the read throws before any bytes come back.
                try (InputStream in = connection.getInputStream()) {
                    return in.readAllBytes();
                }
            } finally {
                // The connection is disconnected on every path, including when an error status
                // throws.
                connection.disconnect();
            }
        };
    }
}
