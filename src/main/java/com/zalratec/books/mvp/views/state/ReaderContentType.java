/*
 * Names two confirmation dialogs, one for deleting a quote and one for deleting a bookmark.
 */
package com.zalratec.books.mvp.views.state;

public enum ReaderContentType {
	DELETE_QUOTE_CONFIRMATION_DIALOG,
	DELETE_BOOKMARK_CONFIRMATION_DIALOG
}
