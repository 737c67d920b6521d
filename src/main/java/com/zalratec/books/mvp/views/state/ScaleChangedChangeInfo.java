/*
 * Reports a new zoom scale tagged SCALE_CHANGED.
 */
package com.zalratec.books.mvp.views.state;

public class ScaleChangedChangeInfo extends UiChangeInfo {

	public float scale;

	public ScaleChangedChangeInfo(float scale) {
		this.scale = scale;
		setUiChangeType(UiChangeType.SCALE_CHANGED);
	}

	/**
	 * Zoom counts as active only strictly above 1, so 1.0 gives false and 1.5 gives true.
	 */
	public boolean isZoomModeActive() {
		return scale > 1.0f;
	}
}
