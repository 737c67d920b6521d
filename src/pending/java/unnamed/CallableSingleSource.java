/*
 * Collects a source Observable's items into a Collection made by a ListFactory for each
 * subscription, handed on through a CollectionEmitter; toObservable builds an Observable over the
 * same source and factory.
 */
package unnamed;

import java.util.Collection;

public final class CallableSingleSource extends ObservableChain implements ObservableSource {
    public final Observable source;
    public final ListFactory callable;

    public CallableSingleSource(ObservableBase observable) {
        this.source = observable;
        this.callable = new ListFactory();
    }

    @Override
    public final Observable toObservable() {
        return new CallableObservable(this.source, this.callable, 2);
    }

    @Override
    public final void subscribeActual(ResultObserver resultObserver) {
        Collection collection;
        // If the factory throws, the error is logged and the observer gets EmptyDisposable before
        // onError, which keeps the rule that onSubscribe comes first.
        try {
            collection = (Collection) this.callable.call();
        } catch (Throwable error) {
            ObjectsUtil.logError(error);
            resultObserver.onSubscribe(EmptyDisposable.INSTANCE);
            resultObserver.onError(error);
            return;
        }
        this.source.subscribe(new CollectionEmitter(resultObserver, 5, collection));
    }
}
