/*
 * Turns a single success value into a subscription: onSuccess maps the value through mapper into
 * an LX and subscribes this object to it, so that source's a, b and f signals reach downstream
 * unchanged. The inherited AtomicReference slot holds the current fs handle, which c, d and i
 * manage only through hs.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class MapSuccessObserver extends AtomicReference implements KY, ResultCallback, fs {

    private static final long serialVersionUID = -8948264376121066672L;

    public final KY downstream;
    public final mC mapper;

    public MapSuccessObserver(final KY downstream, final mC mapper) {
        this.downstream = downstream;
        this.mapper = mapper;
    }

    @Override
    public final void a() {
        downstream.a();
    }

    @Override
    public final void b(final Throwable t) {
        downstream.b(t);
    }

    @Override
    public final void c(final fs d) {
        hs.c(this, d);
    }

    @Override
    public final void d() {
        hs.a(this);
    }

    @Override
    public final void f(final Object item) {
        downstream.f(item);
    }

    @Override
    public final boolean i() {
        return hs.b((fs) get());
    }

    @Override
    public final void onSuccess(final Object value) {
        LX p;

        try {
            final Object v = mapper.d(value);

            Big5Decoder.H(v, "The mapper returned a null Publisher");

            p = (LX) v;
        } catch (Throwable ex) {
            ObjectsUtil.i0(ex);
            downstream.b(ex);
            return;
        }

        // Outside the try, so only mapper and cast failures reach downstream.b here.
        p.g(this);
    }
}
