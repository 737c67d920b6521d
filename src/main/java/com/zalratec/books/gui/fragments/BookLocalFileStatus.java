package com.zalratec.books.gui.fragments;

/**
 * Local file state of a book; unlike the cloud status it has no unknown state.
 */
public enum BookLocalFileStatus {
    EXIST, NOT_EXIST;
}
