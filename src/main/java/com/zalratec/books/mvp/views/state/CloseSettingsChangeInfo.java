package com.zalratec.books.mvp.views.state;

/**
 * Запрос на закрытие карточки настроек
 */
public class CloseSettingsChangeInfo extends UiChangeInfo {

	/**
	 * Carries no data; the CLOSE_SETTINGS type alone is the request.
	 */
	public CloseSettingsChangeInfo() {
		setUiChangeType(UiChangeType.CLOSE_SETTINGS);
	}
}
