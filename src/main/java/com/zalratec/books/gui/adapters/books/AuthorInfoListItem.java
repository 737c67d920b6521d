/*
 * Row that carries an author's name and a count of books, and reports the AUTHOR_INFO item type.
 * The name is fixed at construction, and the count stays zero until setBooksCount is called.
 */
package com.zalratec.books.gui.adapters.books;

import androidx.annotation.NonNull;

public class AuthorInfoListItem implements BookListItem {

    public String authorName;
    public int booksCount;

    public AuthorInfoListItem(@NonNull String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorName() {
        return authorName;
    }

    @NonNull
    @Override
    public BookListItemType getBookListItemType() {
        return BookListItemType.AUTHOR_INFO;
    }

    public int getBooksCount() {
        return booksCount;
    }

    public void setBooksCount(int booksCount) {
        this.booksCount = booksCount;
    }
}
