package com.zalratec.books.gui.adapters;

import android.support.annotation.NonNull;

/**
 * Marker row with no data. Its type alone selects the divider holder.
 */
public class DividerListItem implements BookListItem {
    @NonNull
    @Override
    public BookListItemType getBookListItemType() {
        return BookListItemType.DIVIDER;
    }
}
