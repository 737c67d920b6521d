/*
 * Wraps a downstream Observer, forwarding subscription and errors to it; it keeps the upstream
 * Disposable so dispose cancels both this subscriber and its source.
 */
package unnamed;

public final class ResultSubscriber2 extends BaseSubscriber implements ResultObserver {

    public Disposable upstream;

    @Override public final void onError(Throwable t) {
        // If any bit of mask 54 is already set, the error goes to RxJavaPlugins.onError instead of
        // downstream.
        if ((get() & 54) != 0) {
            RxJavaPlugins.onError(t);
            return;
        }
        lazySet(2);

        actual.onError(t);
    }

    @Override public final void onSubscribe(Disposable d) {
        if (DisposableHelper.validate(upstream, d)) {
            upstream = d;
            actual.onSubscribe(this);
        }
    }

    @Override public final void dispose() {
        super.dispose();
        upstream.dispose();
    }

    public ResultSubscriber2(Observer actual) {
        super(actual);
    }

    private static final long serialVersionUID = 3786543492451018833L;
}
