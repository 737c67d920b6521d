package unnamed;

import io.reactivex.Observer;
import io.reactivex.internal.fuseable.QueueDisposable;

public enum EmptyDisposable implements QueueDisposable {
    /**
     * Represents a disposed Disposable instance and indicates
     * a state of having been disposed (isDisposed() returns true)
     */
    INSTANCE,
    /**
     * Represents a stateless, non-emitting and empty disposable that
     * indicates a state of not being disposed (isDisposed() returns false).
     */
    NEVER;

    /**
     * Completes the {@link Observer}.
     *
     * @param s the target Observer
     */
    public static void complete(Observer s) {
        // onSubscribe comes before the terminal signal, as the Observer protocol requires.
        s.onSubscribe(INSTANCE);
        s.onComplete();
    }

    /**
     * Signals the error to the {@link Observer}.
     *
     * @param e the error instance
     * @param s the target Observer
     */
    public static void error(Throwable e, Observer s) {
        s.onSubscribe(INSTANCE);
        s.onError(e);
    }

    @Override
    public final boolean isDisposed() {
        // Only INSTANCE reports disposed; NEVER stays undisposed because dispose does nothing.
        return this == INSTANCE;
    }

    @Override
    public final void dispose() {
        // deliberately no op
    }

    @Override
    public final boolean isEmpty() {
        return true;
    }

    @Override
    public final void clear() {
        // deliberately no op
    }

    @Override
    public final boolean offer(Object v) {
        // The queue is always empty, so nothing may be offered into it.
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public final boolean offer(Object v1, Object v2) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public final Object poll() {
        return null;
    }

    @Override
    public final int requestFusion(int mode) {
        // Grants mode 2 only when it is requested; poll always returns null and isEmpty always returns true.
        return mode & 2;
    }
}
