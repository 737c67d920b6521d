/*
 * Forwards only the element at a zero-based index, then cancels upstream and completes. If
 * upstream completes first, it emits the fallback value when one is set, completes empty when
 * errorOnEmpty is false, or signals NoSuchElementException. The done flag blocks every signal
 * after the terminal one.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class ElementAtSubscriber implements Observer, Disposable {
    public final Observer downstream;
    public final long index;
    public final Object value;
    public final boolean errorOnEmpty;
    public Disposable upstream;
    public long count;
    public boolean done;

    public ElementAtSubscriber(Observer downstream, long index, Object value, boolean errorOnEmpty) {
        this.downstream = downstream;
        this.index = index;
        this.value = value;
        this.errorOnEmpty = errorOnEmpty;
    }

    @Override
    public final void onNext(Object t) {
        if (done) {
            return;
        }
        // Example: with index 2, elements a, b and c arrive while count is 0, 1 and 2; only c
        // matches, and count never moves past the index.
        long currentIndex = count;
        if (currentIndex == index) {
            done = true;
            // Upstream is cancelled before emitting, so it stops producing while downstream
            // handles the result.
            upstream.cancel();
            downstream.onNext(t);
            downstream.onComplete();
            return;
        }
        count = currentIndex + 1L;
    }

    @Override
    public final void onError(Throwable e) {
        if (done) {
            // An error that arrives after termination goes to ContextColors.onError, because
            // downstream has already finished.
            ContextColors.onError(e);
            return;
        }
        done = true;
        downstream.onError(e);
    }

    @Override
    public final void onSubscribe(Disposable d) {
        if (Disposables.validate(upstream, d)) {
            upstream = d;
            downstream.onSubscribe(this);
        }
    }

    @Override
    public final boolean isDisposed() {
        return upstream.isDisposed();
    }

    @Override
    public final void cancel() {
        upstream.cancel();
    }

    @Override
    public final void onComplete() {
        if (done) {
            return;
        }
        done = true;
        // A non-null value takes priority even when errorOnEmpty is true; the error path needs
        // both no fallback and errorOnEmpty.
        if (value != null || !errorOnEmpty) {
            if (value != null) {
                downstream.onNext(value);
            }
            downstream.onComplete();
        } else {
            downstream.onError(new NoSuchElementException());
        }
    }
}
