/*
 * Broadcasts each event to the observers registered when it arrives. The observers sit in an
 * AtomicReference to an array that is replaced on every change and never edited in place.
 * subscribeActual and remove swap in copied arrays with compareAndSet, so onNext can walk whatever
 * array it read without locking. A terminal call swaps in TERMINATED, storing any error first, so
 * later subscribers get that terminal event replayed instead of being added.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class EventPublisher extends AbstractKeyAdapter {
    /**
     * Both arrays are empty but are distinct instances, and the code tells them apart by identity:
     * TERMINATED marks a finished publisher, EMPTY a live one with no observers.
     */
    public static final CancellableSubscription[] TERMINATED = new CancellableSubscription[0];
    public static final CancellableSubscription[] EMPTY = new CancellableSubscription[0];

    /**
     * Written before the swap to TERMINATED, so a subscriber that reads TERMINATED through the
     * atomic reference also sees it; null there means the publisher completed.
     */
    public Throwable error;
    public final AtomicReference subscribers = new AtomicReference(EMPTY);

    @Override
    public final void onComplete() {
        AtomicReference subscribers = this.subscribers;
        if (subscribers.get() == TERMINATED) return;
        // getAndSet hands the live array to only one terminal call; a racing second call gets the
        // empty TERMINATED array and delivers nothing.
        for (CancellableSubscription subscription : (CancellableSubscription[]) subscribers.getAndSet(TERMINATED)) {
            if (!subscription.get()) subscription.subscriber.onComplete();
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        Big5Decoder.requireNonNull(throwable, "onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        AtomicReference subscribers = this.subscribers;
        if (subscribers.get() == TERMINATED) {
            ContextColors.onError(throwable);
            return;
        }
        this.error = throwable;
        for (CancellableSubscription subscription : (CancellableSubscription[]) subscribers.getAndSet(TERMINATED)) {
            // A subscription whose get() reports true receives no more events, so its error goes
            // to ContextColors.onError rather than being dropped.
            if (subscription.get())
                ContextColors.onError(throwable);
            else
                subscription.subscriber.onError(throwable);
        }
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        if (this.subscribers.get() == TERMINATED) disposable.dispose();
    }

    @Override
    public final void onNext(Object obj) {
        Big5Decoder.requireNonNull(obj, "onNext called with null. Null values are generally not allowed in 2.x operators and sources.");
        // Iterates a snapshot; observers added or removed during the loop are affected from the
        // next event on.
        for (CancellableSubscription subscription : (CancellableSubscription[]) this.subscribers.get()) {
            if (!subscription.get()) subscription.subscriber.onNext(obj);
        }
    }

    @Override
    public final void subscribeActual(Observer observer) {
        CancellableSubscription subscription = new CancellableSubscription(observer, this);
        // onSubscribe runs before the observer is added and may already set the subscription's
        // flag; the check after a successful compareAndSet takes it out again.
        observer.onSubscribe(subscription);
        while (true) {
            AtomicReference subscribers = this.subscribers;
            CancellableSubscription[] current = (CancellableSubscription[]) subscribers.get();
            if (current == TERMINATED) break;
            int length = current.length;
            // With two observers, for example, the new array has length 3 and the new subscription
            // sits at index 2.
            CancellableSubscription[] updated = new CancellableSubscription[length + 1];
            System.arraycopy(current, 0, updated, 0, length);
            updated[length] = subscription;
            do {
                if (subscribers.compareAndSet(current, updated)) {
                    if (subscription.get()) remove(subscription);
                    return;
                }
            } while (subscribers.get() == current);
        }
        // Already terminated: replay the terminal event
        Throwable error = this.error;
        if (error != null)
            observer.onError(error);
        else
            observer.onComplete();
    }

    public final void remove(CancellableSubscription subscription) {
        AtomicReference subscribers;
        CancellableSubscription[] current;
        CancellableSubscription[] updated;
        int index;
        boolean done;
        do {
            subscribers = this.subscribers;
            current = (CancellableSubscription[]) subscribers.get();
            if (current == TERMINATED || current == (updated = EMPTY)) return;
            int length = current.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    index = -1;
                    break;
                } else if (current[i] == subscription) {
                    index = i;
                    break;
                } else
                    i++;
            }
            if (index < 0) return;
            // A last observer leaves the shared EMPTY instance, so identity checks against EMPTY
            // keep working.
            if (length == 1)
                updated = EMPTY;
            else {
                updated = new CancellableSubscription[length - 1];
                System.arraycopy(current, 0, updated, 0, index);
                // Removing index 1 of 4 copies element 0, then elements 2 and 3 into slots 1 and
                // 2, giving length 3.
                System.arraycopy(current, index + 1, updated, index, (length - index) - 1);
            }
            while (true) {
                if (subscribers.compareAndSet(current, updated)) {
                    done = true;
                    break;
                }
                // Another thread replaced the array, so the outer loop searches the new one.
                if (subscribers.get() != current) {
                    done = false;
                    break;
                }
            }
        } while (!done);
    }
}
