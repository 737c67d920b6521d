/*
 * Exposes the reader's ReaderActionBar, and because the return is nullable callers must check it.
 */
package com.zalratec.books.gui.activities;

import androidx.annotation.Nullable;

import com.zalratec.books.gui.views.ReaderActionBar;

public interface IReaderActionBarHolder {
    @Nullable
    ReaderActionBar getReaderActionBar();
}
