package com.zalratec.books.gui.activities;

import androidx.annotation.Nullable;

import com.zalratec.books.gui.views.MainActionBar;

public interface IMainActionBarHolder {
    /**
     * May return null, so callers must check before using the bar.
     */
    @Nullable
    MainActionBar getMainActionBar();
}
