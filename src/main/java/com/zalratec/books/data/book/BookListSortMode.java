/*
 * Sort orders for book lists: date, title, author, or last action.
 */
package com.zalratec.books.data.book;

public enum BookListSortMode {
    BY_DATE_DESC,
    BY_DATE_ASC,
    BY_TITLE_ASC,
    BY_TITLE_DESC,
    BY_AUTHOR_ASC,
    BY_AUTHOR_DESC,
    BY_LAST_ACTION_DATE
}
