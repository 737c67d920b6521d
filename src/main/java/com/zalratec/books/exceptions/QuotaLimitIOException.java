/*
 * Checked exception type with no fields or constructors of its own, so it carries nothing but its
 * type.
 */
package com.zalratec.books.exceptions;

public class QuotaLimitIOException extends Exception {
}
