/*
 * Observable that subscribes its upstream source with a wrapper chosen by kind, pairing each
 * downstream observer with the stored consumer.
 */
package unnamed;

public final class ObserverDispatcher extends UpstreamObservable {

    public final int kind;
    /**
     * This is the consumer passed to each wrapper, not the downstream subscriber.
     */
    public final Consumer observer;

    public ObserverDispatcher(Observable mainObservable, Consumer mainObserver, int kind) {
        super(mainObservable);
        this.kind = kind;
        this.observer = mainObserver;
    }

    @Override
    public final void subscribeActual(Observer observer) {
        // Kind 0 wraps the downstream in a SerializingObserver inside a SwitchMapSubscriber, kind
        // 1 uses ConsumerObserver, and any other kind uses CallbackObserver. Every subscribe
        // builds a new wrapper.
        switch (this.kind) {
            case 0: {
                SwitchMapSubscriber subscriber = new SwitchMapSubscriber(new SerializingObserver(observer), this.observer);
                this.source.subscribe(subscriber);
                return;
            }
            case 1: {
                ConsumerObserver subscriber = new ConsumerObserver(observer, this.observer, 1);
                this.source.subscribe(subscriber);
                return;
            }
            default: {
                CallbackObserver subscriber = new CallbackObserver(observer, 3, this.observer);
                this.source.subscribe(subscriber);
            }
        }
    }
}
