/*
 * Runnable with a dispose handle that runs in one of two modes, chosen by constructor. Kind 0 runs
 * a task posted to an Android Handler and reports its errors to RxJavaPlugins. Kind 1 runs a
 * TickEmitter on behalf of an AbstractScheduler; a failure disposes that scheduler and then
 * propagates. In both modes isDisposed just reports the cancelled flag.
 */
package unnamed;

import android.os.Handler;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.util.ExceptionHelper;
import io.reactivex.plugins.RxJavaPlugins;

public final class GuardedRunnable implements Runnable, Disposable {
    public final int kind;
    public final Runnable task;
    /**
     * Volatile, so a dispose on one thread is seen by run or isDisposed on another.
     */
    public volatile boolean cancelled;
    public final Object target;

    public GuardedRunnable(Handler handler, Runnable task) {
        this.kind = 0;
        this.target = handler;
        this.task = task;
    }

    public GuardedRunnable(TickEmitter tickEmitter, AbstractScheduler handler) {
        this.kind = 1;
        this.task = tickEmitter;
        this.target = handler;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                // Errors go to RxJavaPlugins.onError and are not rethrown. cancelled is not
                // checked here, because dispose removes the pending post instead.
                try {
                    this.task.run();
                } catch (Throwable t) {
                    RxJavaPlugins.onError(t);
                }
                break;
            default:
                if (!this.cancelled) {
                    try {
                        this.task.run();
                    } catch (Throwable t) {
                        // Fatal errors are rethrown right away by throwIfFatal, before the
                        // scheduler is disposed. Other throwables first dispose the scheduler,
                        // then wrapOrThrow rethrows an Error as is, returns a RuntimeException for
                        // throwing, or wraps a checked exception in a new RuntimeException.
                        Exceptions.throwIfFatal(t);
                        ((AbstractScheduler) this.target).dispose();
                        throw ExceptionHelper.wrapOrThrow(t);
                    }
                }
                break;
        }
    }

    @Override
    public final void dispose() {
        switch (this.kind) {
            case 0:
                ((Handler) this.target).removeCallbacks(this);
                this.cancelled = true;
                break;
            default:
                // The flag is set before the scheduler is disposed, so a later run skips the task.
                this.cancelled = true;
                ((AbstractScheduler) this.target).dispose();
                break;
        }
    }

    @Override
    public final boolean isDisposed() {
        switch (this.kind) {
            case 0:
                return this.cancelled;
            default:
                return this.cancelled;
        }
    }
}
