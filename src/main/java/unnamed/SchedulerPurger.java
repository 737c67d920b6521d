/*
 * Reads the RxJava purge settings from system properties once, when the class loads. When purging
 * is enabled, it installs one shared single-thread scheduled executor that runs a periodic task.
 * Purging is enabled when the property is absent. The period falls back to 1 second when its
 * property is absent or not an integer, or when purging is disabled.
 */
package unnamed;

import io.reactivex.internal.schedulers.RxThreadFactory;

import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public abstract class SchedulerPurger {
    public static final AtomicReference purgeExecutor = new AtomicReference<>();
    public static final ConcurrentHashMap registeredSchedulers = new ConcurrentHashMap<>();
    public static final boolean purgeEnabled;
    public static final int purgePeriodSeconds;

    static {
        Properties properties = System.getProperties();
        boolean enabled;
        if (properties.containsKey("rx2.purge-enabled")) {
            enabled = Boolean.parseBoolean(properties.getProperty("rx2.purge-enabled"));
        } else {
            enabled = true;
        }
        int period;
        // The period property is read only when purging is enabled, so a disabled purge always
        // reports 1. For example, "rx2.purge-period-seconds=abc" also gives 1.
        if (enabled && properties.containsKey("rx2.purge-period-seconds")) {
            try {
                period = Integer.parseInt(properties.getProperty("rx2.purge-period-seconds"));
            } catch (NumberFormatException unused) {
                period = 1;
            }
        } else {
            period = 1;
        }
        purgeEnabled = enabled;
        purgePeriodSeconds = period;
        if (enabled) {
            // Install the shared purge executor once; only the installing thread schedules the purge task.
            install:
            while (true) {
                AtomicReference reference = purgeExecutor;
                ScheduledExecutorService current = (ScheduledExecutorService) reference.get();
                if (current != null) {
                    break;
                }
                ScheduledExecutorService created = Executors.newScheduledThreadPool(1, new RxThreadFactory("RxSchedulerPurge"));
                do {
                    // Only the thread whose compareAndSet swaps null for its new executor
                    // schedules the task, so at most one executor runs it.
                    if (reference.compareAndSet(current, created)) {
                        TaskRunner task = new TaskRunner(3);
                        long seconds = purgePeriodSeconds;
                        // The initial delay and the period are the same value. With the default of
                        // 1, the task first runs after 1 s and then every 1 s.
                        created.scheduleAtFixedRate(task, seconds, seconds, TimeUnit.SECONDS);
                        break install;
                    }
                } while (reference.get() == current);
                created.shutdownNow();
            }
        }
    }
}
