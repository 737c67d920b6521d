/*
 * Carries a paging switch mode in a UI change event tagged PAGE_SWITCH_USE_VOLUME.
 */
package com.zalratec.books.mvp.views.state;

import com.zalratec.books.gui.views.reader.PagingSwitchMode;

public class PageSwitchModeChangeInfo extends UiChangeInfo {

	/**
	 * Its type is PagingSwitchMode and not a boolean, so it can hold more than two states.
	 */
	public PagingSwitchMode switchUseVolume;

	public PageSwitchModeChangeInfo(PagingSwitchMode switchUseVolume) {
		this.switchUseVolume = switchUseVolume;
		setUiChangeType(UiChangeType.PAGE_SWITCH_USE_VOLUME);
	}

	public PagingSwitchMode getSwitchUseVolume() {
		return switchUseVolume;
	}
}
