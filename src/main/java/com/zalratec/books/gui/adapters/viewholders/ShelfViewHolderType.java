/*
 * Lists the two shelf view holder kinds, STANDART and CHAINED.
 */
package com.zalratec.books.gui.adapters.viewholders;

public enum ShelfViewHolderType {
    STANDART,
    CHAINED
}
