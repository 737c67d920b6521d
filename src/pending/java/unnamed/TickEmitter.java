/*
 * Runnable that, on each run before disposal, sends the observer the next Long from a counter
 * starting at 0. The AtomicReference it extends holds the disposal state, which DisposableHelper
 * sets and isDisposed reads.
 */
package unnamed;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

public final class TickEmitter extends AtomicReference implements Disposable, Runnable {
    private static final long serialVersionUID = 346773832286157679L;
    public long counter;
    public final Observer emitter;

    public TickEmitter(Observer observer) {
        this.emitter = observer;
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public final boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (get() != DisposableHelper.DISPOSED) {
            // The value is boxed before the increment, so the first run emits 0 and leaves counter
            // at 1.
            Long valueOf = Long.valueOf(this.counter);
            this.counter++;
            this.emitter.onNext(valueOf);
        }
    }
}
