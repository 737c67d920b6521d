package com.zalratec.books.cloud;

/**
 * Thrown when Drive refuses an operation because the user withdrew the app's permission; the
 * permission is being asked for again.
 */
public class GoogleDriveOperationPermissionException extends Exception {
}
