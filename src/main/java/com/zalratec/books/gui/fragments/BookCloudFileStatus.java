package com.zalratec.books.gui.fragments;

/**
 * The cloud file state of a book: present, absent, or not yet known.
 */
public enum BookCloudFileStatus {
    EXIST, NOT_EXIST, UNKNOWN
}
