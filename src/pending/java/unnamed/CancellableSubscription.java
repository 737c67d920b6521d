/*
 * Links an Observer to the EventPublisher it joined. Disposing flips the inherited atomic flag and
 * detaches the subscription from the publisher.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * {@link Disposable} for an {@link Observer} that removes itself from its {@link EventPublisher}
 * when disposed.
 */
public final class CancellableSubscription
        extends AtomicBoolean
        implements Disposable {
    private static final long serialVersionUID = 3562861878281475070L;
    public final Observer subscriber;

    public final EventPublisher parent;


    public CancellableSubscription(Observer subscriber, EventPublisher parent) {
        this.subscriber = subscriber;
        this.parent = parent;
    }


    @Override
    public final void dispose() {
        // compareAndSet lets only the first dispose call, even across threads, remove the
        // subscription, and later calls do nothing.
        if (compareAndSet(false, true)) {
            parent.remove(this);
        }
    }


    @Override
    public final boolean isDisposed() {
        return get();
    }
}
