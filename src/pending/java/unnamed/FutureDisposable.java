/*
 * Keeps a scheduled task's Future in an atomic reference, so the Future can be assigned and the
 * task disposed in either order. Two shared sentinel FutureTasks mark the finished and disposed
 * states, and setFuture never replaces either one.
 */
package unnamed;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

public abstract class FutureDisposable extends AtomicReference implements Disposable {
    private static final long serialVersionUID = 1811839108042568751L;
    public static final FutureTask FINISHED = new FutureTask(EmptyRunnable.INSTANCE, null);
    public static final FutureTask DISPOSED = new FutureTask(EmptyRunnable.INSTANCE, null);
    public Thread runner;
    public final Runnable task;

    public FutureDisposable(Runnable runnable) {
        this.task = runnable;
    }

    /**
     * Retries compareAndSet until the future is installed. If dispose has already run, the new
     * future is cancelled instead, so the earlier dispose still takes effect.
     */
    public final void setFuture(Future future) {
        Future future2;
        do {
            future2 = (Future) get();
            if (future2 == FINISHED) {
                return;
            }
            if (future2 == DISPOSED) {
                // The task is interrupted only when the cancelling thread is not the one recorded
                // as running it.
                future.cancel(this.runner != Thread.currentThread());
                return;
            }
        } while (!compareAndSet(future2, future));
    }

    @Override
    public final void dispose() {
        Future future = (Future) get();
        if (future != FINISHED) {
            FutureTask futureTask = DISPOSED;
            // A single compareAndSet to DISPOSED. If another thread changed the value first, this
            // call does nothing more. A null value means no future has been set yet, so setFuture
            // cancels that future when it arrives.
            if (future != futureTask && compareAndSet(future, futureTask) && future != null) {
                future.cancel(this.runner != Thread.currentThread());
            }
        }
    }

    @Override
    public final boolean isDisposed() {
        Future future = (Future) get();
        return future == FINISHED || future == DISPOSED;
    }
}
