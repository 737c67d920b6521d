/*
 * Shows and clears one sync-in-progress notification, using static state shared by all callers.
 * Showing first binds the kill service, which also stores the notification manager; the connection
 * then starts that service and unbinds. Dismissal resets the state to idle and cancels the app's
 * notifications, so a later show can run again.
 */
package com.zalratec.books.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.zalratec.books.R;
import com.zalratec.books.services.KillNotificationsService;

import java.util.Random;

public class NotificationUtils {

    private static NotificationManager manager;

    /**
     * A random int plus 500 can wrap to a negative value; the id stays fixed for the process and
     * also makes the channel id unique per process.
     */
    private static int notificationId = new Random().nextInt() + 500;
    private static final String channelId = "notification_channel" + notificationId;
    private static final Handler handler = new Handler();

    private static int syncState = SyncState.IDLE;

    public static synchronized void showSyncInProcessNotification(@NonNull final Context context) {
        // Repeated calls while a sync is shown are ignored until dismissSyncNotification resets
        // the state.
        if (syncState == SyncState.IN_PROGRESS) {
            return;
        }
        dismissSyncNotification();
        syncState = SyncState.IN_PROGRESS;
        // Must run before the channel and notify calls because it sets manager, which is null
        // before the first call.
        bindKillService(context);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel serviceChannel = new NotificationChannel(channelId,
                    "Pagely channel",
                    NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(serviceChannel);
        }
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, channelId)
                        .setContentTitle(context.getResources().getString(R.string.msg_sync_notification_title))
                        .setContentText(context.getResources().getString(R.string.msg_sync_notification_text))
                        .setAutoCancel(false)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                        .setSmallIcon(R.drawable.anim_icon_sync)
                        .setOngoing(false)
                        .setTicker(context.getResources().getString(R.string.msg_sync));
        // Reusing the same id replaces the shown notification instead of adding another.
        manager.notify(notificationId, builder.build());
    }

    /**
     * The success flag is not read; both outcomes just clear the notification.
     */
    public static synchronized void showSyncCompleteNotification(@NonNull final Context context, boolean success) {
        dismissSyncNotification();
    }

    /**
     * Before any show call manager is null, so only the state is reset.
     */
    public static void dismissSyncNotification() {
        syncState = SyncState.IDLE;
        if (manager != null) {
            // Cancels every notification of the app, not just the sync one.
            manager.cancelAll();
            handler.removeCallbacksAndMessages(null);
        }
    }

    private static synchronized void bindKillService(@NonNull final Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ServiceConnection killServiceConnection = new ServiceConnection() {
            @Override
            public final void onServiceConnected(ComponentName name, IBinder binder) {
                KillNotificationsService.KillBinder killBinder = (KillNotificationsService.KillBinder) binder;
                Service service = killBinder.service;
                // Starting the service lets it outlive this binding, so unbinding right after
                // leaves it running to catch task removal.
                service.startService(new Intent(context, KillNotificationsService.class));
                context.unbindService(this);
            }

            @Override
            public final void onServiceDisconnected(ComponentName name) {
                // do nothing
            }
        };
        context.bindService(new Intent(context, KillNotificationsService.class), killServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Plain int constants; only IN_PROGRESS and IDLE are assigned in this code.
     */
    static final class SyncState {
        public static final int IN_PROGRESS = 1;
        public static final int COMPLETED = 2;
        public static final int FAILED = 3;
        public static final int IDLE = 4;
        private static final int[] ALL = new int[]{IN_PROGRESS, COMPLETED, FAILED, IDLE};
    }
}
