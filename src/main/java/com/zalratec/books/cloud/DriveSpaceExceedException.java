package com.zalratec.books.cloud;

/**
 * Thrown when an upload is refused because the user's Drive storage is full.
 */
public class DriveSpaceExceedException extends Exception {
    public DriveSpaceExceedException(Throwable cause) {
        super(cause);
    }

    public String getDescription() {
        return getMessage();
    }
}
