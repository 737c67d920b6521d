package unnamed;

import java.io.IOException;

/**
 * Because this extends IOException, parse failures pass through the same throws clauses as I/O
 * errors.
 */
public final class ParseIOException extends IOException
{
    private static final long serialVersionUID = -4338378848813561757L;

    /**
     * Constructs a new {@code ParseIOException} with the current stack trace and the specified detail
     * message.
     *
     * @param message
     *            the detail message for this exception.
     */
    public ParseIOException(final String message) {
        super(message);
    }
}
