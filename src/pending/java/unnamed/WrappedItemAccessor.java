/*
 * Exposes the name of the wrapped message, read as a NamedMessage.
 */
package unnamed;

public final class WrappedItemAccessor
        extends ForwardingWrapper {

    public WrappedItemAccessor(MessageBase messageBase) {
        super(messageBase);
    }

    public final String getName() {
        String string = ((NamedMessage) instance).getName();
        return string;
    }
}
