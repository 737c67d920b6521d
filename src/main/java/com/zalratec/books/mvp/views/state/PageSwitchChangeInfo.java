/*
 * Event with no data, which signals PAGE_SWITCH by its type alone.
 */
package com.zalratec.books.mvp.views.state;

public class PageSwitchChangeInfo extends UiChangeInfo {

	public PageSwitchChangeInfo() {
		setUiChangeType(UiChangeType.PAGE_SWITCH);
	}
}
