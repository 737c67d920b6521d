package com.zalratec.books.gui.fragments;

/**
 * What the reader screen shows; ReaderController returns to FULL_SCREEN when the settings close.
 * VERTICAL_SLIDER: set on a long press of a settings slider; SETTINGS: the settings panel is open.
 */
public enum ReaderState {
    FULL_SCREEN,
    VERTICAL_SLIDER,
    SETTINGS
}
