/*
 * Waits for a single success value, maps it to a Flowable and subscribes itself to that Flowable,
 * forwarding its items, errors and completion to the downstream. The inherited AtomicLong holds
 * demand requested before the inner subscription exists. setSubscription hands that stored demand
 * to the inner subscription once it arrives.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class SingleFlatMapSubscriber extends AtomicLong implements ResultObserver, Predicate, Subscription {


    private static final long serialVersionUID = 7759721921468635667L;

    public final Predicate downstream;
    public final Consumer mapper;

    public SingleFlatMapSubscriber(Predicate actual, Consumer mapper) {
        this.downstream = actual;
        this.mapper = mapper;
        this.inner = new AtomicReference<Subscription>();
    }

    public final AtomicReference<Subscription> inner;

    public Disposable upstream;

    @Override
    public void onSubscribe(Disposable d) {
        this.upstream = d;
        // The downstream gets this object as its subscription as soon as the single source
        // subscribes, so it can request or cancel before the Flowable exists.
        downstream.setSubscription(this);
    }

    @Override
    public void onComplete() {
        downstream.onComplete();
    }

    @Override
    public void onError(Throwable e) {
        downstream.onError(e);
    }

    @Override
    public void onNext(Object t) {
        downstream.onNext(t);
    }

    @Override
    public void onSuccess(Object value) {
        Flowable f;
        try {
            f = (Flowable) mapper.apply(value);
            Big5Decoder.requireNonNull(f, "the mapper returned a null Publisher");
        } catch (Throwable e) {
            ObjectsUtil.throwIfFatal(e);
            downstream.onError(e);
            return;
        }
        ((FlowableBase) f).subscribe(this);
    }

    @Override
    public void setSubscription(Subscription s) {
        if (SubscriptionHelper.setOnce(this.inner, s)) {
            // forward requests made before the inner subscription arrived
            long pending = getAndSet(0L);
            if (pending != 0L) {
                s.request(pending);
            }
        }
    }

    @Override
    public void cancel() {
        // Cancelling stops both stages: the single source and the inner subscription.
        upstream.dispose();
        SubscriptionHelper.cancel(inner);
    }

    @Override
    public void request(long n) {
        SubscriptionHelper.deferredRequest(inner, this, n);
    }

}
