/*
 * SubscriberHolder that also exposes an EventSource through getSource.
 */
package unnamed;

public interface PresenterHolder extends SubscriberHolder {
    EventSource getSource();
}
