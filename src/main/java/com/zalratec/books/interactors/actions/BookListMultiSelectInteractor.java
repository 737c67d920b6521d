/*
 * Keeps the list's multi-select state: whether the mode is on, the selected book ids, a
 * selected-item count and the select-all flag. Each change ends with refreshView, which passes the
 * whole state to the listener. Select-all is stored as a flag plus a count with the id set
 * emptied, so the count, not the set size, tells whether anything is selected.
 */
package com.zalratec.books.interactors.actions;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

/**
 * Stores selection state of list view elements and notifies the listener about its changes.
 */
public class BookListMultiSelectInteractor
{
    public boolean multiSelectModeEnabled = false;
    public boolean selectAllCheckboxChecked = false;
    /**
     * Counted apart from the id set, because select-all sets it to the list size while the set
     * stays empty.
     */
    public long selectedItemsCount = 0;
    public final Set<Long> selectedBookIds = new HashSet<>();
    public final BookListMultiSelectListener listener;

    public BookListMultiSelectInteractor(
            @NonNull BookListMultiSelectListener listener)
    {
        this.listener = listener;
    }

    public interface BookListMultiSelectListener
    {
        void applyNewSelectionForListViews(boolean multiSelectModeEnabled,
                                           @NonNull Set<Long> bookIdsSelection,
                                           boolean selectAllFilesChecked);
    }

    public void cancelMultiSelectMode()
    {
        // When the mode is already off, nothing happens, not even a refresh.
        if (multiSelectModeEnabled)
        {
            multiSelectModeEnabled = false;
            selectedBookIds.clear();
            selectedItemsCount = 0;
            selectAllCheckboxChecked = false;

            refreshView();
        }
    }

    public void clearSelection()
    {
        selectedBookIds.clear();
        selectedItemsCount = 0;
        selectAllCheckboxChecked = false;

        refreshView();
    }

    @NonNull
    public Set<Long> getSelectedBookIds()
    {
        // Returns the live set, not a copy, so callers see and can change the current selection.
        return selectedBookIds;
    }

    public boolean isAnythingSelected()
    {
        return selectedItemsCount > 0;
    }

    public boolean isMultiSelectModeEnabled()
    {
        return multiSelectModeEnabled;
    }

    public boolean isSelectAllCheckboxWasChecked()
    {
        return selectAllCheckboxChecked;
    }

    public long getSelectedItemsCount()
    {
        return selectedItemsCount;
    }

    public void onSelectAllCheckboxChecked(long itemsCount)
    {
        selectedItemsCount = itemsCount;
        selectAllCheckboxChecked = true;
        selectedBookIds.clear();

        refreshView();
    }

    public void onSelectAllCheckboxUnchecked()
    {
        selectedItemsCount = 0;
        selectAllCheckboxChecked = false;
        selectedBookIds.clear();

        refreshView();
        refreshView();
    }

    public void refreshView()
    {
        listener.applyNewSelectionForListViews(multiSelectModeEnabled, selectedBookIds, selectAllCheckboxChecked);
    }

    public void toggleMultiSelectModeEnabled()
    {
        multiSelectModeEnabled = !multiSelectModeEnabled;

        // Turning the mode off drops the whole selection; turning it on keeps whatever is already
        // there.
        if (!multiSelectModeEnabled)
        {
            selectedBookIds.clear();
            selectedItemsCount = 0;
            selectAllCheckboxChecked = false;
        }

        refreshView();
    }
}
