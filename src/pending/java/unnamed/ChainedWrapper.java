/*
 * Concrete ForwardingSink built around one SinkSource delegate.
 */
package unnamed;

public final class ChainedWrapper extends ForwardingSink {
    public ChainedWrapper(final SinkSource delegate) {
        super(delegate);
    }
}
