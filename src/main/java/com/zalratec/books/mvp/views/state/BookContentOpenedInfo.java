/*
 * Reports whether book content is visible, as a UI change event the constructor tags
 * BOOK_CONTENT_OPENED.
 */
package com.zalratec.books.mvp.views.state;

public class BookContentOpenedInfo extends UiChangeInfo {

	public boolean isVisible;

	public BookContentOpenedInfo(boolean isVisible) {
		this.isVisible = isVisible;
		setUiChangeType(UiChangeType.BOOK_CONTENT_OPENED);
	}

	public boolean isVisible() {
		return isVisible;
	}
}
