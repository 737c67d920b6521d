/*
 * Wraps a source chain with a consumer. Subscribing subscribes the source through an observer
 * chosen by kind: a flat-map observer for 0, a MultiTypeHolder with code 20 otherwise.
 */
package unnamed;

public final class MappedSource extends ObservableChain {
    public final int kind;
    public final Consumer listener;
    public final ObservableChain source;

    /**
     * The parameters come in the order source, consumer, kind; BoundCallback builds these with
     * kinds 0 and 1.
     */
    public MappedSource(ObservableChain observableChain, Consumer consumer, int i) {
        this.kind = i;
        this.listener = consumer;
        this.source = observableChain;
    }

    @Override
    public final void subscribeTo(ResultObserver resultObserver) {
        switch (this.kind) {
            case 0:
                this.source.subscribe(new FlatMapSingleObserver(resultObserver, this.listener));
                return;
            default:
                this.source.subscribe(new MultiTypeHolder(resultObserver, 20, this.listener));
                return;
        }
    }
}
