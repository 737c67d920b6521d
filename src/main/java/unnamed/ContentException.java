/*
 * Checked exception that carries a message and, optionally, an underlying cause.
 */
package unnamed;

public final class ContentException extends Exception {
    public ContentException(final String message) {
        super(message);
    }

    public ContentException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
