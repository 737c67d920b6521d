/*
 * Shuts down a named executor in two stages: an orderly shutdown, then a forced one if the
 * executor has not finished within a fixed wait or if the waiting thread is interrupted.
 */
package unnamed;

import android.util.Log;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public final class ExecutorShutdownTask extends BaseTask {
    public final long timeout;
    public final TimeUnit unit;
    public final ExecutorService executor;
  public final String name;
    public ExecutorShutdownTask(String str, ExecutorService executorService, TimeUnit timeUnit) {
        super(0);
        this.name = str;
        this.executor = executorService;
        // The wait is always 2 of the caller's unit, so TimeUnit.SECONDS gives a 2-second wait;
        // the constructor does not take a timeout.
        this.timeout = 2;
        this.unit = timeUnit;
    }

    @Override
    public final void shutdownExecutor() {
        ExecutorService executorService = this.executor;
        try {
            Log.isLoggable("FirebaseCrashlytics", 3);
            executorService.shutdown();
            // awaitTermination blocks for up to the timeout and returns false if tasks are still
            // running, so shutdownNow then interrupts them and drops queued work.
            if (!executorService.awaitTermination(this.timeout, this.unit)) {
                Log.isLoggable("FirebaseCrashlytics", 3);
                executorService.shutdownNow();
            }
        } catch (InterruptedException e) {
            Locale locale = Locale.US;
            StringBuilder stringBuilder = new StringBuilder("Interrupted while waiting for ");
            stringBuilder.append(this.name);
            stringBuilder.append(" to shut down. Requesting immediate shutdown.");
            Log.isLoggable("FirebaseCrashlytics", 3);
            executorService.shutdownNow();
        }
    }
}
