/*
 * Single observer that forwards the one success value or error to the Consumer passed for it. The
 * AtomicReference it extends holds the upstream Disposable; onSubscribe stores it, and dispose or
 * either terminal callback replaces it with the DISPOSED marker. Errors thrown by either consumer
 * are sent to the global RxJavaPlugins handler, because the stream has already ended.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * The reference holds the upstream Disposable; DisposableHelper.DISPOSED marks it terminated.
 */
public final class CallbackObserver extends AtomicReference<Disposable> implements SingleObserver<Object>, Disposable {
    private static final long serialVersionUID = -7012088219455310787L;
    public final Consumer errorObserver;
    public final Consumer successObserver;

    public CallbackObserver(Consumer successObserver, Consumer errorObserver) {
        this.successObserver = successObserver;
        this.errorObserver = errorObserver;
    }

    @Override
    public final void onError(Throwable error) {
        // The marker is set before the consumer runs, so isDisposed is already true inside the
        // callback and a later dispose finds nothing left to cancel.
        lazySet(DisposableHelper.DISPOSED);
        try {
            errorObserver.accept(error);
        } catch (Throwable callbackError) {
            // Fatal throwables are rethrown here; any other failure is reported together with the
            // original error, so neither is lost.
            Exceptions.throwIfFatal(callbackError);
            RxJavaPlugins.onError(new CompositeException(error, callbackError));
        }
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        // Only the first upstream is kept; if a reference is already present or disposed, setOnce
        // disposes the new Disposable instead of storing it.
        DisposableHelper.setOnce(this, disposable);
    }

    @Override
    public final void dispose() {
        // Atomically swaps in DISPOSED and disposes whatever upstream was stored, so a later
        // onSubscribe is cancelled at once.
        DisposableHelper.dispose(this);
    }

    @Override
    public final boolean isDisposed() {
        // True after dispose and after either terminal callback, because all three leave the
        // DISPOSED marker.
        return get() == DisposableHelper.DISPOSED;
    }

    @Override
    public final void onSuccess(@NonNull Object t) {
        lazySet(DisposableHelper.DISPOSED);
        try {
            successObserver.accept(t);
        } catch (Throwable error) {
            Exceptions.throwIfFatal(error);
            // A throwing success consumer cannot be passed to errorObserver, because the observer
            // has already terminated.
            RxJavaPlugins.onError(error);
        }
    }
}
