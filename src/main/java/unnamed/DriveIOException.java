package unnamed;

import java.io.IOException;

/**
 * A failed Drive file transfer; the cause holds the original error.
 */
public class DriveIOException extends IOException {
    public DriveIOException(Throwable cause) {
        super(cause);
    }
}
