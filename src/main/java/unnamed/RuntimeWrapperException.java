/*
 * Subtype of Gson's JsonParseException, so it is unchecked, and any handler that catches
 * JsonParseException also catches it. It adds no fields and no behaviour of its own.
 */
package unnamed;

import com.google.gson.JsonParseException;

/**
 * Constructors only forward to JsonParseException. serialVersionUID stays fixed at 1.
 */
public final class RuntimeWrapperException
        extends JsonParseException {

    private static final long serialVersionUID = 1;

    public RuntimeWrapperException(String message, Throwable cause) {
        super(message, cause);
    }

    public RuntimeWrapperException(String message) {
        super(message);
    }

    public RuntimeWrapperException(Throwable cause) {
        super(cause);
    }

}
