package unnamed;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The reference holds the upstream Disposable; Disposables.DISPOSED marks it terminated.
 */
public final class CallbackObserver extends AtomicReference implements ResultObserver, Disposable {
    private static final long serialVersionUID = -7012088219455310787L;
    public final Acceptor errorObserver;
    public final Acceptor successObserver;

    public CallbackObserver(Acceptor successObserver, Acceptor errorObserver) {
        this.successObserver = successObserver;
        this.errorObserver = errorObserver;
    }

    @Override
    public final void onError(Throwable error) {
        // Marked disposed before the callback runs, so isDisposed is already true inside it. A
        // non-fatal callback failure is reported paired with the original error.
        lazySet(Disposables.DISPOSED);
        try {
            errorObserver.accept(error);
        } catch (Throwable callbackError) {
            ErrorLogger.throwIfFatal(callbackError);
            ContextColors.reportUnhandled(new ErrorPair(error, callbackError));
        }
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        // Only the first disposable is accepted.
        Disposables.setOnce(this, disposable);
    }

    @Override
    public final void dispose() {
        Disposables.dispose(this);
    }

    @Override
    public final boolean isDisposed() {
        return get() == Disposables.DISPOSED;
    }

    @Override
    public final void onSuccess(@NonNull Object t) {
        // Terminates before the callback. Fatal errors are rethrown; others are reported.
        lazySet(Disposables.DISPOSED);
        try {
            successObserver.accept(t);
        } catch (Throwable error) {
            ErrorLogger.throwIfFatal(error);
            ContextColors.reportUnhandled(error);
        }
    }
}
