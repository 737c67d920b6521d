/*
 * Holds one shared executor, built once at class load, that runs background tasks on at most two
 * threads from BackgroundThreadFactory and queues any surplus without limit.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("AndroidJdkLibsChecker")
public abstract class BackgroundExecutors {

    public static final ExecutorService executor;

    static {
        final BackgroundThreadFactory factory = new BackgroundThreadFactory();

        final ThreadPoolExecutor pool = new ThreadPoolExecutor(
                2,
                2,
                60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                factory
        );
        // Idle core threads also exit after 60 seconds, so a quiet pool holds none.
        pool.allowCoreThreadTimeOut(true);

        executor = Executors.unconfigurableExecutorService(pool);
    }

}
