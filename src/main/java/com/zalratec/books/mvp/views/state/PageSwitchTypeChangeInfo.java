/*
 * Carries the selected page switch type in a UI change event tagged PAGE_SWITCH_TYPE.
 */
package com.zalratec.books.mvp.views.state;

import com.zalratec.books.gui.views.reader.PageSwitchType;

public class PageSwitchTypeChangeInfo extends UiChangeInfo {

	public PageSwitchType pageSwitchType;

	public PageSwitchTypeChangeInfo(PageSwitchType pageSwitchType) {
		this.pageSwitchType = pageSwitchType;
		setUiChangeType(UiChangeType.PAGE_SWITCH_TYPE);
	}

	public PageSwitchType getPageSwitchType() {
		return pageSwitchType;
	}
}
