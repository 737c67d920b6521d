/*
 * Keeps the current Future of a running task in the atomic reference, with two sentinel
 * FutureTasks marking the finished and interrupted states. setFuture installs a future unless a
 * sentinel is already there, and cancels the incoming future when the sentinel is the interrupted
 * one. cancelFuture swaps in the interrupted sentinel and cancels whatever future it displaced.
 * isDone is true once either sentinel is stored.
 */
package unnamed;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

public abstract class CancellableFuture extends AtomicReference implements Disposable2 {
    private static final long serialVersionUID = 1811839108042568751L;
    /**
     * Both sentinels wrap the same empty task and are only ever compared by identity.
     */
    public static final FutureTask FINISHED_SENTINEL;
    public static final FutureTask INTERRUPTED_SENTINEL;
    public Thread runner;
    public final Runnable task;

    static {
        fe emptyTask;
        FINISHED_SENTINEL = new FutureTask(emptyTask = wh1.q0, null);
        INTERRUPTED_SENTINEL = new FutureTask(emptyTask, null);
    }

    public CancellableFuture(Runnable runnable) {
        this.task = runnable;
    }

    @Override
    public final boolean isDone() {
        Future future = (Future) get();
        return future == FINISHED_SENTINEL || future == INTERRUPTED_SENTINEL;
    }

    @Override
    public final void cancelFuture() {
        FutureTask interrupted;
        Future future = (Future) get();
        if (future != FINISHED_SENTINEL && future != (interrupted = INTERRUPTED_SENTINEL)) {
            // Only the caller whose compareAndSet succeeds cancels; a null previous value means no
            // future was set yet, so there is nothing to cancel.
            if (compareAndSet(future, interrupted) && future != null) {
                // Interrupts only when cancelling from a thread other than the runner, so a task
                // that cancels itself is not interrupted.
                future.cancel(this.runner != Thread.currentThread());
            }
        }
    }

    public final void setFuture(Future future) {
        Future current;
        // If another thread changed the reference between get and compareAndSet, the loop re-reads
        // it and checks both sentinels again.
        do {
            current = (Future) get();
            if (current == FINISHED_SENTINEL) {
                return;
            }
            if (current == INTERRUPTED_SENTINEL) {
                future.cancel(this.runner != Thread.currentThread());
                return;
            }
        } while (!compareAndSet(current, future));
    }
}
