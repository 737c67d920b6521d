package com.zalratec.books.gui.fragments;

import android.support.annotation.Nullable;

/**
 * @see IItemCountChangeObserver
 */
public interface IItemCountChangeObservable {

    /**
     * Set observer who should be notified on items count change.
     */
    void setItemsCountChangeObserver(@Nullable IItemCountChangeObserver itemsCountChangeObserver);
}
