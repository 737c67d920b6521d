/*
 * Unchecked exception that carries any throwable as its cause, so checked ones can pass through
 * code that cannot declare them.
 */
package unnamed;

public final class WrappedException extends RuntimeException {
    public WrappedException(Throwable throwable) {
        super(throwable);
    }
}
