/*
 * One inner observer of a zip over single-value sources; each holds its slot index and keeps its
 * upstream handle in the AtomicReference it extends. A success stores the value in the parent's
 * shared array. The observer that brings the parent's counter to zero runs the zipper and sends
 * its result or error downstream.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class ZipObserver extends AtomicReference implements ResultObserver {
    private static final long serialVersionUID = 3323743579927613702L;
    public final ZipCoordinator parent;
    public final int index;

    public ZipObserver(ZipCoordinator zipCoordinator, int i) {
        this.parent = zipCoordinator;
        this.index = i;
    }

    @Override
    public final void onError(Throwable e) {
        this.parent.innerError(e, this.index);
    }

    @Override
    public final void onSubscribe(Releasable releasable) {
        Releasables.setOnce(this, releasable);
    }

    @Override
    public final void onSuccess(Object t) {
        ZipCoordinator parent = this.parent;
        ResultObserver downstream = parent.downstream;
        int index = this.index;
        Object[] arr = parent.values;
        // Each observer writes only its own slot, so the array is complete when the counter
        // reaches zero.
        arr[index] = t;
        if (parent.decrementAndGet() == 0) {
            Object result;
            try {
                result = parent.zipper.apply(arr);
                // A null result from the zipper becomes an error for downstream, just like an
                // exception the zipper throws.
                Big5Decoder.requireNonNull(result, "The zipper returned a null value");
            } catch (Throwable e) {
                ObjectsUtil.throwIfFatal(e);
                downstream.onError(e);
                return;
            }
            downstream.onSuccess(result);
        }
    }
}
