/*
 * When run, this task emits one value to a debouncing observer's downstream. Through its inherited
 * reference it also serves as the disposable handle for that scheduled emission.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class DelayedEmitter extends AtomicReference implements Runnable, Disposable2 {
	private static final long serialVersionUID = 6812032969491025141L;
	public final Object value;
	public final long index;
	public final DebouncingObserver owner;
	public final AtomicBoolean emitted = new AtomicBoolean();

	public DelayedEmitter(Object value, long idx, DebouncingObserver parent) {
		this.value = value;
		this.index = idx;
		this.owner = parent;
	}

	@Override
	public final void run() {
		// Once the flag is set, later run calls do nothing, so the value goes out at most once.
		if (emitted.compareAndSet(false, true)) {
			DebouncingObserver parent = owner;
			long idx = index;
			Object v = value;
			// Emits only if the observer's index still equals the one captured here, which means
			// no newer value has been recorded since this task was made.
			if (idx == parent.index) {
				parent.downstream.emit(v);
				hs.a(this);
			}
		}
	}

	@Override
	public final void dispose() {
		hs.a(this);
	}

	@Override
	public final boolean isDisposed() {
		return get() == hs.DISPOSED;
	}
}
