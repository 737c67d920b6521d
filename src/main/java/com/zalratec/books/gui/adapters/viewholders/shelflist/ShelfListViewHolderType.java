/*
 * Kinds of shelf row, picked from the shelf's subclass, that decide the title icon.
 */
package com.zalratec.books.gui.adapters.viewholders.shelflist;

/**
 * @see ShelfViewHolder
 */
public enum ShelfListViewHolderType {
    ORDINARY_SHELF,
    FOLDER_SHELF,
    FINISHED_BOOK_SHELF,
}
