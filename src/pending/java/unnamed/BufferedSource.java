/*
 * Source wrapper that picks its subscription path from the constructor that built it. One
 * constructor stores a scheduler and the other a mapper, both in the shared argument field.
 * subscribeActual casts argument back to that type and subscribes a wrapping observer to the
 * upstream source.
 */
package unnamed;

public final class BufferedSource extends AbstractSource {
    public final int bufferSize;
    /**
     * Mode 0 pairs with a ResultMapper2 in argument, and any other value pairs with a Scheduler3.
     * The casts in subscribeActual depend on this pairing.
     */
    public final int mode;
    public final Object argument;

    public BufferedSource(CompletableSource completableSource, Scheduler3 scheduler3, int bufferSize) {
        super(completableSource);
        this.mode = 1;
        this.argument = scheduler3;
        this.bufferSize = bufferSize;
    }

    @Override
    public final void subscribeActual(Observer observer) {
        switch (this.mode) {
            case 0:
                ResultMapper2 resultMapper = (ResultMapper2) this.argument;
                CompletableSource completableSource = this.source;
                // When the helper reports that it handled the subscription itself, no upstream
                // subscription is made.
                if (Big5Decoder.handledDirectly(completableSource, observer, resultMapper)) {
                    return;
                }
                incompatibleVersionHandler handlingStrategy = new incompatibleVersionHandler(observer);
                int size = this.bufferSize;
                completableSource.subscribe(new MapObserver(handlingStrategy, resultMapper, size));
                return;
            default:
                Scheduler3 scheduler3 = (Scheduler3) this.argument;
                // An ImmediateMarker scheduler gets no worker, so the observer subscribes straight
                // to the source.
                if (scheduler3 instanceof ImmediateMarker) {
                    this.source.subscribe(observer);
                    return;
                } else {
                    Scheduler2 worker = scheduler3.createWorker();
                    this.source.subscribe(new ObserveOnObserver(observer, worker, this.bufferSize));
                    return;
                }
        }
    }

    public BufferedSource(CompletableSource completableSource, ResultMapper2 resultMapper2, int bufferSize) {
        super(completableSource);
        this.mode = 0;
        this.argument = resultMapper2;
        // Clamped so the mapper path never gets fewer than 8. For example, 4 becomes 8 and 16
        // stays 16. The scheduler constructor keeps its size unclamped.
        this.bufferSize = Math.max(8, bufferSize);
    }
}
