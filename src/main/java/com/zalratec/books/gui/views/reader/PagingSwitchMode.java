/*
 * Paging modes, resolvable from a stored integer index.
 */
package com.zalratec.books.gui.views.reader;

public enum PagingSwitchMode {
    PAGING_NONE,
    PAGING_STANDARD,
    PAGING_INVERT;

    public static PagingSwitchMode pagingSwitchModeByIndex(int index) {
        // Out-of-range indexes fall back to the first constant: 1 gives PAGING_STANDARD, while 3
        // or -1 give PAGING_NONE.
        if (index < 0 || index >= PagingSwitchMode.values().length) {
            return PagingSwitchMode.values()[0];
        } else {
            return PagingSwitchMode.values()[index];
        }
    }
}
