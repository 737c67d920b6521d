/*
 * Wraps a downstream observer so values, errors and completion reach it one at a time even when
 * sent from several threads. The thread that finds emitting false delivers directly; others append
 * to a pending queue under the lock, and the emitting thread drains that queue after its own
 * value. Once done is set, later signals are dropped, and late errors are handed to al0.M.
 */
package unnamed;

/**
 * Serializes the calls to another observer.
 */
public final class SerializedObserver implements KY, fs {

	public final KY downstream;
	public t9 pendingQueue;
	public boolean emitting;

	public volatile boolean done;

	public fs upstream;

	public SerializedObserver(KY observer) {
		this.downstream = observer;
	}

	@Override
	public void a() {
		// The volatile done flag is read once without the lock as a fast exit, then again inside
		// it because another thread may have finished in between.
		if (done) {
			return;
		}

		synchronized (this) {
			if (done) {
				return;
			}

			// While another thread emits, completion is queued as a marker so it arrives after the
			// values ahead of it.
			if (emitting) {
				t9 queue = pendingQueue;
				if (queue == null) {
					queue = new t9();
					pendingQueue = queue;
				}
				queue.a(pX.COMPLETE);
				return;
			}

			done = true;
			emitting = true;
		}

		downstream.a();
	}

	@Override
	public void b(Throwable t) {
		if (done) {
			al0.M(t);
			return;
		}

		boolean reportError;
		synchronized (this) {
			if (done) {
				reportError = true;
			} else {
				if (emitting) {
					done = true;
					t9 queue = pendingQueue;
					if (queue == null) {
						queue = new t9();
						pendingQueue = queue;
					}
					oX error = new oX(t);
					// The error takes the first slot of the queue
					((Object[]) queue.b)[0] = error;
					return;
				}

				done = true;
				emitting = true;
				reportError = false;
			}
		}

		if (reportError) {
			al0.M(t);
		} else {
			downstream.b(t);
		}
	}

	@Override
	public void c(fs d) {
		if (hs.f(
				this.upstream, d)) {
			this.upstream = d;
			downstream.c(this);
		}
	}

	@Override
	public void d() {
		upstream.d();
	}

	@Override
	public boolean i() {
		return upstream.i();
	}

	@Override
	public void f(Object t) {
		if (done) {
			return;
		}

		// A null value disposes upstream and is turned into an error instead of being passed on.
		if (t == null) {
			upstream.d();
			b(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
			return;
		}

		synchronized (this) {
			if (done) {
				return;
			}
			if (emitting) {
				t9 queue = pendingQueue;
				if (queue == null) {
					queue = new t9();
					pendingQueue = queue;
				}
				queue.a(t);
				return;
			}

			emitting = true;
		}

		downstream.f(t);

		// Values queued while this thread was delivering are drained before emitting is released.
		drainQueue();
	}

	public void drainQueue() {
		for (;;) {
			t9 q;
			synchronized (this) {
				q = pendingQueue;
				if (q == null) {
					emitting = false;
					return;
				}
				pendingQueue = null;
			}
			KY observer = this.downstream;
			// The queue is a chain of four-item arrays, each linking the next block at index 4; a
			// null slot ends a block early.
			for (Object[] array = (Object[]) q.b; array != null; array = (Object[])array[4]) {
				for (int i = 0; i < 4; i++) {
					Object v = array[i];
					if (v == null) {
						break;
					}
					// A terminal marker ends delivery and returns with emitting still true, so
					// later callers keep queueing instead of emitting.
					if (v == pX.COMPLETE) {
						observer.a();
						return;
					} else if (v instanceof oX) {
						observer.b(((oX)v).a);
						return;
					} else {
						observer.f(v);
					}
				}

			}
		}
	}
}
