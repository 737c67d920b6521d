/*
 * Broadcast receiver that, on each broadcast it gets, asks ConnectivityManager for either the
 * Wi-Fi network or the active network, depending on the mode fixed at construction. It calls the
 * listener only when that network is connected; a lost connection is never reported, so listeners
 * hear only about availability.
 */
package com.zalratec.books.gui.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

/**
 * The class that listens to changes in network access mode. It can be used both for Wifi and mobile networks
 */
public class NetworkChangeStateReceiver extends BroadcastReceiver {
    public static final String TAG = NetworkChangeStateReceiver.class.getSimpleName();

    @NonNull
    public final NetworkAvailableListener listener;

    @NonNull
    public final ConnectionReceiverMode mode;

    public NetworkChangeStateReceiver(@NonNull NetworkAvailableListener listener,
                                      @NonNull ConnectionReceiverMode mode) {
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo weNetwork;

            // Any mode other than WIFI, which here means INTERNET, checks the active network of
            // whatever type, for example mobile data.
            if (mode == ConnectionReceiverMode.WIFI)
                weNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            else
                weNetwork = cm.getActiveNetworkInfo();

            // A missing NetworkInfo counts as not connected, so no callback is made when there is
            // no network of the requested kind.
            boolean isConnected = (weNetwork != null && weNetwork.isConnected());
            if (isConnected) {
                listener.onNetworkAvailable();
            }
        }
    }

    public enum ConnectionReceiverMode {
        WIFI,
        INTERNET,
    }

    public interface NetworkAvailableListener {
        /**
         * Fired when network is available
         */
        void onNetworkAvailable();
    }
}
