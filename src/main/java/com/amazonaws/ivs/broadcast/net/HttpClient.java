/*
 * Declares a blocking request call that takes a method, a URL and an optional body, and returns
 * the response bytes.
 */
package com.amazonaws.ivs.broadcast.net;

import java.io.IOException;

public interface HttpClient {
    /**
     * Sends one request, writing body when it isn't null, and returns the response body.
     */
    byte[] execute(String method, String url, byte[] body) throws IOException;
}
