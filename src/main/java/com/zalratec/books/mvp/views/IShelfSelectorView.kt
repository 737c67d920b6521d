/*
 * Declares the calls a shelf-selector presenter makes on its view, each annotated with a replay
 * strategy; IShelfSelectorView$$State passes each strategy itself, so a change here must be
 * mirrored in the matching command class there.
 */
package com.zalratec.books.mvp.views

import com.zalratec.books.data.book.BookInfo
import com.zalratec.books.data.shelf.Shelf
import com.zalratec.books.gui.fragments.SelectShelvesForBooksViewState
import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

interface IShelfSelectorView : MvpView {
    @OneExecution
    fun populateShelfList(
            shelves: List<Shelf?>,
            book: BookInfo?,
            autoSelectAllShelves: Boolean
    )

    @AddToEndSingle
    fun updateApproveActionButtonEnabledState(enabled: Boolean)

    @AddToEndSingle
    fun updateViewState(state: SelectShelvesForBooksViewState)

    @AddToEndSingle
    fun insertNewShelf(shelf: Shelf)

    @OneExecution
    fun onSuccessfullyAddedBookOnShelf()

    @OneExecution
    fun closeScreen()
}
