/*
 * Supplies a ToolbarController whose nullable return callers must check.
 */
package com.zalratec.books.gui.activities;

import androidx.annotation.Nullable;

import unnamed.ToolbarController;

public interface IMainActionBarHolder {
    @Nullable
    ToolbarController provideActionBar();
}
