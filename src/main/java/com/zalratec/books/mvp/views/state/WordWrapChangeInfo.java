/*
 * Carries a word-wrap setting, tagged WORD_WRAP.
 */
package com.zalratec.books.mvp.views.state;

public class WordWrapChangeInfo extends UiChangeInfo {

	/**
	 * Boxed, so it may be null as well as true or false.
	 */
	public Boolean wordWrap;

	public WordWrapChangeInfo(Boolean wordWrap) {
		this.wordWrap = wordWrap;
		setUiChangeType(UiChangeType.WORD_WRAP);
	}

	public Boolean getWordWrap() {
		return wordWrap;
	}
}
