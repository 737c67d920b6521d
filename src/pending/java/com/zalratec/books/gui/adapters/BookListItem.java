/*
 * Common contract for list rows: each row reports its BookListItemType.
 */
package com.zalratec.books.gui.adapters;

import android.support.annotation.NonNull;

public interface BookListItem {
    @NonNull BookListItemType getBookListItemType();
}
