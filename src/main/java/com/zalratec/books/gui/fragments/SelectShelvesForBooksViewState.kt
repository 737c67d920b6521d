/*
 * Holds the shelf-selection screen's current step, the chosen book ids and an optional name for a
 * new shelf.
 */
package com.zalratec.books.gui.fragments

class SelectShelvesForBooksViewState(
    val state: StateType,
    val selectedBookIds: Set<Long>,
    val newShelfName: String?) {

    enum class StateType {
        INITIAL,
        SELECT_BOOKS,
        NEW_SHELF_CREATION
    }
}
