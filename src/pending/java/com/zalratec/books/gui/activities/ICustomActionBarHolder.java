/*
 * Lets a screen expose its custom action bar, or null when it has none.
 */
package com.zalratec.books.gui.activities;

import android.support.annotation.Nullable;

import com.zalratec.books.gui.views.ICustomActionBar;

public interface ICustomActionBarHolder {
    @Nullable
    ICustomActionBar getCustomActionBar();
}
