/*
 * Delivers two book lists loaded for the next step in one UI change event tagged
 * LOADED_BOOK_LIST_FOR_NEXT.
 */
package com.zalratec.books.mvp.views.state;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.zalratec.books.data.book.BookInfo;

import java.util.List;

public class LoadedBookListForNextInfo extends UiChangeInfo {

	/**
	 * Both lists travel in one android.util.Pair, read through its first and second fields. The
	 * constructor stores the pair itself.
	 */
	@NonNull
	public Pair<List<BookInfo>, List<BookInfo>> bookListPair;

	public LoadedBookListForNextInfo(
			@NonNull Pair<List<BookInfo>, List<BookInfo>> bookListPair) {
		this.bookListPair = bookListPair;
		setUiChangeType(UiChangeType.LOADED_BOOK_LIST_FOR_NEXT);
	}

	@NonNull
	public Pair<List<BookInfo>, List<BookInfo>> getBookListPair() {
		return bookListPair;
	}
}
