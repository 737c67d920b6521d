/*
 * Wraps a Runnable in an atomic reference in which null means finished or disposed, plus two slots
 * for related disposables. dispose clears the reference with getAndSet, so only the caller that
 * still finds it set disposes both slots. run clears it and marks both slots DISPOSED afterwards,
 * even if the task throws.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class DisposableRunnable extends AtomicReference<Runnable> implements Runnable, Disposable2 {

	private static final long serialVersionUID = -4101336210206799084L;

	public final DisposableSlot upstreamSlot = new DisposableSlot();
	public final DisposableSlot downstreamSlot = new DisposableSlot();

	public DisposableRunnable(Runnable run) {
		super(run);
	}

	@Override
	public final boolean isDisposed() {
		return get() == null;
	}

	@Override
	public final void dispose() {
		if (getAndSet(null) != null) {
			DisposableHelper.dispose(upstreamSlot);
			DisposableHelper.dispose(downstreamSlot);
		}
	}

	@Override
	public final void run() {
		DisposableSlot downstream = downstreamSlot;
		DisposableSlot upstream = upstreamSlot;
		DisposableHelper disposed = DisposableHelper.DISPOSED;

		Runnable runnable = get();
		if (runnable != null) {
			try {
				runnable.run();
			} finally {
				lazySet(null);
				upstream.lazySet(disposed);
				downstream.lazySet(disposed);
			}
		}
	}
}
