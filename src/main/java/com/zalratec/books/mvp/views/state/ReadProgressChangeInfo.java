/*
 * Wraps reading-progress data in a READ_PROGRESS_UPDATE event, and its getters read through to
 * that data.
 */
package com.zalratec.books.mvp.views.state;

import com.zalratec.books.data.book.ReadProgressInfo;
import com.zalratec.books.data.book.TypeInteraction;

/** Класс изменения позиции прочтения */
public class ReadProgressChangeInfo extends UiChangeInfo {

	public ReadProgressInfo progressInfo;

	public ReadProgressChangeInfo(ReadProgressInfo progressInfo) {
		this.progressInfo = progressInfo;
		setUiChangeType(UiChangeType.READ_PROGRESS_UPDATE);
	}

	/**
	 * Both getters dereference progressInfo, so a null progressInfo makes them throw
	 * NullPointerException.
	 */
	public int getNewReadProgress() {
		return progressInfo.getReadProgress();
	}

	public TypeInteraction getInteractType() {
		return progressInfo.getTypeInteraction();
	}
}
