package com.zalratec.books.gui.fragments;

/**
 * Whether the reader's page background is bright or dark (ReaderBackgroundColorHelper decides by
 * the background colour).
 */
public enum ReaderColorThemeType {
    BRIGHT,
    DARK
}
