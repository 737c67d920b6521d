/*
 * Maps each upstream item to a CompletableSource, subscribes a new inner observer to it, and
 * signals downstream once the counted sources are done. The inherited AtomicInteger counts active
 * sources: it starts at 1 for the upstream, each onNext adds one, and each onComplete, or onError
 * with delayErrors, subtracts one, so zero means all are done. Errors gather in errors; with
 * delayErrors they wait for that zero, otherwise the first one disposes everything and is reported
 * at once. Inner observers are tracked in inners so that dispose can cancel them together.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class FlatMapCompletableSubscriber
        extends AtomicInteger
        implements Disposable, Observer {

    private static final long serialVersionUID = 8443155186132538303L;

    public final Downstream downstream;
    public final Mapper mapper;
    public final CompositeDisposable inners;

    public final boolean delayErrors;

    public final ErrorCollector errors;

    public Disposable upstream;

    public volatile boolean cancelled;

    public FlatMapCompletableSubscriber(Downstream subscriber, Mapper mapper, boolean delayErrors) {
        this.downstream = subscriber;
        this.mapper = mapper;
        this.delayErrors = delayErrors;
        this.errors = new ErrorCollector();
        this.inners = new CompositeDisposable();
        // The starting 1 stands for the upstream itself, so the count stays above zero until the
        // upstream's own completion is counted down.
        this.lazySet(1);
    }

    @Override
    public final void onSubscribe(Disposable d) {
        // Only when validate accepts d does it become upstream and downstream receive this as its
        // handle.
        if (Disposables.validate(upstream, d)) {
            upstream = d;

            downstream.onSubscribe(this);
        }
    }

    @Override
    public final void onNext(Object t) {
        CompletableSource cs;

        try {
            Object apply = mapper.apply(t);
            // A mapper failure or a null result cancels upstream and goes through onError, so it
            // follows the same delayErrors rules as any other error.
            Big5Decoder.requireNonNull(apply, "The mapper returned a null CompletableSource");
            cs = (CompletableSource) apply;
        } catch (Throwable e) {
            ObjectsUtil.throwIfFatal(e);
            upstream.dispose();
            onError(e);
            return;
        }

        // Counts the new inner source before subscribing, so its completion cannot bring the count
        // to zero early.
        getAndIncrement();

        InnerObserver inner = new InnerObserver(this);

        if (!cancelled && inners.add(inner)) {
            cs.subscribe(inner);
        }
    }

    @Override
    public final void onError(Throwable t) {
        // addThrowable returning false means errors can take no more, so the throwable goes to
        // ContextColors.onError instead.
        if (errors.addThrowable(t)) {
            if (delayErrors) {
                if (decrementAndGet() == 0) {
                    downstream.onError(errors.terminate());
                }
            } else {
                dispose();
                // getAndSet(0) zeroes the count, so a later decrement reaches -1 rather than 0 and
                // downstream is not signalled twice.
                if (getAndSet(0) > 0) {
                    downstream.onError(errors.terminate());
                }
            }
        } else {
            ContextColors.onError(t);
        }
    }

    @Override
    public final void onComplete() {
        if (decrementAndGet() == 0) {
            // A non-null result from terminate means errors were collected while waiting, so they
            // are reported instead of completion.
            Throwable ex = errors.terminate();
            if (ex != null) {
                downstream.onError(ex);
            } else {
                downstream.onComplete();
            }
        }
    }

    @Override
    public final void dispose() {
        cancelled = true;
        upstream.dispose();
        inners.dispose();
    }

    @Override
    public final boolean isDisposed() {
        // Disposed state follows the upstream handle alone.
        return upstream.isDisposed();
    }
}
