/*
 * Concrete ForwardingWrapper around one MessageBase delegate, adding no behavior.
 */
package unnamed;

public final class ResultWrapper extends ForwardingWrapper {
    public ResultWrapper(final MessageBase delegate) {
        super(delegate);
    }
}
