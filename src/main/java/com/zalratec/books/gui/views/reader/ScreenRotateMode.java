package com.zalratec.books.gui.views.reader;

/**
 * Screen rotation mode.
 */
public enum ScreenRotateMode {
    AUTOROTATE,
    PORTRAIT,
    LANDSCAPE
}
