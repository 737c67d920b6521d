/*
 * Worker that runs tasks on a ScheduledExecutorService and tracks each scheduled task in a
 * CompositeDisposable, so dispose cancels all of them at once. Once disposed, scheduling returns
 * EmptyDisposable.INSTANCE without submitting anything.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class ExecutorSchedulerWorker extends AbstractScheduler {
    public final ScheduledExecutorService executor;
    public final CompositeDisposable tasks;
    public volatile boolean disposed;

    public ExecutorSchedulerWorker(ScheduledExecutorService executor) {
        this.executor = executor;
        this.tasks = new CompositeDisposable();
    }

    @Override
    public Disposable scheduleDelayed(Runnable run, long delay, TimeUnit unit) {
        if (this.disposed) {
            return EmptyDisposable.INSTANCE;
        } else {
            ObjectChecks.requireNonNull(run, "run is null");
            ScheduledTask task = new ScheduledTask(run, this.tasks);
            // The task is registered before submission, so a dispose that happens while submitting
            // still reaches it.
            this.tasks.add(task);

            try {
                Future<?> f;
                // A zero or negative delay runs the task as soon as possible; a positive delay
                // uses the executor's timed schedule.
                if (delay <= 0L) {
                    f = this.executor.submit((Callable) task);
                } else {
                    f = this.executor.schedule((Callable) task, delay, unit);
                }

                task.setFuture(f);
                return task;
            } catch (RejectedExecutionException e) {
                this.dispose();
                AbstractCollectingVisitor.onError(e);
                return EmptyDisposable.INSTANCE;
            }
        }
    }

    @Override
    public void dispose() {
        if (!this.disposed) {
            this.disposed = true;
            this.tasks.dispose();
        }

    }

    @Override
    public boolean isDisposed() {
        return this.disposed;
    }
}
