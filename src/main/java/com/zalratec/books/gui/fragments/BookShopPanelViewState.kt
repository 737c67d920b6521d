/*
 * Serializable state of the book-shop panel, built only through three factories: noData shows the
 * no-data panel, error shows the error panel with its message, and idle shows neither.
 */
package com.zalratec.books.gui.fragments

import java.io.Serializable

/**
 * Because the constructor is private, the two panel flags are never both true, and errorMessage is
 * non-null only in the error state.
 */
class BookShopPanelViewState private constructor(
    val showNoDatePanel: Boolean,
    val showErrorPanel: Boolean,
    val errorMessage: String?) : Serializable {

    companion object {

        fun noData(): BookShopPanelViewState {
            return BookShopPanelViewState(
                showNoDatePanel = true,
                showErrorPanel = false,
                errorMessage = null)
        }

        fun error(errorMessage: String): BookShopPanelViewState {
            return BookShopPanelViewState(
                showNoDatePanel = false,
                showErrorPanel = true,
                errorMessage = errorMessage)
        }

        fun idle(): BookShopPanelViewState {
            return BookShopPanelViewState(
                showNoDatePanel = false,
                showErrorPanel = false,
                errorMessage = null)
        }
    }
}
