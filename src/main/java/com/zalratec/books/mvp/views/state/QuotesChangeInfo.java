/*
 * Wraps a quote list as a QUOTES_UPDATE UI change event and stores the list reference as given.
 */
package com.zalratec.books.mvp.views.state;

import com.zalratec.books.data.db.Quote;

import java.util.List;

/**
 * Класс изменения массива цитат
 */
public class QuotesChangeInfo extends UiChangeInfo {

	public List<Quote> quotes;

	public QuotesChangeInfo(List<Quote> quotes) {
		setUiChangeType(UiChangeType.QUOTES_UPDATE);
		this.quotes = quotes;
	}

	public List<Quote> getQuotes() {
		return quotes;
	}

	/**
	 * Replaces the list, and the event type stays QUOTES_UPDATE.
	 */
	public void setQuotes(List<Quote> quotes) {
		this.quotes = quotes;
	}
}
