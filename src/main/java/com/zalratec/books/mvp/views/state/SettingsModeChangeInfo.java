/*
 * Event with no data, which signals SETTINGS_MODE_CHANGING by its type.
 */
package com.zalratec.books.mvp.views.state;

public class SettingsModeChangeInfo extends UiChangeInfo {

	public SettingsModeChangeInfo() {
		setUiChangeType(UiChangeType.SETTINGS_MODE_CHANGING);
	}
}
