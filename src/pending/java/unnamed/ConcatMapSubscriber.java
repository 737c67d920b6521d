/*
 * Concatenates sources produced by mapping each queued upstream value with b. f() drains queue g,
 * turns values into fo2 sources and gives each to inner a, with k set while one is active. Inner
 * values reach downstream through b(Object), which uses this object's own integer as a 0/1 gate so
 * an emission and an error never overlap. wip lets only the caller that raises it from zero run
 * the drain loop.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

public final class ConcatMapSubscriber extends v01 {

    private static final long serialVersionUID = 7898995095634264146L;
    public final n21 downstream;
    public final AtomicInteger wip;

    public ConcatMapSubscriber(n21 s) {
        downstream = s;
        this.wip = new AtomicInteger();
    }

    @Override
    public final void g() {
        downstream.p(this);
    }

    @Override
    public final void b(Object t) {
        // The gate opens only while it is 0. If an error arrives mid-emission, its getAndIncrement
        // finds 1 and sends nothing; the CAS back to 0 then fails, so this caller sends j.b()
        // instead.
        if (get() == 0 && compareAndSet(0, 1)) {
            downstream.c(t);
            if (!compareAndSet(1, 0)) {
                downstream.onError(
                        j.b());
            }
        }
    }

    @Override
    public final void d(Throwable error) {
        // When j.a accepts the error, upstream e is cancelled and the error is sent only if no
        // emission holds the gate; a rejected error goes to qy2.y.
        if (j.a(error)) {
            e.cancel();
            if (getAndIncrement() == 0) {
                downstream.onError(
                        j
                                .b());
            }
        } else {
            qy2.y(error);
        }
    }

    @Override
    public final void onError(Throwable error) {
        if (j.a(error)) {
            a.cancel();
            if (getAndIncrement() == 0) {
                downstream.onError(
                        j
                                .b());
            }
        } else {
            qy2.y(error);
        }
    }

    @Override
    public final void e(long n) {
        a.e(n);
    }

    @Override
    public final void cancel() {
        if (!i) {
            i = true;
            a.cancel();
            e.cancel();
        }
    }

    @Override
    public final void f() {
        if (wip.getAndIncrement() == 0) {
            for (; ; ) {
                if (i) {
                    return;
                }

                // Values are polled only while no inner source is active. h is read before poll,
                // so done together with an empty queue means no value can still arrive.
                if (!k) {
                    boolean done = h;
                    Object v;

                    try {
                        v = g.poll();
                    } catch (Throwable ex) {
                        o22.x0(ex);
                        e.cancel();
                        j.a(ex);
                        downstream.onError(
                                j
                                        .b());
                        return;
                    }

                    boolean empty = v == null;

                    if (done && empty) {
                        downstream.a();
                        return;
                    }

                    if (!empty) {

                        fo2 p;

                        try {
                            p = (fo2) b.apply(v);
                        } catch (Throwable ex) {
                            o22.x0(ex);
                            e.cancel();
                            j.a(ex);
                            downstream.onError(
                                    j
                                            .b());
                            return;
                        }

                        // Unless l is 1, every d consumed values request d more from e. For
                        // example, with d=4 the fourth value sends e.e(4) and resets f to 0.
                        if (l != 1) {
                            int consumed = f + 1;
                            if (consumed == d) {
                                f = 0;
                                e.e(consumed);
                            } else {
                                f = consumed;
                            }
                        }

                        if (p instanceof Callable) {
                            Callable callable = (Callable) p;

                            Object vr;

                            try {
                                vr = callable.call();
                            } catch (Throwable ex) {
                                o22.x0(ex);
                                e.cancel();
                                j.a(ex);
                                downstream.onError(
                                        j
                                                .b());
                                return;
                            }

                            if (vr == null) {
                                continue;
                            }

                            // When a.g is set, a Callable's result goes straight downstream
                            // through the same gate as b(Object). Otherwise it is wrapped in z01
                            // for a, and k stops further polling.
                            if (a.g) {
                                if (get() == 0 && compareAndSet(0, 1)) {
                                    downstream.c(vr);
                                    if (!compareAndSet(1, 0)) {
                                        downstream.onError(
                                                j
                                                        .b());
                                        return;
                                    }
                                }
                                continue;
                            } else {
                                k = true;
                                a.g(new z01(a, vr));
                            }
                        } else {
                            k = true;
                            ((u01) p).d(a);
                        }
                    }
                }

                // Each pass uses up one signal; a nonzero result means f() was called meanwhile,
                // so the loop runs again.
                if (wip.decrementAndGet() == 0) {
                    return;
                }
            }
        }
    }
}
