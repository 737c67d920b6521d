/*
 * Forwards an engine message to the UI as a change event tagged ENGINE_MESSAGE.
 */
package com.zalratec.books.mvp.views.state;

import androidx.annotation.NonNull;

import com.zalratec.books.mvp.presenters.EngineMessage;

public class EngineChangeInfo extends UiChangeInfo {

	public EngineMessage message;

	public EngineChangeInfo(@NonNull EngineMessage message) {
		setUiChangeType(UiChangeType.ENGINE_MESSAGE);
		this.message = message;
	}

	public EngineMessage getMessage() {
		return message;
	}

	/**
	 * Swaps the message, and the event type stays ENGINE_MESSAGE.
	 */
	public void setMessage(EngineMessage message) {
		this.message = message;
	}
}
