/*
 * Item kinds whose ordinals serve as the adapter's view type keys.
 */
package com.zalratec.books.gui.adapters.books;

public enum BookListItemType {
    BOOK,
    BANNER,
    BANNER_EDIT_MODE,
    SHOP_BOOK,
    AUTHOR_INFO,
    DIVIDER,
    FOUND_IN_SHOP_TITLE,
}
