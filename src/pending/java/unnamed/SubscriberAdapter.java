/*
 * Bridges a stream observer to a downstream subscriber. Events are forwarded unchanged.
 * onSubscribe stores the upstream disposable and gives this adapter to the downstream as its
 * request handle, and cancel disposes that stored resource.
 */
package unnamed;

public final class SubscriberAdapter implements StreamObserver, RequestHandle {
    public DisposableResource subscription;
    public final DownstreamSubscriber downstream;

    public SubscriberAdapter(DownstreamSubscriber downstream) {
        this.downstream = downstream;
    }

    @Override
    public final void onComplete() {
        this.downstream.onComplete();
    }

    @Override
    public final void onNext(Object obj) {
        this.downstream.onNext(obj);
    }

    @Override
    public final void cancel() {
        // Relies on onSubscribe having run first, because subscription stays null until then.
        this.subscription.dispose();
    }

    @Override
    public final void onSubscribe(DisposableResource disposable) {
        this.subscription = disposable;
        this.downstream.onSubscribe(this);
    }

    @Override
    public final void onError(Throwable throwable) {
        this.downstream.onError(throwable);
    }

    /**
     * The requested count is ignored, so items reach the downstream regardless of demand.
     */
    @Override
    public final void request(long count) {
    }
}
