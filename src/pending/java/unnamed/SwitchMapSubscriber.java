/*
 * For each upstream value, disposes the current inner, maps the value to a new source and
 * subscribes a fresh QX inner to it, so only the newest source stays attached. The inner is held
 * in an atomic reference, and index counts values so each inner carries the number of the value
 * that made it. Completion calls e on any current inner and passes the reference to hs.a before
 * completing downstream.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class SwitchMapSubscriber implements KY,
        fs {

    public final KY downstream;
    public final mC mapper;
    public final AtomicReference innerSubscriber = new AtomicReference();
    public fs upstream;
    public volatile long index;
    public boolean done;

    public SwitchMapSubscriber(SerializedObserver downstream,
                               mC mapper) {
        this.downstream = downstream;
        this.mapper = mapper;
    }

    @Override
    public final void a() {
        if (done) {
            return;
        }
        done = true;

        AtomicReference atomicReference = innerSubscriber;
        fs current = (fs) atomicReference.get();
        // If the slot already holds the DISPOSED marker, downstream is not completed here.
        if (current == hs.DISPOSED) {
            return;
        }

        QX switchMapInnerSubscriber =
                (QX) current;
        if (switchMapInnerSubscriber != null) {
            switchMapInnerSubscriber.e();
        }
        hs.a(atomicReference);

        downstream.a();
    }

    @Override
    public final void b(Throwable th) {
        hs.a(innerSubscriber);
        downstream.b(th);
    }

    @Override
    public final void c(fs disposable) {
        if (hs.f(upstream, disposable)) {
            this.upstream = disposable;

            downstream.c(this);
        }
    }

    @Override
    public final void d() {
        upstream.d();
        hs.a(this.innerSubscriber);
    }

    @Override
    public final void f(Object value) {
        if (done) {
            return;
        }

        // index is bumped before switching, so the first value gets 1 and each new inner is given
        // the count of the value it came from.
        long newIndex = index + 1;
        index = newIndex;

        AtomicReference atomicReference = this.innerSubscriber;
        fs current = (fs) atomicReference.get();
        if (current != null) {
            current.d();
        }


        LX observableSource;
        try {
            // A throw from the mapper or from the check on its result disposes this subscriber and
            // sends the error downstream, so no inner is created.
            Object apply = mapper.d(value);
            ct0.H(apply, "The ObservableSource supplied is null");
            observableSource =
                    (LX) apply;
        } catch (Throwable th) {
            Vk.i0(th);
            d();
            downstream.b(th);
            return;
        }

        QX inner =
                new QX(this, newIndex, value);

        // The new inner is installed only while the slot still holds the one just disposed; if
        // another thread replaced it, this value is dropped without subscribing.
        while (!atomicReference.compareAndSet(current, inner)) {
            if (atomicReference.get() != current) {
                return;
            }
        }

        observableSource.g(inner);
    }

    @Override
    public final boolean i() {
        return upstream.i();
    }
}
