/*
 * Common type for every adapter row; its item type picks the view holder.
 */
package com.zalratec.books.gui.adapters.books;

import androidx.annotation.NonNull;

public interface BookListItem {

    @NonNull
    BookListItemType getBookListItemType();
}
