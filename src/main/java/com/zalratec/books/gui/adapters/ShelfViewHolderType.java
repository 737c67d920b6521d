/*
 * Two shelf view-holder kinds, STANDART and CHAINED, as plain constants.
 */
package com.zalratec.books.gui.adapters;

public enum ShelfViewHolderType {
    STANDART, CHAINED
}
