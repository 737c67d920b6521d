package com.zalratec.books.cloud;

/**
 * Thrown when you make too many API calls.
 */
public class GoogleRateLimitException extends Exception {
}
