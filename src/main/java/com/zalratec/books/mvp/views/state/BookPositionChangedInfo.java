package com.zalratec.books.mvp.views.state;

/**
 * A read position received from another device, ahead of the local one.
 */
public class BookPositionChangedInfo extends UiChangeInfo {

	public Integer newPosition;
	public boolean isScrollToNewPosition;

	public BookPositionChangedInfo() {
		setUiChangeType(UiChangeType.SYNC_READ_PROGRESS_UPDATE);
	}
}
