/*
 * Runnable whose run reads a static int from AlarmManagerSchedulerBroadcastReceiver into a local.
 */
package unnamed;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

public final class WorkSchedulerRunnable implements Runnable
{
    @Override
    public final void run() {
        int value = AlarmManagerSchedulerBroadcastReceiver.a;
    }
}
