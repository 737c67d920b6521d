package com.zalratec.books.mvp.views.state;

/**
 * Sent with READER_REDRAWN whether or not an update is needed; only needUpdateUi tells the cases
 * apart.
 */
public class ReaderRedrawnChangeInfo extends UiChangeInfo {

	public boolean needUpdateUi;

	/**
	 * Конструктор информации об изменении
	 * @param needUpdateUi надо ли обновить UI
	 */
	public ReaderRedrawnChangeInfo(boolean needUpdateUi) {
		this.needUpdateUi = needUpdateUi;
		setUiChangeType(UiChangeType.READER_REDRAWN);
	}

	/**
	 * Надо ли обновить UI при перерисовке ридера
	 */
	public boolean needUpdateUI() {
		return needUpdateUi;
	}
}
