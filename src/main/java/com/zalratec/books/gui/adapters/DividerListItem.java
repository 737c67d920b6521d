/*
 * A divider row in a book list. It carries no data, and its only behaviour is to report the
 * DIVIDER type.
 */
package com.zalratec.books.gui.adapters;

import androidx.annotation.NonNull;

import com.zalratec.books.gui.adapters.books.BookListItem;
import com.zalratec.books.gui.adapters.books.BookListItemType;

public class DividerListItem implements BookListItem {
    @NonNull
    @Override
    public BookListItemType getBookListItemType() {
        return BookListItemType.DIVIDER;
    }
}
