/*
 * Observer between an upstream and a downstream, with its mode fixed by the constructor used. Mode
 * 0 forwards subscription, completion and errors but drops every onNext value. Mode 1 validates
 * the upstream with DisposableHelper before forwarding it, passes values on, and turns an error
 * into an empty list followed by completion. In both modes dispose and isDisposed go to the stored
 * upstream.
 */
package unnamed;

import java.util.ArrayList;

public final class ModeObserver implements Observer, Disposable2 {
    /**
     * Set only in onSubscribe. dispose and isDisposed dereference it, so they need onSubscribe to
     * have run first.
     */
    public Disposable2 upstream;
    public final Observer downstream;
    public final int mode;

    @Override
    public final void onComplete() {
        switch (this.mode) {
            case 0:
                this.downstream.onComplete();
                return;
            default:
                this.downstream.onComplete();
                return;
        }
    }

    @Override
    public final void onSubscribe(Disposable2 disposable) {
        switch (this.mode) {
            case 0:
                this.upstream = disposable;
                // Passes itself rather than the upstream, so disposal from downstream goes through
                // this observer.
                this.downstream.onSubscribe(this);
                return;
            default:
                // When validate returns false, the new disposable is neither stored nor passed
                // downstream.
                if (DisposableHelper.validate(this.upstream, disposable)) {
                    this.upstream = disposable;
                    this.downstream.onSubscribe(this);
                    return;
                }
                return;
        }
    }

    private final void emit(Object value) {
    }

    @Override
    public final void onNext(Object value) {
        switch (this.mode) {
            case 0:
                // Values are discarded in mode 0, so only terminal events reach downstream.
                return;
            default:
                this.downstream.onNext(value);
                return;
        }
    }

    @Override
    public final boolean isDisposed() {
        switch (this.mode) {
            case 0:
                return this.upstream.isDisposed();
            default:
                return this.upstream.isDisposed();
        }
    }

    @Override
    public final void dispose() {
        switch (this.mode) {
            case 0:
                this.upstream.dispose();
                return;
            default:
                this.upstream.dispose();
                return;
        }
    }

    @Override
    public final void onError(Throwable error) {
        int mode = this.mode;
        Observer observer = this.downstream;
        switch (mode) {
            case 0:
                observer.onError(error);
                return;
            default:
                ArrayList list;
                try {
                    list = new ArrayList<>();
                } catch (Throwable failure) {
                    BaseConfig.throwIfFatal(failure);
                    // Downstream gets the original error together with the failure raised while
                    // creating the list.
                    observer.onError(new CompositeException(error, failure));
                    return;
                }
                // mode 1 turns an error into an empty list followed by completion
                observer.onNext(list);
                observer.onComplete();
                return;
        }
    }

    public ModeObserver(Observer observer) {
        this.mode = 0;
        this.downstream = observer;
    }

    /**
     * The handler argument is not stored; only the mode and the downstream are kept.
     */
    public ModeObserver(Observer observer, BookResponseHandler bookResponseHandler) {
        this.mode = 1;
        this.downstream = observer;
    }
}
