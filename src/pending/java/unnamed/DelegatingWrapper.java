/*
 * Wraps a message by passing it unchanged to the forwarding superclass constructor.
 */
package unnamed;

public final class DelegatingWrapper extends ForwardingWrapper {
    public DelegatingWrapper(MessageBase messageBase) {
        super(messageBase);
    }
}
