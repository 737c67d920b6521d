package com.zalratec.books.gui.fragments;

/**
 * What the reader screen shows; ReaderController returns to FULL_SCREEN when the settings close.
 */
public enum ReaderState {
    FULL_SCREEN
}
