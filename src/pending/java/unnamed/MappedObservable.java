/*
 * Subscribes each observer to the source through a wrapper picked by mode: mode 0 uses
 * FlexibleCallback and every other mode uses DelegatingHandler, each given its own fixed int
 * argument.
 */
package unnamed;

public final class MappedObservable extends Observable {
    public final int mode;
    public final Observable source;

    public MappedObservable(ErrorObservable errorObservable, int mode) {
        super();
        this.mode = mode;
        this.source = errorObservable;
    }

    @Override
    public final void subscribeActual(Observer observer) {
        switch (mode) {
            case 0:
                this.source.subscribe(new FlexibleCallback(observer, 2));
                return;
            default:
                this.source.subscribe(new DelegatingHandler(observer, 18));
                return;
        }
    }
}
