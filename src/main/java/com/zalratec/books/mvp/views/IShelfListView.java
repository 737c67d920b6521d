/*
 * Declares what a shelf list screen can be told to do, and the Moxy strategy that governs replay
 * of each call to a view attached later. Full shelf loads and panel visibility use
 * AddToEndSingleStrategy, which keeps only the latest call. Removals, navigation and per-shelf
 * updates use OneExecutionStateStrategy, which delivers each call once.
 */
package com.zalratec.books.mvp.views;

import androidx.annotation.NonNull;

import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.data.shelf.Shelf;

import java.util.List;
import java.util.Set;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

public interface IShelfListView extends MvpView {

    @StateStrategyType(AddToEndSingleStrategy.class)
    void onShelvesLoaded(@NonNull List<Shelf> shelves);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void onTargetBooksRemoved(@NonNull Set<Long> booksIds);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void openShelfScreen(@NonNull Shelf shelf, boolean syncShelfWithFolder);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void setNothingFoundPanelVisibility(boolean visible, boolean showNothingFoundText);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void updateShelfParameters(@NonNull ShelfRecord updateShelf);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void updateTargetShelvesInList(@NonNull List<Shelf> shelvesToUpdate);
}
