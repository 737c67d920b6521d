/*
 * Asks the UI to show a message chosen by resource-style id and quantity, with format arguments,
 * tagged QUANTITY_MESSAGE.
 */
package com.zalratec.books.mvp.views.state;

public class QuantityMessageInfo extends UiChangeInfo {

	public int messageId;
	public int quantity;
	/**
	 * Holds the varargs array as passed; a call with no trailing arguments stores an empty array.
	 */
	public Object[] formatArgs;

	public QuantityMessageInfo(int messageId, int quantity, Object... formatArgs) {
		this.messageId = messageId;
		setUiChangeType(UiChangeType.QUANTITY_MESSAGE);
		this.quantity = quantity;
		this.formatArgs = formatArgs;
	}

	public Object[] getFormatArgs() {
		return formatArgs;
	}

	public int getMessageId() {
		return messageId;
	}

	public int getQuantity() {
		return quantity;
	}
}
