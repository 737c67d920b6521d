/*
 * Author header row. The name is fixed at construction, while the book count starts at 0 and is
 * set afterwards through setBooksCount.
 */
package com.zalratec.books.gui.adapters;

import android.support.annotation.NonNull;

public class AuthorInfoListItem implements BookListItem {
    private String authorName;
    private int booksCount;

    public AuthorInfoListItem(@NonNull String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorName() {
        return authorName;
    }

    public int getBooksCount() {
        return booksCount;
    }

    public void setBooksCount(int booksCount) {
        this.booksCount = booksCount;
    }

    @NonNull
    @Override
    public BookListItemType getBookListItemType() {
        return BookListItemType.AUTHOR_INFO;
    }
}
