/*
 * Brightness slider event built on SliderChangeInfo and tagged BRIGHTNESS_UPDATE. It carries the
 * slider's fractional value, an optional id of the view that produced it, and a flag telling
 * whether UI should be shown.
 */
package com.zalratec.books.mvp.views.state;

import androidx.annotation.Nullable;

/** Изменилось положение ползунка яркости */
public class BrightnessChangeInfo extends SliderChangeInfo {

	public final float brightnessDiscrete;
	public boolean needShowUi = false;

	public BrightnessChangeInfo(float brightnessDiscrete,
			@Nullable Integer componentSource) {
		super(componentSource);
		this.brightnessDiscrete = brightnessDiscrete;
		setUiChangeType(UiChangeType.BRIGHTNESS_UPDATE);
	}

	public BrightnessChangeInfo(float brightnessDiscrete) {
		this(brightnessDiscrete, null);
	}

	public float getBrightnessDiscrete() {
		return brightnessDiscrete;
	}

	/**
	 * Scales the fraction to a rounded percent, except that -1 is passed through unchanged. For
	 * example, 0.456 gives 45.6, which rounds to 46, while -1 returns -1.
	 */
	public int getBrightnessPercent() {
		float percent = brightnessDiscrete != -1 ? brightnessDiscrete * 100
				: brightnessDiscrete;
		return Math.round(percent);
	}

	public boolean isNeedShowUi() {
		return needShowUi;
	}

	/**
	 * Delegates with no source view and then sets needShowUi; the other constructors leave it
	 * false.
	 */
	public BrightnessChangeInfo(float brightnessDiscrete, boolean needShowUi) {
		this(brightnessDiscrete, null);
		this.needShowUi = needShowUi;
	}
}
