/*
 * Holds a single EventPublisher, created with the holder and never replaced.
 */
package unnamed;

public final class StateHolder {
    public final EventPublisher state = new EventPublisher();
}
