/*
 * Wraps a delegate in BaseHolder and adds no behavior of its own.
 */
package unnamed;

public final class BaseWrapper
        extends BaseHolder {
    public BaseWrapper(Delegate delegate) {
        super(delegate);
    }
}
