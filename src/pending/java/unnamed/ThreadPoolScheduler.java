/*
 * Scheduler that runs tasks on a one-thread scheduled executor. When purging is enabled, that
 * executor is registered with SchedulerPurger. All public scheduling funnels into scheduleActual,
 * which wraps the runnable, lets an optional tracker veto it, and then submits it. Disposal is
 * one-way: once the volatile flag is set, new work gets EmptyDisposable and the executor is shut
 * down.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ThreadPoolScheduler extends Scheduler2 {
    public final ScheduledExecutorService executor;
    public volatile boolean disposed;

    public ThreadPoolScheduler(ThreadFactory threadFactory) {
        boolean purge = SchedulerPurger.purgeEnabled;
        ScheduledExecutorService newScheduledThreadPool = Executors.newScheduledThreadPool(1, threadFactory);
        if (SchedulerPurger.purgeEnabled && (newScheduledThreadPool instanceof ScheduledThreadPoolExecutor)) {
            ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = (ScheduledThreadPoolExecutor) newScheduledThreadPool;
            SchedulerPurger.registeredSchedulers.put(scheduledThreadPoolExecutor, newScheduledThreadPool);
        }
        this.executor = newScheduledThreadPool;
    }

    @Override
    public final Disposable2 schedule(Runnable runnable) {
        // A null unit is fine here because a zero delay takes the submit path, which ignores the
        // unit.
        return schedule(runnable, 0L, null);
    }

    @Override
    public final Disposable2 schedule(Runnable runnable, long delay, TimeUnit timeUnit) {
        if (this.disposed) {
            // After dispose, tasks are not run and receive the shared empty disposable.
            return EmptyDisposable.INSTANCE;
        }
        return scheduleActual(runnable, delay, timeUnit, null);
    }

    @Override
    public final boolean isDisposed() {
        return this.disposed;
    }

    public final ScheduledTask scheduleActual(Runnable runnable, long delay, TimeUnit timeUnit, TaskTracker taskTracker) {
        ScheduledTask scheduledTask = new ScheduledTask(runnable, taskTracker);
        // If the tracker refuses the task, it is returned without ever reaching the executor.
        if (taskTracker != null && !taskTracker.accept(scheduledTask)) {
            return scheduledTask;
        }
        ScheduledExecutorService scheduledExecutorService = this.executor;
        try {
            // A delay of 0 or below, for example -5, runs as soon as possible via submit; any
            // positive delay uses schedule with the given unit.
            scheduledTask.setFuture(delay <= 0 ? scheduledExecutorService.submit((Callable) scheduledTask) : scheduledExecutorService.schedule((Callable) scheduledTask, delay, timeUnit));
            return scheduledTask;
        } catch (RejectedExecutionException e) {
            // A rejected task is removed from the tracker and reported. It is still returned, but
            // it will not run.
            if (taskTracker != null) {
                taskTracker.remove(scheduledTask);
            }
            TextCompat.reportError(e);
            return scheduledTask;
        }
    }

    @Override
    public final void dispose() {
        // The check makes repeated dispose calls do nothing after the first. shutdownNow
        // interrupts running work and discards queued tasks.
        if (!this.disposed) {
            this.disposed = true;
            this.executor.shutdownNow();
        }
    }
}
