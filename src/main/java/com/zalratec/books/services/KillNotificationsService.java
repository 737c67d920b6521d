/*
 * Cancels all of the app's notifications when its task is removed from recents. A bound client
 * gets a binder that exposes the service itself, so it can start the service and keep it running.
 */
package com.zalratec.books.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class KillNotificationsService extends Service {

    private final IBinder binder = new KillBinder(this);

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, so onTaskRemoved
        // can still fire.
        return START_STICKY;
    }

    public class KillBinder extends Binder {
        public final Service service;

        KillBinder(Service service) {
            this.service = service;
        }
    }
}
