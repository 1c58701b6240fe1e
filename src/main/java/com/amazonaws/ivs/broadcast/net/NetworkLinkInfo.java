/*
 * Looks up the active network through ConnectivityManager, fetches its capabilities, and stores a
 * label for the first matching transport in the one public field.
 */
package com.amazonaws.ivs.broadcast.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * Snapshot taken at construction of the active network's transport: "wifi", "cellular",
 * "ethernet", "other", or "none" when there is no active network.
 */
public class NetworkLinkInfo {
    public final String link_type;

    public NetworkLinkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm.getActiveNetwork();
        // A null network short-circuits the capabilities lookup, so both "no network" and "no
        // capabilities" end in the same "none" branch.
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        if (caps == null) {
            link_type = "none";
        } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            link_type = "wifi";
        } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            link_type = "cellular";
        } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            link_type = "ethernet";
        } else {
            link_type = "other";
        }
    }
}
