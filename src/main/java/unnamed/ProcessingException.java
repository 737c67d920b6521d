/*
 * Checked exception for processing failures, created with a message and cause, with a cause alone,
 * or with neither.
 */
package unnamed;

public final class ProcessingException extends Exception {
    public ProcessingException(String message, Throwable cause) {
        super(message, cause);
    }

    public ProcessingException(Throwable cause) {
        super(cause);
    }

    public ProcessingException() {}
}
