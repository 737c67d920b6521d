/*
 * Watches one inner source on behalf of a DebouncingObserver and, on its first item or completion,
 * hands the stored value to the parent's downstream. The value goes out only if this observer's
 * index still equals the parent's current index, which lets a newer observer supersede it. The
 * upstream reference keeps the subscription so it can be disposed. The done flag blocks repeated
 * signals, and the fired flag makes emit run at most once.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class OnceObserver implements StreamObserver, DisposableResource {

    public final AtomicReference upstream = new AtomicReference<>();
    public final DebouncingObserver parent;
    public final long index;
    public final Object value;

    public final AtomicBoolean fired = new AtomicBoolean();

    public OnceObserver(DebouncingObserver parent, long index, Object value) {
        this.parent = parent;
        this.index = index;
        this.value = value;
    }

    @Override
    public void onSubscribe(DisposableResource next) {
        AtomicReference upstream = this.upstream;
        NullChecks.requireNonNull(next, "next is null");
        // only the first subscription is kept; a later one is disposed and reported
        while (!upstream.compareAndSet(null, next)) {
            if (upstream.get() == null) {
                continue;
            }
            next.dispose();
            if (upstream.get() != DisposalState.DISPOSED) {
                String name = OnceObserver.class.getName();
                ContextColors.reportError(new IllegalSubscriptionException("It is not allowed to subscribe with a(n) " + name
                        + " multiple times. Please create a fresh instance of " + name
                        + " and subscribe that to the target source instead."));
            }
            break;
        }
    }

    @Override
    public void onNext(Object t) {
        if (done) {
            return;
        }
        done = true;
        // Disposes upstream before emitting, because one item is enough and further items are not
        // wanted.
        dispose();
        emit();
    }

    @Override
    public void onError(Throwable t) {
        if (done) {
            // Errors after termination cannot go downstream, so they are sent to the global error
            // reporter.
            ContextColors.reportError(t);
            return;
        }
        done = true;
        parent.onError(t);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        // we need to signal the downstream and must do so only once
        done = true;
        emit();
    }

    @Override
    public void dispose() {
        DisposalState.dispose(upstream);
    }

    @Override
    public boolean isDisposed() {
        return upstream.get() == DisposalState.DISPOSED;
    }

    public boolean done;

    public final void emit() {
        // The atomic flag ensures a single emission even if onNext and onComplete race. For
        // example, with index 5 and a parent index already moved to 6, nothing is sent.
        if (fired.compareAndSet(false, true)) {
            DebouncingObserver parent = this.parent;
            if (index == parent.index) {
                parent.downstream.onNext(value);
            }
        }
    }
}
