/*
 * Notified after the view has been redrawn; the flag tells whether this was a bootstrap pass.
 */
package com.zalratec.books.gui.views.reader;

public interface IPostDrawEventListener {
    void onViewRedrawn(boolean bootStrap);
}
