/*
 * Scheduler backed by one single-thread ScheduledExecutorService, created in the constructor and
 * kept in an AtomicReference. Every worker and every direct task runs on that one thread, so the
 * work is serialized. Direct and periodic scheduling both attach the executor's Future to the
 * returned task. If the executor rejects the work, the error goes to ContextColors.onError and
 * EmptyDisposable.INSTANCE is returned instead of a task.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class SingleScheduler extends Scheduler2 {
    public static final NamedThreadFactory2 threadFactory;
    public final AtomicReference executorRef = new AtomicReference();

    static {
        Executors.newScheduledThreadPool(0).shutdown();
        // The thread priority comes from the rx2.single-priority system property, defaulting to 5
        // and clamped to 1..10; for example, 20 becomes 10 and 0 becomes 1.
        int max = Math.max(1, Math.min(10, Integer.getInteger("rx2.single-priority", 5).intValue()));
        threadFactory = new NamedThreadFactory2("RxSingleScheduler", max, true);
    }
    
    public SingleScheduler() {
        boolean purge = SchedulerPoolFactory.purgeEnabled;
        ScheduledExecutorService newScheduledThreadPool = Executors.newScheduledThreadPool(1, threadFactory);
        // When purging is enabled, the pool is also recorded in SchedulerPoolFactory.pools.
        if (SchedulerPoolFactory.purgeEnabled && (newScheduledThreadPool instanceof ScheduledThreadPoolExecutor)) {
            SchedulerPoolFactory.pools.put((ScheduledThreadPoolExecutor) newScheduledThreadPool, newScheduledThreadPool);
        }
        this.executorRef.lazySet(newScheduledThreadPool);
    }

    @Override
    public final AbstractScheduler createWorker() {
        // Each call wraps the same shared executor, so tasks from separate workers still run one
        // at a time.
        return new ExecutorSchedulerWorker((ScheduledExecutorService) this.executorRef.get());
    }

    @Override
    public final Disposable scheduleDirect(Runnable runnable, long delay, TimeUnit timeUnit) {
        Big5Decoder.requireNonNull(runnable, "run is null");
        ScheduledDirectTask task = new ScheduledDirectTask(runnable);
        AtomicReference ref = this.executorRef;
        try {
            // A delay of zero or less submits the task for immediate execution instead of
            // scheduling it.
            task.setFuture(delay <= 0 ? ((ScheduledExecutorService) ref.get()).submit(task) : ((ScheduledExecutorService) ref.get()).schedule(task, delay, timeUnit));
            return task;
        } catch (RejectedExecutionException e) {
            ContextColors.onError(e);
            return EmptyDisposable.INSTANCE;
        }
    }

    @Override
    public final Disposable schedulePeriodicallyDirect(TickEmitter emitter, long initialDelay, long period, TimeUnit unit) {
        Disposable disposable = EmptyDisposable.INSTANCE;
        AtomicReference ref = this.executorRef;
        // A positive period uses scheduleAtFixedRate.
        if (period > 0) {
            PeriodicDirectTask periodicTask = new PeriodicDirectTask(emitter);
            try {
                periodicTask.setFuture(((ScheduledExecutorService) ref.get()).scheduleAtFixedRate(periodicTask, initialDelay, period, unit));
                return periodicTask;
            } catch (RejectedExecutionException e) {
                ContextColors.onError(e);
                return disposable;
            }
        }
        // A non-positive period runs the task again right after each run
        ScheduledExecutorService scheduledExecutorService = (ScheduledExecutorService) ref.get();
        InstantPeriodicTask instantTask = new InstantPeriodicTask(emitter, scheduledExecutorService);
        try {
            // The initial delay follows the same rule as scheduleDirect: zero or less submits at
            // once.
            instantTask.setFuture(initialDelay <= 0 ? scheduledExecutorService.submit(instantTask) : scheduledExecutorService.schedule(instantTask, initialDelay, unit));
            return instantTask;
        } catch (RejectedExecutionException e) {
            ContextColors.onError(e);
            return disposable;
        }
    }
}
