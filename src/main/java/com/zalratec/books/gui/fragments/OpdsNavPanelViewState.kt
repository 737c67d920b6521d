/*
 * Holds the same three panel states as the book-shop panel, but for the OPDS navigation panel; the
 * constructor's defaults give idle, and each factory overrides only the fields it sets.
 */
package com.zalratec.books.gui.fragments

import java.io.Serializable

class OpdsNavPanelViewState private constructor(
    val showNoDatePanel: Boolean = false,
    val showErrorPanel: Boolean = false,
    val errorMessage: String? = null) : Serializable {

    companion object {

        fun noData(): OpdsNavPanelViewState {
            return OpdsNavPanelViewState(
                showNoDatePanel = true)
        }

        fun error(errorMessage: String): OpdsNavPanelViewState {
            return OpdsNavPanelViewState(
                showErrorPanel = true,
                errorMessage = errorMessage)
        }

        fun idle(): OpdsNavPanelViewState {
            return OpdsNavPanelViewState()
        }
    }
}
