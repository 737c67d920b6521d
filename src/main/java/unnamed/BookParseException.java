/*
 * IOException subclass that only forwards a message, and optionally a cause, to its superclass.
 */
package unnamed;

import java.io.IOException;

public final class BookParseException extends IOException {
	private static final long serialVersionUID = 1L;
	
	public BookParseException(String message) {
		super(message);
	}
	
	public BookParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
