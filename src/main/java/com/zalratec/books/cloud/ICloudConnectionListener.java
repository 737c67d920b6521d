package com.zalratec.books.cloud;

import android.app.PendingIntent;

import androidx.annotation.Nullable;

/**
 * Receives the outcome of a cloud connection attempt made by the file manager.
 */
public interface ICloudConnectionListener {
    void onConnected();

    /**
     * @param resolution Pending intent to try to resolve the connection.
     */
    void onConnectionFailed(@Nullable PendingIntent resolution);

    boolean shouldTryToResolveErrors();
}
