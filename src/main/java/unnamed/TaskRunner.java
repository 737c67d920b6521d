/*
 * A Runnable whose behaviour depends on taskId. Id 0 does nothing. Id 1 loads EmojiCompat inside a
 * trace section, but only if EmojiCompat has been configured. Any id other than 0, 1 or 2 walks
 * the executors registered in SchedulerPurger. EMPTY is a shared instance with id 0, and toString
 * returns a fixed label only for id 2.
 */
package unnamed;

import android.os.Build;

import androidx.core.os.TraceCompat;
import androidx.emoji2.text.EmojiCompat;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class TaskRunner implements Runnable {
    public static final TaskRunner EMPTY = new TaskRunner(0);
    public final int taskId;

    public TaskRunner(int taskId) {
        this.taskId = taskId;
    }

    private final void doNothing() {
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                break;
            case 1:
                try {
                    int level = Build.VERSION.SDK_INT;
                    // The section is closed in finally, so a load that throws still ends the
                    // trace.
                    TraceCompat.beginSection("EmojiCompat.EmojiCompatInitializer.run");
                    if (EmojiCompat.isConfigured()) {
                        EmojiCompat.get().load();
                    }
                } finally {
                    TraceCompat.endSection();
                }
            case 2:
                break;
            default:
                // drop executors that were shut down, purge cancelled tasks from the rest
                ArrayList arrayList = new ArrayList(((AbstractMap) SchedulerPurger.registeredSchedulers).keySet());
                // The loop walks a copy of the key set, so entries can be removed from
                // registeredSchedulers inside it without disturbing the iteration.
                for (ScheduledThreadPoolExecutor tpe : (ArrayList<ScheduledThreadPoolExecutor>) arrayList) {
                    if (tpe.isShutdown()) {
                        SchedulerPurger.registeredSchedulers.remove(tpe);
                    } else {
                        tpe.purge();
                    }
                }
                break;
        }
    }

    @Override
    public final String toString() {
        switch (this.taskId) {
            case 2:
                return "EmptyRunnable";
            default:
                return super.toString();
        }
    }
}
