/*
 * Maps each upstream item to an ObservableSource and subscribes each such source to one shared
 * inner observer, in the order the items were queued. Items wait either in a BoundedQueue sized by
 * prefetch or, when the upstream supports fusion, in the upstream's own queue. The inherited
 * AtomicInteger counts pending drain requests. Only the caller that raises it from zero runs the
 * drain loop, while other callers just increment it and return. The active flag stops polling
 * while an inner source runs, and the downstream completes once done is set and a poll comes back
 * empty.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class ConcatMapObserver extends AtomicInteger implements Observer, Disposable {

    private static final long serialVersionUID = 8828587559905699186L;
    public final Observer downstream;
    public final int prefetch;

    public Indexed queue;

    public Disposable upstream;
    public final Consumer mapper;

    public final ConcatMapInner inner;

    public int fusionMode;

    public volatile boolean disposed;

    public volatile boolean done;

    public volatile boolean active;

    public ConcatMapObserver(SerializingObserver actual, Consumer mapper, int prefetch) {
        this.downstream = actual;
        this.mapper = mapper;
        this.prefetch = prefetch;
        this.inner = new ConcatMapInner(actual, this);
    }

    @Override
    public final void onComplete() {
        if (done) {
            return;
        }
        done = true;
        drain();
    }

    @Override
    public final void onError(Throwable t) {
        if (done) {
            // An error that arrives after done is not forwarded downstream; it is handed to
            // ContextColors.reportError instead.
            ContextColors.reportError(t);
            return;
        }
        done = true;
        dispose();
        downstream.onError(t);
    }

    @Override
    public final void onSubscribe(Disposable d) {
        if (Disposables.setOnce(upstream, d)) {
            this.upstream = d;

            if (d instanceof FusableDisposable) {
                IndexMapper qd = (FusableDisposable) d;

                // 3 asks for either synchronous (1) or asynchronous (2) fusion
                int m = qd.mapIndex(3);
                if (m == 1) {
                    fusionMode = m;
                    queue = qd;
                    // In synchronous fusion the upstream queue signals its end with an empty poll,
                    // so done is set at once and drain can complete as soon as it sees an empty
                    // result.
                    done = true;

                    downstream.onSubscribe(this);

                    drain();
                    return;
                }
                if (m == 2) {
                    fusionMode = m;
                    queue = qd;

                    downstream.onSubscribe(this);

                    return;
                }
            }

            queue = new BoundedQueue(prefetch);

            downstream.onSubscribe(this);
        }
    }

    @Override
    public final void dispose() {
        disposed = true;
        Disposables.dispose(inner);
        upstream.dispose();
        // The queue is cleared here only if no drain loop is running; otherwise the running loop
        // sees disposed on its next pass and clears it itself.
        if (getAndIncrement() == 0) {
            queue.clear();
        }
    }

    public final void drain() {
        if (getAndIncrement() != 0) {
            return;
        }
        do {
            if (disposed) {
                queue.clear();
                return;
            }
            // only one inner source is subscribed at a time
            if (!active) {
                // done is read before polling: if it was already true and the poll then comes back
                // empty, no further item can arrive, so completing is correct.
                boolean d = done;
                Object t;
                try {
                    t = queue.poll();
                } catch (Throwable ex) {
                    ObjectsUtil.throwIfFatal(ex);
                    dispose();
                    queue.clear();
                    downstream.onError(ex);
                    return;
                }
                boolean empty = t == null;
                if (d && empty) {
                    disposed = true;
                    downstream.onComplete();
                    return;
                }
                if (!empty) {
                    ObservableSource source;
                    try {
                        Object mapped = mapper.apply(t);
                        Big5Decoder.requireNonNull(mapped, "The mapper returned a null ObservableSource");
                        source = (ObservableSource) mapped;
                    } catch (Throwable ex) {
                        ObjectsUtil.throwIfFatal(ex);
                        dispose();
                        queue.clear();
                        downstream.onError(ex);
                        return;
                    }
                    active = true;
                    source.subscribe(inner);
                }
            }
        } while (decrementAndGet() != 0);
    }

    @Override
    public final void onNext(Object t) {
        if (done) {
            return;
        }
        // In fused modes the item already sits in the upstream queue, so onNext only triggers a
        // drain.
        if (fusionMode == 0) {
            queue.offer(t);
        }
        drain();
    }

    @Override
    public final boolean isDisposed() {
        return disposed;
    }

}
