/*
 * Observer that subscribes to a source when run and passes success or error straight to the
 * downstream observer. As an AtomicReference the object holds the upstream Disposable itself,
 * while task holds a second one.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class SubscriptionObserver extends AtomicReference implements ResultObserver, Disposable, Runnable {
    private static final long serialVersionUID = 7000911171163930287L;
    public final ResultObserver downstream;
    public final ObservableChain source;
    public final DisposableReference task;

    public SubscriptionObserver(ResultObserver resultObserver, ObservableChain observableChain) {
        this.downstream = resultObserver;
        this.source = observableChain;
        this.task = new DisposableReference();
    }

    @Override // unnamed.ResultObserver
    public void onError(Throwable error) {
        this.downstream.onError(error);
    }

    @Override // unnamed.ResultObserver
    public void onSubscribe(Disposable disposable) {
        // setOnce stores the upstream handle in this reference.
        Disposables.setOnce(this, disposable);
    }

    @Override // unnamed.Disposable
    public void dispose() {
        // Disposing clears both the upstream handle and task.
        Disposables.dispose(this);
        DisposableReference disposableReference = this.task;
        Disposables.dispose(disposableReference);
    }

    @Override // unnamed.Disposable
    public boolean isDisposed() {
        // Only the upstream handle decides isDisposed; task is not checked.
        return Disposables.isDisposed((Disposable) get());
    }

    @Override // unnamed.ResultObserver
    public void onSuccess(Object value) {
        this.downstream.onSuccess(value);
    }

    @Override // java.lang.Runnable
    public void run() {
        // Subscribing inside run lets whoever executes this Runnable choose the thread that
        // subscribes.
        this.source.subscribe(this);
    }
}
