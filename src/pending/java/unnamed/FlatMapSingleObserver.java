/*
 * Maps each upstream item to an inner source, subscribes to it, and funnels the results to one
 * downstream. pending counts the upstream plus each inner that has been started. The object's own
 * integer value guards drainLoop so that only one caller emits at a time. When the error collector
 * accepts an error, all inners are disposed and a drain is triggered; otherwise the error is
 * reported on its own.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class FlatMapSingleObserver extends AtomicInteger
		implements Observer, Disposable2 {

	private static final long serialVersionUID = 8600231336733376951L;
	public final Observer downstream;
	public final ResultMapper2 mapper;
	public final DisposableContainer disposables;

	public final AtomicInteger pending;
	public final ErrorCollector errors;
	public final AtomicReference queue;

	public Disposable2 upstream;

	public volatile boolean cancelled;

    public FlatMapSingleObserver(Observer downstream, ResultMapper2 mapper) {
        this.downstream = downstream;
        this.mapper = mapper;
        this.disposables = new DisposableContainer();
        this.errors = new ErrorCollector();
        // Starts at 1 for the upstream itself; the upstream's terminal event removes that one.
        this.pending = new AtomicInteger(1);
        this.queue = new AtomicReference();
    }

	@Override
	public void onComplete() {
		pending.decrementAndGet();
		drain();
	}

	@Override
	public void onError(Throwable e) {
		pending.decrementAndGet();
		if (errors.addThrowable(e)) {
			disposables.dispose();
			drain();
		} else {
			TextCompat.reportError(e);
		}
	}

	@Override
	public void onSuccess(Object value) {
		Observable p;
		try {
			Object v = mapper.apply(value);

			GbkDecoder.requireNonNull(v, "The mapper returned a null SingleSource");

			p = (Observable) v;
		} catch (Throwable ex) {
			// A mapper failure cancels the upstream and then takes the normal error path.
			BaseConfig.throwIfFatal(ex);
			upstream.dispose();
			onError(ex);
			return;
		}

		// Raised before the subscribe call, so pending already includes this inner when it starts.
		pending.getAndIncrement();

		InnerObserver inner = new InnerObserver(this);
		// No inner is subscribed after dispose, or when the container refuses it.
		if (!cancelled) {
			if (disposables.add(inner)) {
				p.subscribe(inner);
			}
		}
	}

	@Override
	public void onSubscribe(Disposable2 d) {
		if (DisposableHelper.validate(upstream, d)) {
			upstream = d;

			downstream.onSubscribe(this);
		}
	}

	@Override
	public void dispose() {
		cancelled = true;
		upstream.dispose();
		disposables.dispose();
	}

	@Override
	public boolean isDisposed() {
		return cancelled;
	}

	public void drain() {
		// Only the caller that moves the counter from 0 runs drainLoop. Other callers just add to
		// it, which makes the running loop take another pass.
		if (getAndIncrement() != 0) {
			return;
		}

		drainLoop();
	}

	@SuppressWarnings("unchecked")
	public void drainLoop() {
		Observer a = downstream;
		AtomicInteger c = pending;
		AtomicReference n = queue;
		// missed tracks the pending drain requests; addAndGet(-missed) reaches 0 and exits only
		// when no new request arrived during the pass.
		int missed = 1;
		for (; ; ) {

			if (cancelled) {
				SimpleQueue q = (SimpleQueue) queue.get();
				if (q != null) {
					q.clear();
				}
				return;
			}

			if ((Throwable) errors.get() != null) {
				Throwable ex = errors.terminate();

				SimpleQueue q = (SimpleQueue) queue.get();
				if (q != null) {
					q.clear();
				}

				a.onError(ex);
				return;
			}

			// Done is read before polling, so completion is signalled only when pending was zero
			// and the queue then turned out empty.
			boolean d = c.get() == 0;
			SimpleQueue q = (SimpleQueue) n.get();
			Object v = q != null ? q.poll() : null;

			boolean empty = v == null;

			if (d && empty) {
				Throwable ex = errors.terminate();
				if (ex != null) {
					a.onError(ex);
				} else {
					a.onComplete();
				}
				return;
			}

			if (empty) {
				missed = addAndGet(-missed);
				if (missed == 0) {
					break;
				}
			} else {
				a.onSuccess(v);
			}
		}
	}
}
