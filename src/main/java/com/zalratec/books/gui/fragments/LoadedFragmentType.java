package com.zalratec.books.gui.fragments;

/**
 * The settings tab that EmptySettingsContainerFragment loads (its switch counts these from 1 in this
 * order).
 */
public enum LoadedFragmentType {
    CONTENT_FRAGMENT,
    SETTINGS_FRAGMENT,
    CONTENT_FRAGMENT_PDF,
    SETTINGS_FRAGMENT_PDF
}
