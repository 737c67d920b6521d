/*
 * Debounces upstream items into a SerializedSink. In mode 0 the mapper turns each item into an
 * inner source, and a DebounceInner subscribed to it is kept in timer. In mode 1 each item goes
 * into a DebounceEmitter scheduled 50 ms later on the worker. Each new item raises index and
 * disposes the pending inner or emitter before replacing it, so at most one is pending. onComplete
 * emits or runs the pending one before completing downstream.
 */
package unnamed;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class DebounceObserver implements EventObserver, Disposable2 {
    // 0: debounce driven by a per-item source from the mapper; otherwise a fixed 50 ms debounce on a worker
    public final int mode;
    public final SerializedSink downstream;
    /**
     * Holds a MapFunction in mode 0 and the Scheduler2 worker in mode 1; every use casts it by
     * mode.
     */
    public final Object mapper;
    public Disposable2 upstream;
    /**
     * In mode 0 this is an AtomicReference to the current DebounceInner or DISPOSED. In mode 1 the
     * field itself holds the latest DebounceEmitter and starts null.
     */
    public AtomicReference timer;
    /**
     * Sequence number of the latest item, handed to each inner or emitter when it is created.
     */
    public volatile long index;
    /**
     * Set by onComplete, and by onError in mode 1; once set, onNext ignores further items.
     */
    public boolean done;

    public DebounceObserver(SerializedSink downstream, MapFunction mapper) {
        this.mode = 0;
        this.timer = new AtomicReference<>();
        this.downstream = downstream;
        this.mapper = mapper;
    }

    @Override
    public final void onComplete() {
        AtomicReference timerRef;
        switch (this.mode) {
            case 0:
                timerRef = this.timer;
                if (!this.done) {
                    this.done = true;
                    Disposable2 d2 = (Disposable2) timerRef.get();
                    // If timer was already disposed, neither the pending item nor completion is
                    // delivered.
                    if (d2 != DisposableUtils.DISPOSED) {
                        DebounceInner emitter = (DebounceInner) d2;
                        if (emitter != null) {
                            // A pending inner is emitted at once rather than waiting for its
                            // source.
                            emitter.emit();
                        }
                        DisposableUtils.dispose(timerRef);
                        this.downstream.onComplete();
                    }
                }
                break;
            default:
                if (!this.done) {
                    this.done = true;
                    // The pending emitter's schedule is disposed, and then the emitter is run
                    // directly on this thread before downstream completes; the worker is disposed
                    // last.
                    DebounceEmitter d2 = (DebounceEmitter) this.timer;
                    if (d2 != null) {
                        DisposableUtils.dispose(d2);
                    }

                    if (d2 != null) {
                        d2.run();
                    }

                    this.downstream.onComplete();
                    ((Scheduler2) this.mapper).dispose();
                }
        }

    }

    @Override
    public final void onSubscribe(Disposable2 d) {
        switch (this.mode) {
            case 0:
                // d is stored, and the sink is subscribed with this observer as its disposable,
                // only when validate accepts d.
                if (DisposableUtils.validate(this.upstream, d)) {
                    this.upstream = d;
                    this.downstream.onSubscribe(this);
                }
                break;
            default:
                if (DisposableUtils.validate(this.upstream, d)) {
                    this.upstream = d;
                    this.downstream.onSubscribe(this);
                }
        }

    }

    @Override
    public final void onNext(Object t) {
        BaseObservable src;
        switch (this.mode) {
            case 0:
                if (!this.done) {
                    // index is raised before the mapper runs, so the new inner carries the newest
                    // sequence number.
                    long idx = this.index + (long)1;
                    this.index = idx;
                    Disposable2 previous = (Disposable2)this.timer.get();
                    if (previous != null) {
                        previous.dispose();
                    }

                    try {
                        Object obs = ((MapFunction)this.mapper).apply(t);
                        Checks.requireNonNull(obs, "The ObservableSource supplied is null");
                        src = (BaseObservable)obs;
                    } catch (Throwable err) {
                        // A mapper failure that throwIfFatal does not rethrow disposes this
                        // observer and ends downstream with that error.
                        ErrorUtils.throwIfFatal(err);
                        this.dispose();
                        this.downstream.onError(err);
                        return;
                    }

                    DebounceInner c = new DebounceInner(idx, this, t);
                    AtomicReference ref = this.timer;

                    // compareAndSet installs the new inner only while timer still holds previous.
                    // If dispose or onComplete has swapped in another value, the loop ends and the
                    // item is dropped without subscribing.
                    do {
                        if (ref.compareAndSet(previous, c)) {
                            src.subscribe(c);
                            return;
                        }
                    } while(ref.get() == previous);
                }
                break;
            default:
                if (!this.done) {
                    long id = this.index + 1L;
                    this.index = id;
                    DebounceEmitter current = (DebounceEmitter)this.timer;
                    if (current != null) {
                        DisposableUtils.dispose(current);
                    }

                    // The emitter is stored before scheduling, and replace attaches the 50 ms
                    // schedule handle to it, so a later item or onComplete can dispose it.
                    DebounceEmitter runnable = new DebounceEmitter(id, this, t);
                    this.timer = runnable;
                    Disposable2 disposable = ((Scheduler2)this.mapper).schedule(runnable, 50L, TimeUnit.MILLISECONDS);
                    DisposableUtils.replace(runnable, disposable);
                }
        }

    }

    @Override
    public final boolean isDisposed() {
        // Mode 0 reports upstream's state; mode 1 reports the worker's.
        switch (this.mode) {
            case 0:
                return this.upstream.isDisposed();
            default:
                return ((Scheduler2)this.mapper).isDisposed();
        }
    }

    @Override
    public final void dispose() {
        // Mode 0 also disposes the timer reference; mode 1 disposes the worker instead.
        switch (this.mode) {
            case 0:
                this.upstream.dispose();
                DisposableUtils.dispose(this.timer);
                break;
            default:
                this.upstream.dispose();
                ((Scheduler2)this.mapper).dispose();
        }

    }

    @Override
    public final void onError(Throwable t) {
        switch (this.mode) {
            case 0:
                // Mode 0 does not check done; it disposes the pending inner and passes the error
                // on.
                DisposableUtils.dispose(this.timer);
                this.downstream.onError(t);
                break;
            default:
                // In mode 1, an error that arrives after termination goes to TextCompat.onError
                // instead of downstream.
                if (this.done) {
                    TextCompat.onError(t);
                } else {
                    DebounceEmitter d = (DebounceEmitter)this.timer;
                    if (d != null) {
                        DisposableUtils.dispose(d);
                    }

                    this.done = true;
                    this.downstream.onError(t);
                    ((Scheduler2)this.mapper).dispose();
                }
        }

    }

    /**
     * Mode 1 constructor; timer stays null until the first onNext.
     */
    public DebounceObserver(SerializedSink downstream, Scheduler2 worker) {
        this.mode = 1;
        TimeUnit unit = TimeUnit.MILLISECONDS;
        this.downstream = downstream;
        this.mapper = worker;
    }
}
