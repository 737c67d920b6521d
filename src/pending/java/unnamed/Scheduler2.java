/*
 * Base for schedulers that run each task on a fresh worker from createWorker. A single task is
 * wrapped in a disposable that ties it to its worker. A periodic task is wrapped in a guarded
 * runnable, which is returned unless the worker answers with the empty disposable.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.TimeUnit;

public abstract class Scheduler2

{
    /**
     * Tolerated drift between wall-clock and monotonic time in nanoseconds, read in minutes from
     * the {@code rx2.scheduler.drift-tolerance} system property (15 by default).
     */
    public static final long DRIFT_TOLERANCE_NANOS;

    static
    {
        // Long.getLong yields 15 when the property is absent or not a number, so the default is 15
        // minutes, or 900,000,000,000 ns.
        long value = TimeUnit.MINUTES.toNanos(
            Long.getLong("rx2.scheduler.drift-tolerance", 15)
        );
        DRIFT_TOLERANCE_NANOS = value;
    }

    public abstract AbstractScheduler createWorker();

    public Disposable scheduleDirect(Runnable runnable)
    {
        return schedule2(runnable, 0L, TimeUnit.NANOSECONDS);
    }

    public Disposable schedule2(Runnable runnable, long delay, TimeUnit unit)
    {
        AbstractScheduler worker = createWorker();

        ObjectHelper.requireNonNull(runnable, "run is null");

        DisposeTask task = new DisposeTask(
            runnable,
            worker
        );

        // The worker's own result is ignored and the task is returned, so disposal goes through
        // the task.
        worker.scheduleDelayed(task, delay, unit);

        return task;
    }

    public Disposable schedulePeriodicallyDirect(TickEmitter runnable, long initialDelay, long period, TimeUnit unit)
    {
        AbstractScheduler worker = createWorker();

        GuardedRunnable guardedRunnable = new GuardedRunnable(runnable, worker);
        Disposable disposable
            = worker.schedulePeriodically(guardedRunnable, initialDelay, period, unit);
        if (disposable == EmptyDisposable.INSTANCE)
        {
            return disposable;
        }
        return guardedRunnable;
    }

}
