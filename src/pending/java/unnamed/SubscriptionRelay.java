/*
 * Relay that passes every upstream signal to the downstream subscriber unchanged. It hands itself
 * to the downstream as its handle, so downstream cancellation disposes the upstream subscription.
 */
package unnamed;

public final class SubscriptionRelay implements SourceObserver, UpstreamHandle {
    public StreamHandle subscription;
    public final DownstreamSubscriber downstream;

    public SubscriptionRelay(DownstreamSubscriber downstream) {
        this.downstream = downstream;
    }

    @Override
    public final void onComplete() {
        this.downstream.onComplete();
    }

    @Override
    public final void onError(Throwable error) {
        this.downstream.onError(error);
    }

    @Override
    public final void onSubscribe(StreamHandle subscription) {
        this.subscription = subscription;
        this.downstream.onSubscribe(this);
    }

    @Override
    public final void cancel() {
        // Needs onSubscribe to have stored the subscription first.
        this.subscription.dispose();
    }

    /**
     * Demand is ignored, and items arrive as upstream emits them.
     */
    @Override
    public final void request(long amount) {
    }

    @Override
    public final void onNext(Object item) {
        this.downstream.onNext(item);
    }
}
