/*
 * Supplies platform services to the broadcast library: HTTP client and network link info objects
 * built from a Context, loading of the native library, and reading of raw text resources by name.
 * readResource maps a fixed set of names to raw resource ids and reads the resource as lines
 * joined with newlines. It returns null for an unknown name, a resource reporting nothing
 * available, or any exception, and logs the unknown-name and exception cases.
 */
package com.amazonaws.ivs.broadcast;

import android.content.Context;

import com.amazonaws.ivs.broadcast.net.HttpClient;
import com.amazonaws.ivs.broadcast.net.HttpClientFactory;
import com.amazonaws.ivs.broadcast.net.NetworkLinkInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

class Platform {
    /**
     * The name given to System.loadLibrary, which maps it to the platform library file, e.g.
     * libbroadcastcore.so on Android.
     */
    public static final String LIBRARY_NAME = "broadcastcore";

    static HttpClient createHttpClient(Context context) {
        return HttpClientFactory.create(context);
    }

    static NetworkLinkInfo createNetworkLinkInfo(Context context) {
        return new NetworkLinkInfo(context);
    }

    static void loadBroadcastLibrary() {
        try {
            // A load failure is logged and swallowed, so this method returns normally either way.
            System.loadLibrary(LIBRARY_NAME);
            Logging.d("Found library " + LIBRARY_NAME);
        } catch (UnsatisfiedLinkError ex) {
            Logging.e("Failed to load " + LIBRARY_NAME, ex);
        }
    }

    static String readResource(Context context, String name) {
        try {
            int resID;
            // Only these exact names resolve, and any other name logs an error and returns null. A
            // null name throws inside the switch, and the catch below turns that into a logged
            // null result.
            switch (name) {
                case "es2_base":
                    resID = R.raw.es2_base;
                    break;
                case "es2_bgra_bgra":
                    resID = R.raw.es2_bgra_bgra;
                    break;
                case "es2_bgra_nv12":
                    resID = R.raw.es2_bgra_nv12;
                    break;
                case "es2_nv12_nv12":
                    resID = R.raw.es2_nv12_nv12;
                    break;
                case "es2_nv12_bgra":
                    resID = R.raw.es2_nv12_bgra;
                    break;
                case "es2_rgba_bgra":
                    resID = R.raw.es2_rgba_bgra;
                    break;
                case "es2_y420p_bgra":
                    resID = R.raw.es2_y420p_bgra;
                    break;
                case "es2_imc4_bgra":
                    resID = R.raw.es2_imc4_bgra;
                    break;
                case "es2_y420p_nv12":
                    resID = R.raw.es2_y420p_nv12;
                    break;
                case "es3_base":
                    resID = R.raw.es3_base;
                    break;
                case "es3_bgra_bgra":
                    resID = R.raw.es3_bgra_bgra;
                    break;
                case "es3_bgra_nv12":
                    resID = R.raw.es3_bgra_nv12;
                    break;
                case "es3_nv12_nv12":
                    resID = R.raw.es3_nv12_nv12;
                    break;
                case "es3_nv12_bgra":
                    resID = R.raw.es3_nv12_bgra;
                    break;
                case "es3_rgba_bgra":
                    resID = R.raw.es3_rgba_bgra;
                    break;
                case "es3_y420p_bgra":
                    resID = R.raw.es3_y420p_bgra;
                    break;
                case "es3_imc4_bgra":
                    resID = R.raw.es3_imc4_bgra;
                    break;
                case "es3_y420p_nv12":
                    resID = R.raw.es3_y420p_nv12;
                    break;
                default:
                    Logging.e("Read resource error, no resource lookup, name=" + name);
                    return null;
            }

            InputStream inputStream = context.getResources().openRawResource(resID);
            // A stream reporting zero bytes available is treated as empty and yields null rather
            // than an empty string.
            if (inputStream.available() > 0) {
                StringBuilder sb = new StringBuilder();
                // Decoded with the device's default charset. readLine strips line terminators and
                // a "\n" is appended to each line, so "a\r\nb" comes back as "a\nb\n". Closing the
                // reader at the end of the try also closes the resource stream.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, Charset.defaultCharset()))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                        sb.append("\n");
                    }
                }
                return sb.toString();
            } else {
                return null;
            }
        } catch (Exception ex) {
            Logging.e("Read resource exception, name=" + name + " : " + ex);
            return null;
        }
    }
}
