/*
 * Holds the shelf details screen state: the loaded shelf, rename and multi-select modes, the
 * selected book ids, shelf statistics and search mode. The static mutators never change their
 * input; each builds a new model from the old one plus one event. Every mutator except
 * onShelfDetailsLoaded resets inSearchMode to false. Each mutator that turns rename or
 * multi-select on also turns the other off. setInSearchMode changes a model in place instead.
 */
package com.zalratec.books.mvp.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.interactors.ShelfStatistic;

import java.util.HashSet;
import java.util.Set;

public class ShelfDetailsScreenModel {
    @Nullable
    public final ShelfRecord shelf;
    public final boolean changingShelfName;
    public final boolean multiSelectModeEnabled;
    @Nullable
    public final Set<Long> selectedBookIds;
    /**
     * Not final, unlike the fields above. getShelfBooksCount dereferences it, so a null here makes
     * that call throw NullPointerException.
     */
    public ShelfStatistic shelfStatistic;
    public boolean selectAllCheckboxWasChecked;
    public boolean inSearchMode;

    @NonNull
    public static ShelfDetailsScreenModel getNotInitialized() {
        return new ShelfDetailsScreenModel(null, false, false, false, new ShelfStatistic(), new HashSet<>(), false);
    }

    public ShelfDetailsScreenModel(@Nullable ShelfRecord shelf,
                                   boolean changingShelfName,
                                   boolean multiSelectModeEnabled,
                                   boolean selectAllCheckboxWasChecked,
                                   @NonNull ShelfStatistic shelfStatistic,
                                   @Nullable Set<Long> selectedBookIds,
                                   boolean inSearchMode) {
        this.shelf = shelf;
        this.changingShelfName = changingShelfName;
        this.multiSelectModeEnabled = multiSelectModeEnabled;
        this.selectedBookIds = selectedBookIds;
        this.shelfStatistic = shelfStatistic;
        this.selectAllCheckboxWasChecked = selectAllCheckboxWasChecked;
        this.inSearchMode = inSearchMode;
    }

    @Nullable
    public ShelfRecord getShelf() {
        return shelf;
    }

    public boolean isChangingShelfName() {
        return changingShelfName;
    }

    public boolean isMultiSelectModeEnabled() {
        return multiSelectModeEnabled;
    }

    @Nullable
    public Set<Long> getSelectedBookIds() {
        return selectedBookIds;
    }

    public long getShelfBooksCount() {
        return shelfStatistic.getBookCount();
    }

    public ShelfStatistic getShelfStatistic() {
        return shelfStatistic;
    }

    public boolean isSelectAllCheckboxWasChecked() {
        return selectAllCheckboxWasChecked;
    }

    public boolean isInSearchMode() {
        return inSearchMode;
    }

    public void setInSearchMode(boolean inSearchMode) {
        this.inSearchMode = inSearchMode;
    }

    /*
     * Mutators
     */

    @NonNull
    public static ShelfDetailsScreenModel onChangeShelfNameModeToggled(@NonNull ShelfDetailsScreenModel model,
                                                                       boolean isChangeShelfModeEnabled) {
        // Entering rename mode forces multi-select off, and leaving it keeps the previous flag.
        // Example: with multi-select on, toggle(true) gives rename on and multi-select off, and a
        // later toggle(false) leaves both off. The selected ids carry over either way.
        boolean multiSelectModeEnabled = !isChangeShelfModeEnabled && model.multiSelectModeEnabled;
        return new ShelfDetailsScreenModel(model.shelf, isChangeShelfModeEnabled, multiSelectModeEnabled,
                model.selectAllCheckboxWasChecked, model.shelfStatistic, model.selectedBookIds, false);
    }

    @NonNull
    public static ShelfDetailsScreenModel onShelfDetailsLoaded(@NonNull ShelfDetailsScreenModel model,
                                                               @Nullable ShelfRecord shelf,
                                                               ShelfStatistic shelfStatistic,
                                                               boolean inSearchMode) {

        // The only mutator that takes inSearchMode from the caller, and the only one that replaces
        // the shelf and statistics. Both modes and the selection carry over.
        return new ShelfDetailsScreenModel(shelf, model.changingShelfName, model.multiSelectModeEnabled,
                model.selectAllCheckboxWasChecked, shelfStatistic, model.selectedBookIds, inSearchMode);
    }

    @NonNull
    public static ShelfDetailsScreenModel onCancelClicked(ShelfDetailsScreenModel model) {
        // Ends both modes and sets the selection to null, but keeps the shelf and the select-all
        // flag.
        return new ShelfDetailsScreenModel(model.getShelf(), false, false,
                model.selectAllCheckboxWasChecked, model.shelfStatistic, null, false);
    }

    @NonNull
    public static ShelfDetailsScreenModel onBookSelectionUpdated(@NonNull ShelfDetailsScreenModel model,
                                                                 @Nullable Set<Long> selectedBookIds,
                                                                 boolean selectAllCheckboxWasChecked) {
        // A non-null set, even an empty one, turns multi-select on, and null turns it off. Rename
        // mode survives only when the set is null.
        boolean multiSelectModeEnabled = selectedBookIds != null;
        boolean changingShelfName = !multiSelectModeEnabled && model.changingShelfName;
        return new ShelfDetailsScreenModel(model.shelf, changingShelfName, multiSelectModeEnabled,
                selectAllCheckboxWasChecked, model.shelfStatistic, selectedBookIds, false);
    }

    @NonNull
    public static ShelfDetailsScreenModel onMultiSelectModeToggled(@NonNull ShelfDetailsScreenModel model,
                                                                   boolean enabled,
                                                                   boolean selectAllCheckboxWasChecked) {
        // Ends rename mode even when multi-select is being disabled, and keeps the current
        // selection ids.
        return new ShelfDetailsScreenModel(model.shelf, false, enabled, selectAllCheckboxWasChecked,
                model.shelfStatistic, model.selectedBookIds, false);
    }
}
