/*
 * Declares the shelf-picker view for a book: fill the shelf list, optionally preselecting the
 * book's shelves, and insert a new shelf. It also updates screen state and the approve button,
 * reports success, and closes.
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

public interface ISelectShelvesForBookMvpViewOld extends MvpView {

    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void onSuccessfullyAddedBookOnShelf();

    /**
     * bookInfo may be null; a list sent while detached is delivered once on attach.
     */
    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void populateShelfList(@NonNull List<Shelf> shelvesList, @Nullable BookInfo bookInfo,
                           boolean isPreselectBookShelves);

    @StateStrategyType(value = AddToEndSingleStrategy.class)
    void updateViewState(@NonNull SelectShelvesForBooksViewState viewState);

    /**
     * Add-to-end-single keeps only the newest command of this kind. If two shelves are inserted
     * while no view is attached, only the second insertion is replayed.
     */
    @StateStrategyType(value = AddToEndSingleStrategy.class)
    void insertNewShelf(@NonNull Shelf shelf);

    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void closeScreen();

    @StateStrategyType(value = AddToEndSingleStrategy.class)
    void updateApproveActionButtonEnabledState(boolean isEnabled);
}
