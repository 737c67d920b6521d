package com.zalratec.books.gui.fragments;

import android.support.annotation.NonNull;

/**
 * @see IItemCountChangeObservable
 */
public interface IItemCountChangeObserver {

    /**
     * Callback to receive notifications about items count change in specific section.
     */
    void onItemsCountChanged(@NonNull BookNavigationSectionFragment.SectionType sectionType, int itemsCount);

}
