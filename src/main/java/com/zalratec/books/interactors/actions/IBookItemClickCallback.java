/*
 * Callback pair for book item clicks: openBook receives the BookInfo to open, and
 * onNonExistingBookClick carries no data.
 */
package com.zalratec.books.interactors.actions;

import androidx.annotation.NonNull;

import com.zalratec.books.data.book.BookInfo;

public interface IBookItemClickCallback
{
	void openBook(@NonNull BookInfo bookInfo);
	void onNonExistingBookClick();
}
