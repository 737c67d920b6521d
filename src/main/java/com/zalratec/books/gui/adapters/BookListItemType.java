/*
 * Enumerates the kinds of rows a book list can hold.
 */
package com.zalratec.books.gui.adapters;

public enum BookListItemType {
    BOOK, BANNER, SHOP_BOOK, AUTHOR_INFO, DIVIDER, PLACEHOLDER, FOUND_IN_SHOP_TITLE
}
