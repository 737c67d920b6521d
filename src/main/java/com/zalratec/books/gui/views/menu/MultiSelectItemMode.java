/*
 * Three states for the book list's multi-select menu item.
 */
package com.zalratec.books.gui.views.menu;

public enum MultiSelectItemMode {
    ACTIVE,
    HIDDEN,
    INACTIVE
}
