/*
 * Single-method contract for opening a book in the reader with a non-null source statistics tag.
 */
package com.zalratec.books.gui.activities;

import androidx.annotation.NonNull;

import com.zalratec.books.data.book.BookInfo;

public interface IBookOpenSupportingActivity {

    void openReader(@NonNull BookInfo bookInfo, @NonNull String bookSourceStatsTag);
}
