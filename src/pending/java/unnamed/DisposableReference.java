/*
 * Wraps a single Disposable in an AtomicReference so it can be disposed and queried through the
 * RxJava DisposableHelper, which acts on the stored reference.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

public final class DisposableReference extends AtomicReference<Disposable> implements Disposable {

    private static final long serialVersionUID = -754898800686245608L;

    public DisposableReference(DisposableReference subscription) {
        // lazySet stores the initial value with a cheaper, eventually visible write.
        lazySet(subscription);
    }

    public DisposableReference() {}

    @Override
    public final void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public final boolean isDisposed() {
        Disposable subscription = get();
        return DisposableHelper.isDisposed(subscription);
    }
}
