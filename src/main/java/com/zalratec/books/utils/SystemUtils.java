/*
 * Groups thread helpers, network checks, a network-change receiver registration and an app
 * restart. Work for the main thread runs directly when already on it, otherwise it is posted
 * through one lazily created Handler shared by the immediate and delayed variants. Connectivity
 * checks go through ConnectivityManager and report false when the service is unavailable.
 */
package com.zalratec.books.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.zalratec.books.gui.receivers.NetworkChangeStateReceiver;

public class SystemUtils {

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Schedules the launch intent 100 ms ahead with AlarmManager, then ends the process with
     * System.exit so the alarm starts the app afresh. FLAG_CANCEL_CURRENT replaces any earlier
     * pending intent with the same request code. A null context, no launch intent or any exception
     * leaves the app running.
     */
    public static void doRestartApp(Context mContext) {
        if (mContext != null) {
            try {
                PackageManager manager = mContext.getPackageManager();
                if (manager != null) {
                    Intent i = manager.getLaunchIntentForPackage(mContext.getPackageName());
                    if (i != null) {
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        PendingIntent mPendingIntent = PendingIntent.getActivity(mContext, 223388, i, PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                        System.exit(0);
                    }
                }
            } catch (Exception ignored) {

            }
        }
    }

    public void executeInMainThread(@NonNull Runnable runnable) {
        // On the main thread the runnable runs synchronously before this method returns; elsewhere
        // it is queued.
        if (isMainThreadInner()) {
            runnable.run();
        } else {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(runnable);
        }
    }

    public boolean isMainThreadInner() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public boolean isNetworkConnected(@NonNull Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only tests that active network info exists; isConnected is not checked.
        return cm != null && cm.getActiveNetworkInfo() != null;
    }

    public boolean isWiFiAvailable(@NonNull Context mContext) {
        ConnectivityManager mCM = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mCM == null) {
            return false;
        }
        NetworkInfo mWifi = mCM.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifi != null && mWifi.isConnected();
    }

    public Handler mainHandler;

    /**
     * Always posts, even from the main thread, so the runnable never runs inline.
     */
    public void executeInMainThreadDelayed(@NonNull Runnable runnable, long delayedMillis) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(runnable, delayedMillis);
    }

    public NetworkChangeStateReceiver registerNetworkStateChangeReceiver(@NonNull Context context,
                                                                         @NonNull NetworkChangeStateReceiver.ConnectionReceiverMode mode,
                                                                         @NonNull NetworkChangeStateReceiver.NetworkAvailableListener listener) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        NetworkChangeStateReceiver networkChangeStateReceiver = new NetworkChangeStateReceiver(listener, mode);
        // The receiver is returned so the caller can unregister it with the same context.
        context.registerReceiver(networkChangeStateReceiver, intentFilter);

        return networkChangeStateReceiver;
    }
}
