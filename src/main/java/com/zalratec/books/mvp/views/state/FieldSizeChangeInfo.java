/*
 * Field-size slider event tagged FIELD_SIZE_UPDATE, which keeps the optional id of the view that
 * produced it.
 */
package com.zalratec.books.mvp.views.state;

import androidx.annotation.Nullable;

/** Изменилось положение ползунка размера поля */
public class FieldSizeChangeInfo extends SliderChangeInfo {

	public int fieldSize;

	public FieldSizeChangeInfo(int fieldSize,
			@Nullable Integer componentSource) {
		super(componentSource);
		this.fieldSize = fieldSize;
		setUiChangeType(UiChangeType.FIELD_SIZE_UPDATE);
	}

	/**
	 * Leaves componentSource null, so isOtherComponentSource returns true for every view id.
	 */
	public FieldSizeChangeInfo(int fieldSize) {
		this(fieldSize, null);
	}

	public int getFieldSize() {
		return fieldSize;
	}
}
