/*
 * Both checks are static, read platform state on each call and keep nothing between calls; logging
 * counts as enabled only when tag Books is loggable at DEBUG level.
 */
package com.zalratec.books.utils;

import android.os.Looper;

/**
 * Checks used by the cloud code's logging.
 */
public final class Log {
    private static final String TAG = "Books";

    private Log() {
    }

    public static boolean isEnabled() {
        return android.util.Log.isLoggable(TAG, android.util.Log.DEBUG);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
