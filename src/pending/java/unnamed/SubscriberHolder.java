/*
 * Subscriber that also exposes a Subscriber2 through getSubscriber.
 */
package unnamed;

public interface SubscriberHolder extends Subscriber {
    Subscriber2 getSubscriber();
}
