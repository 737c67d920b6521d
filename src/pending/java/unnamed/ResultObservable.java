/*
 * Adapts an Observable: each subscription wraps the callback in an
 * ObservableCompoundResultObserver and subscribes it to the source.
 */
package unnamed;

public final class ResultObservable extends BitmapUtil {
    public final Observable source;

    public ResultObservable(Observable observable) {
        this.source = observable;
    }

    @Override
    public final void subscribeActual(ResultCallback callback) {
        this.source.subscribe(new ObservableCompoundResultObserver(callback, 0));
    }
}
