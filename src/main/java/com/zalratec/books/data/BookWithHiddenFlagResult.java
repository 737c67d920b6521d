/*
 * Bundles a BookInfo list with a hasHiddenBooks flag so both can be returned together. The fields
 * are public and non-final, so the getters return whatever was last assigned.
 */
package com.zalratec.books.data;

import androidx.annotation.NonNull;

import com.zalratec.books.data.book.BookInfo;

import java.util.List;

public class BookWithHiddenFlagResult {

    public List<BookInfo> books;
    public boolean hasHiddenBooks;

    public BookWithHiddenFlagResult(@NonNull List<BookInfo> books, boolean hasHiddenBooks) {
        this.books = books;
        this.hasHiddenBooks = hasHiddenBooks;
    }

    @NonNull
    public List<BookInfo> getBooks() {
        return books;
    }

    public boolean isHasHiddenBooks() {
        return hasHiddenBooks;
    }
}
