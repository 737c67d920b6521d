/*
 * Checked exception that wraps the cause of a failed upload or download under one fixed message.
 */
package unnamed;

public final class FileTransferException extends Exception {
    public FileTransferException(Exception e) {
        super("File was not uploaded or downloaded", e);
    }
}
