package com.zalratec.books.gui.fragments;

/**
 * An interface that describes fragments with list or grid of books.
 */
public interface IItemsDisplayModeChangeable {
    /**
     * Toggles items display mode from vertical list to grid and back
     */
    void changeLibraryDisplayMode();
}
