/*
 * Callback for when the missing-books dialog closes, saying whether a search should start.
 */
package com.zalratec.books.gui.fragments

interface IMissingBooksDialogClickListener {

    fun onMissingBookDialogClose(startMissingBookSearching: Boolean)
}
