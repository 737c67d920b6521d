/*
 * Passes each item on as onSuccess unless disposed, then decrements the outstanding request count.
 */
package unnamed;

public final class LimitedSubscriber
        extends BaseEmitter {

    private static final long serialVersionUID = 3776720187248809713L;

    public LimitedSubscriber(SourceObservable sourceObservable) {
        super(sourceObservable);
    }

    @Override
    public final void onNext(Object object) {
        if (!disposable.isDisposed()) {
            downstream.onSuccess(object);

            long requestedValue;
            // Compare-and-set retries when other threads change the count. A count of zero is left
            // at zero, never made negative.
            do {
                requestedValue = get();
                if (requestedValue == 0L) {
                    break;
                }
            } while (!compareAndSet(requestedValue, requestedValue - 1L));
        }
    }
}
