/*
 * Reads the RxJava purge settings from system properties once, when the class loads. When purging
 * is enabled, it starts a single-threaded scheduled executor that runs a PurgeTask at a fixed
 * rate.
 */
package unnamed;

import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public abstract class SchedulerPoolFactory {
    public static final boolean PURGE_ENABLED;
    public static final AtomicReference<ScheduledExecutorService> PURGE_THREADS;
    public static final ConcurrentHashMap POOLS;
    public static final int PURGE_PERIOD_SECONDS;

    /**
     * Starts the purge thread if not already started.
     */
    static {
        PURGE_THREADS = new AtomicReference<>();
        POOLS = new ConcurrentHashMap<>();

        Properties properties = System.getProperties();

        // Defaults: purging on, with a period of 1 second.
        boolean purgeEnabled = true;
        int purgePeriod = 1;


        if (properties.containsKey("rx2.purge-enabled")) {
            purgeEnabled = Boolean.parseBoolean(properties.getProperty("rx2.purge-enabled"));
        }

        // The period is read only when purging is enabled; an unparsable value such as "abc" falls
        // back to 1.
        if (purgeEnabled && properties.containsKey("rx2.purge-period-seconds")) {
            try {
                purgePeriod = Integer.parseInt(properties.getProperty("rx2.purge-period-seconds"));
            } catch (NumberFormatException nfe) {
                purgePeriod = 1;
            }
        }
        PURGE_ENABLED = purgeEnabled;
        PURGE_PERIOD_SECONDS = purgePeriod;

        if (purgeEnabled) {
            // Compare-and-set loop: the first executor installed wins, and an executor that loses
            // the race is shut down, so at most one purge executor remains in PURGE_THREADS.
            for (; ; ) {
                ScheduledExecutorService curr = PURGE_THREADS.get();
                if (curr != null) {
                    break;
                }

                ScheduledExecutorService next = Executors.newScheduledThreadPool(1, new NamedThreadFactory2("RxSchedulerPurge"));
                if (PURGE_THREADS.compareAndSet(curr, next)) {

                    PurgeTask task = new PurgeTask(3);
                    // The first run comes after one full period and then repeats every period, for
                    // example every 5 seconds when the property is 5.
                    next.scheduleAtFixedRate(task,
                            purgePeriod, purgePeriod, TimeUnit.SECONDS);

                    break;
                } else {
                    next.shutdownNow();
                }
            }
        }
    }
}
