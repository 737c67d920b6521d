/*
 * Contract deciding whether a given position in a book may be accessed.
 */
package com.zalratec.books.gui.views.reader;

import androidx.annotation.NonNull;

import com.zalratec.books.data.book.Book;

public interface IReadPositionAccessController {

    boolean isBookPositionAccessible(@NonNull Book book, int position);
}
