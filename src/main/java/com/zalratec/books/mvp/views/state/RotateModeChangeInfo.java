/*
 * Carries the screen rotate mode in a UI change event tagged ROTATE_MODE.
 */
package com.zalratec.books.mvp.views.state;

import com.zalratec.books.gui.views.reader.ScreenRotateMode;

public class RotateModeChangeInfo extends UiChangeInfo {

	public ScreenRotateMode rotateMode;

	public RotateModeChangeInfo(ScreenRotateMode rotateMode) {
		this.rotateMode = rotateMode;
		setUiChangeType(UiChangeType.ROTATE_MODE);
	}

	public ScreenRotateMode getRotateMode() {
		return rotateMode;
	}
}
