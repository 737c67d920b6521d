/*
 * Describes the file manager action bar as one of five modes, plus the data each mode needs. The
 * private constructor leaves the companion factories as the only way to build a state. As a
 * result, the selected count is set only in the two selection modes and the search query only in
 * SEARCH and BOOK_SELECTION_FROM_SEARCH; every other field stays null.
 */
package com.zalratec.books.gui.fragments.filemanager

/**
 * Class describing the view state of the action bar.
 */
class FileManagerActionBarViewState private constructor(
    val stateType: FileManagerActionBarStateType,
    val selectedBooksCount: Int?,
    val searchQuery: String?
) {

    enum class FileManagerActionBarStateType {
        INITIAL,
        SEARCH,
        BOOK_SELECTION,
        BOOK_SELECTION_FROM_SEARCH,
        DISABLED
    }

    companion object {
        fun getInitState(): FileManagerActionBarViewState {
            return FileManagerActionBarViewState(FileManagerActionBarStateType.INITIAL, null, null)
        }

        fun getSearchState(searchQuery: String): FileManagerActionBarViewState {
            return FileManagerActionBarViewState(FileManagerActionBarStateType.SEARCH, null, searchQuery)
        }

        fun getBookSelectionState(selectedBooksCount: Int): FileManagerActionBarViewState {
            return FileManagerActionBarViewState(FileManagerActionBarStateType.BOOK_SELECTION, selectedBooksCount, null)
        }

        /**
         * The only factory that fills both fields, so code reading this state can rely on neither
         * being null.
         */
        fun getBookSelectionFromSearchState(
            selectedBooksCount: Int,
            searchQuery: String
        ): FileManagerActionBarViewState {
            return FileManagerActionBarViewState(
                FileManagerActionBarStateType.BOOK_SELECTION_FROM_SEARCH,
                selectedBooksCount,
                searchQuery
            )
        }

        fun getDisabledState(): FileManagerActionBarViewState {
            return FileManagerActionBarViewState(FileManagerActionBarStateType.DISABLED, null, null)
        }
    }
}
