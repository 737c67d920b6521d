/*
 * Subscription that emits one fixed value and then completes on the first positive request; cancel
 * does nothing.
 */
package unnamed;

public final class SingleEmitRequest implements Subscription {
    public final SourceObservable subscriber;
    public final Object value;
   public boolean requested;

    public SingleEmitRequest(SourceObservable actual, Object value) {
        this.value = value;
        this.subscriber = actual;
    }

    @Override
    public final void cancel() {
    }

    @Override
    public final void request(long n) {
        // The flag turns later requests into no-ops, so the value is emitted at most once; a
        // request of n at or below zero is ignored.
        if (n > 0 && !requested) {
            requested = true;
            Object value = this.value;
            SourceObservable subscriber = this.subscriber;
            subscriber.emit(value);
            subscriber.complete();
        }
    }
}
