/*
 * Carries up to two optional colour-marker flags, one general and one for the popup, in a
 * COLOR_MARKER_SETTING_CHANGE event.
 */
package com.zalratec.books.mvp.views.state;

import androidx.annotation.Nullable;

/**
 * Изменение настройки цветных маркеров
 */
public class ColorMarkerSettingsChangeInfo extends UiChangeInfo {

	/**
	 * Boxed and nullable, like the popup flag below. Receivers must test each flag for null before
	 * using it as a boolean, because unboxing null throws.
	 */
	@Nullable
	public Boolean changedColorMarkerState;

	@Nullable
	public Boolean changedColorMarkerStatePopup;

	public ColorMarkerSettingsChangeInfo(@Nullable Boolean changedColorMarkerState,
			@Nullable Boolean changedColorMarkerStatePopup) {
		setUiChangeType(UiChangeType.COLOR_MARKER_SETTING_CHANGE);
		this.changedColorMarkerState = changedColorMarkerState;
		this.changedColorMarkerStatePopup = changedColorMarkerStatePopup;
	}

	@Nullable
	public Boolean getChangedColorMarkerState() {
		return changedColorMarkerState;
	}

	@Nullable
	public Boolean getChangedColorMarkerStatePopup() {
		return changedColorMarkerStatePopup;
	}
}
