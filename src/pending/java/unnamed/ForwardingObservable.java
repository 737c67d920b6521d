/*
 * Adapts three kinds of reactive subscription in one class, chosen by kind. Kind 0 wraps the
 * observer in a MapObserver built with argument as a Consumer and subscribes it to source as a
 * single source. Kind 1 subscribes a ResumeObserver holding source as the fallback chain to
 * argument as a completable. Any other kind treats source as an array of chains and combines them
 * through a ZipCoordinator that receives argument as its Consumer.
 */
package unnamed;

public final class ForwardingObservable extends ObservableChain {
    public final int kind;
    public final Object source;
    public final Object argument;

    public ForwardingObservable(Object obj, int i, Object obj2) {
        super();
        this.kind = i;
        this.source = obj;
        this.argument = obj2;
    }

    @Override
    public final void subscribeActual(ResultObserver observer) {
        switch (kind) {
            case 0:
                MapObserver mapObserver = new MapObserver(observer, (Consumer) argument);
                ((SingleSource) source).subscribeObserver(mapObserver);
                return;
            case 1:
                ResumeObserver resumeObserver = new ResumeObserver(observer, (ObservableChain) source);
                ((CompletableSource) argument).subscribe(resumeObserver);
                return;
            default:
                ObservableChain[] sources = (ObservableChain[]) source;
                int length = sources.length;
                // A single source skips the coordinator and feeds a MultiTypeHolder; the codes 20
                // and 22 are passed as they stand.
                if (length == 1) {
                    sources[0].subscribe(new MultiTypeHolder(observer, 20, new ThemeListener(this, 22)));
                    return;
                }

                ZipCoordinator zipCoordinator = new ZipCoordinator(observer, length, (Consumer) argument);
                // The observer receives the coordinator before any source is subscribed, and the
                // loop stops as soon as the coordinator reports done.
                observer.onSubscribe(zipCoordinator);
                for (int i = 0; i < length && !zipCoordinator.isDone(); i++) {
                    ObservableChain chain = sources[i];
                    if (chain == null) {
                        // A null source reports an error tagged with its index and no later
                        // sources are subscribed.
                        zipCoordinator.signalError(new NullPointerException("One of the sources is null"), i);
                        break;
                    } else {
                        chain.subscribe(zipCoordinator.subscribers[i]);
                    }
                }
                return;
        }
    }
}
