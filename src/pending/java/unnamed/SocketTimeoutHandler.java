/*
 * Watchdog timeout for a socket that closes the socket when the time runs out.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

public final class SocketTimeoutHandler extends WatchdogTimeout {

    public final Socket socket;

    public SocketTimeoutHandler(Socket socket) {
        this.socket = socket;
    }

    @Override
    public final IOException newTimeoutException(IOException cause) {
        SocketTimeoutException timeoutException = new SocketTimeoutException("timeout");
        if (cause != null) {
            // The cause is chained only when one is given; otherwise the exception has none.
            timeoutException.initCause(cause);
        }
        return timeoutException;
    }

    @Override
    public final void timedOut() {
        Socket socket = this.socket;
        try {
            socket.close();
        } catch (AssertionError e) {
            // An AssertionError is swallowed only when it has a cause and its message contains
            // "getsockname failed". Any other AssertionError propagates.
            if (e.getCause() != null && e.getMessage() != null && e.getMessage().contains("getsockname failed")) {
                SocketLogging.logger.log(Level.WARNING, "Failed to close timed out socket " + socket, e);
                return;
            } else {
                throw e;
            }
        } catch (Exception e) {
            // Any other exception while closing is logged at WARNING and swallowed, so timedOut
            // does not fail.
            SocketLogging.logger.log(Level.WARNING, "Failed to close timed out socket " + socket, e);
            return;
        }
    }
}
