package com.zalratec.books.cloud;

/**
 * Thrown when Drive is not connected: no client, no selected account or no connection.
 */
public class GoogleConnectionException extends Exception {
}
