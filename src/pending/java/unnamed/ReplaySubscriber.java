/*
 * Emitter that keeps only the latest item: onNext overwrites a single-slot queue, and drain
 * delivers that slot downstream while requested demand remains. The wip counter ensures only one
 * thread runs the drain loop at a time. Calls that arrive during a drain just increment wip, and
 * the running loop repeats for them. Completion or error sets done, and the terminal signal goes
 * out only once the slot is empty.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class ReplaySubscriber extends BaseEmitter {
    private static final long serialVersionUID = 4023437720691792495L;
    /**
     * Work-in-progress count: 0 means no drain is running, and the thread that moves it off 0 owns
     * the loop.
     */
    public final AtomicInteger wip = new AtomicInteger();
    public Throwable error;
    public volatile boolean done;
    public final AtomicReference queue = new AtomicReference();

    public ReplaySubscriber(SourceObservable downstream) {
        super(downstream);
    }

    @Override
    public final void onComplete() {
        this.done = true;
        drain();
    }

    @Override
    public final boolean tryOnError(Throwable th) {
        if (!this.done && !this.serial.isDisposed()) {
            // error is written before the volatile done, so a drain that reads done as true also
            // sees the error.
            this.error = th;
            this.done = true;
            drain();
            return true;
        }
        return false;
    }

    @Override
    public final void onNext(Object obj) {
        if (!this.done && !this.serial.isDisposed()) {
            // Replaces any undelivered item, so under slow demand intermediate values are dropped
            // and only the newest is emitted.
            this.queue.set(obj);
            drain();
        }
    }

    @Override
    public final void onRequested() {
        drain();
    }

    @Override
    public final void onUnsubscribed() {
        // Clears the slot only when no drain is running; a running drain checks disposal on each
        // pass and clears the slot itself.
        if (this.wip.getAndIncrement() == 0) {
            this.queue.lazySet(null);
        }
    }

    /** Emits the latest queued item while there is demand, then finishes once done and empty. */
    public final void drain() {
        if (this.wip.getAndIncrement() == 0) {
            SourceObservable observer = this.downstream;
            AtomicReference queue = this.queue;
            // missed is the number of drain requests this pass covers; subtracting it from wip and
            // looping while the result is nonzero picks up requests that arrived mid-loop.
            int missed = 1;
            do {
                // r is the outstanding request read through get, and e counts items emitted in
                // this pass.
                long r = get();
                long e = 0;
                while (e != r) {
                    if (this.serial.isDisposed()) {
                        queue.lazySet(null);
                        return;
                    }
                    // done is read before the slot is polled, so an empty slot with done already
                    // set means no item can still arrive, and terminating is correct.
                    boolean isDone = this.done;
                    Object poll = queue.getAndSet(null);
                    boolean isEmpty = poll == null;
                    if (isDone && isEmpty) {
                        Throwable exception = this.error;
                        if (exception != null) {
                            error(exception);
                        } else {
                            complete();
                        }
                        return;
                    } else if (isEmpty) {
                        break;
                    } else {
                        observer.onNext(poll);
                        e++;
                    }
                }
                // With demand used up, a terminal event is still delivered, because it needs no
                // request.
                if (e == r) {
                    if (this.serial.isDisposed()) {
                        queue.lazySet(null);
                        return;
                    }
                    boolean isDone = this.done;
                    boolean isEmpty = queue.get() == null;
                    if (isDone && isEmpty) {
                        Throwable exception = this.error;
                        if (exception != null) {
                            error(exception);
                        } else {
                            complete();
                        }
                        return;
                    }
                }
                // Only a pass that emitted something reports its count e to
                // ColorResources.produced.
                if (e != 0) {
                    ColorResources.produced(this, e);
                }
                missed = this.wip.addAndGet(-missed);
            } while (missed != 0);
        }
    }
}
