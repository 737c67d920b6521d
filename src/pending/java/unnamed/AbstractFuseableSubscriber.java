/*
 * Base for a subscriber that sits between an upstream Subscription and a downstream Predicate and
 * presents itself downstream as the subscription. onSubscribe stores upstream, plus its queue view
 * when upstream is fuseable. Queue, request and cancel calls are forwarded to those stored
 * objects. The done flag lets only the first terminal signal reach downstream.
 */
package unnamed;

public abstract class AbstractFuseableSubscriber implements Predicate, FuseableSubscription {
    public final Predicate downstream;
    public Subscription upstream;
    public boolean done;
    public FuseableSubscription queueSubscription;
    public int sourceMode;

    public AbstractFuseableSubscriber(Predicate downstream) {
        this.downstream = downstream;
    }

    @Override
    public final void onSubscribe(Subscription s) {
        // Both fields are set before downstream.onSubscribe, so requests made by downstream during
        // that call already reach upstream.
        if (SubscriptionChecks.validate(this.upstream, s)) {
            this.upstream = s;
            if (s instanceof FuseableSubscription) {
                this.queueSubscription = (FuseableSubscription) s;
            }

            this.downstream.onSubscribe(this);
        }

    }

    @Override
    public final void onError(Throwable t) {
        if (this.done) {
            // After a terminal signal, later errors go to AbstractCollectingVisitor.onError
            // instead of downstream.
            AbstractCollectingVisitor.onError(t);
        } else {
            this.done = true;
            this.downstream.onError(t);
        }
    }

    @Override
    public final void onComplete() {
        if (!this.done) {
            this.done = true;
            this.downstream.onComplete();
        }
    }

    public final int requestFusionInternal(int mode) {
        FuseableQueue qs = this.queueSubscription;
        // Fusion is refused (0) when upstream is not fuseable or when bit 4 of the mode is set; a
        // non-zero granted mode is stored in sourceMode.
        if (qs != null && (mode & 4) == 0) {
            int m = qs.requestFusion(mode);
            if (m != 0) {
                this.sourceMode = m;
            }

            return m;
        } else {
            return 0;
        }
    }

    @Override
    public int requestFusion(int mode) {
        return this.requestFusionInternal(mode);
    }

    @Override
    public final boolean offer(Object value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    /**
     * Valid only when upstream was fuseable, since queueSubscription stays null otherwise.
     */
    @Override
    public final boolean isEmpty() {
        return this.queueSubscription.isEmpty();
    }

    @Override
    public final void clear() {
        this.queueSubscription.clear();
    }

    @Override
    public final void request(long n) {
        this.upstream.request(n);
    }

    @Override
    public final void cancel() {
        this.upstream.cancel();
    }
}
