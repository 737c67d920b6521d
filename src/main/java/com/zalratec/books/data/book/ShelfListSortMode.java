/*
 * Sort orders for shelf lists: by date or title, in either direction.
 */
package com.zalratec.books.data.book;

public enum ShelfListSortMode {
    BY_DATE_DESC,
    BY_DATE_ASC,
    BY_TITLE_ASC,
    BY_TITLE_DESC
}
