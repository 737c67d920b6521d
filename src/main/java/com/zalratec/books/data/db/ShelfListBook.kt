/*
 * Holds the per-book values a shelf list shows, built from one row.
 */
package com.zalratec.books.data.db

data class ShelfListBook (
    val bookId: Long,
    var coverPageId: Long?,
    var coverPagePath: String?,
    // Reading progress
    var progress: Int,
    var onFinishedShelfStartDate: Long?,
) {
}
