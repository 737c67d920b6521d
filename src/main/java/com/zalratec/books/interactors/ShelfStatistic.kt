/*
 * Holds a shelf's book count, finished book count and average read progress.
 */
package com.zalratec.books.interactors

data class ShelfStatistic(
    var bookCount: Long = 0,
    var booksReaded: Long = 0,
    var shelfProgress: Long = 0
)
