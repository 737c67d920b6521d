/*
 * Declares the calls a presenter makes on the shelf-selection screen for a book. Each
 * @StateStrategyType picks how Moxy queues that call for views attaching later: one-execution
 * calls run once, add-to-end-single calls keep only their latest. The strategies here match those
 * passed in the state class's commands, and changing one here should be mirrored there.
 */
package com.zalratec.books.mvp.views;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.shelf.Shelf;
import com.zalratec.books.gui.fragments.SelectShelvesForBooksViewState;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

public interface ISelectShelvesForBookMvpView extends MvpView {

    @StateStrategyType(OneExecutionStateStrategy.class)
    void closeScreen();

    @StateStrategyType(AddToEndSingleStrategy.class)
    void updateApproveActionButtonEnabledState(boolean enabled);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void updateViewState(@NonNull SelectShelvesForBooksViewState state);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void populateShelfList(@NonNull List<Shelf> shelves,
                           @Nullable BookInfo book,
                           boolean autoSelectAllShelves);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void onSuccessfullyAddedBookOnShelf();

    @StateStrategyType(AddToEndSingleStrategy.class)
    void insertNewShelf(@NonNull Shelf shelf);
}
