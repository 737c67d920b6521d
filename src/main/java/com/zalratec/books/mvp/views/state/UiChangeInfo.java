/*
 * Base of every UI change event here, holding only the change type that receivers switch on.
 */
package com.zalratec.books.mvp.views.state;

public class UiChangeInfo {

	// Тип изменения информации пользовательского интерфейса
	public UiChangeType uiChangeType;

	public UiChangeType getUiChangeType() {
		return uiChangeType;
	}

	public void setUiChangeType(UiChangeType uiChangeType) {
		this.uiChangeType = uiChangeType;
	}

	/**
	 * Subclasses call this constructor and then setUiChangeType, so the type stays null until that
	 * call.
	 */
	public UiChangeInfo() {

	}

	public UiChangeInfo(UiChangeType uiChangeType) {
		this.uiChangeType = uiChangeType;
	}
}
