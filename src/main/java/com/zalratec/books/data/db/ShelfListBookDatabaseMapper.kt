/*
 * Reduces one raw book row to the few values a shelf list needs, turning the stored reading
 * positions into a progress value through Book.getReadPositionPercent.
 */
package com.zalratec.books.data.db

import com.j256.ormlite.dao.DatabaseResultsMapper
import com.j256.ormlite.support.DatabaseResults
import com.zalratec.books.data.book.Book
import java.sql.SQLException

class ShelfListBookDatabaseMapper : DatabaseResultsMapper<ShelfListBook> {

    constructor()

    @Throws(SQLException::class)
    override fun mapRow(results: DatabaseResults?): ShelfListBook? {
        if (results == null) {
            return null
        } else {
            val bookId: Long = results.getLong(results.findColumn("id"))
            val coverPageId: Long = results.getLong(results.findColumn("cover_page"))

            val position: Int = results.getInt(results.findColumn("position"))
            val positionForTheEndOfLastReadPage: Int = results.getInt(results.findColumn("last_read_page_end_position"))
            val maxPosition: Int = results.getInt(results.findColumn("max_read_position"))

            var displayedLastReadPosition: Int = position
            // The end of the last read page replaces the raw position only when the position is
            // nonzero and that end is positive. Position 1200 with end 1500 shows 1500, while
            // position 0 with end 1500 stays 0, so a zero position is never raised.
            if (displayedLastReadPosition != 0 && positionForTheEndOfLastReadPage > 0) {
                displayedLastReadPosition = positionForTheEndOfLastReadPage
            }

            var onFinishedShelfStartDate: Long? = null
            // A NULL value here leaves the date null rather than 0.
            val onShelfFinishedStartDateColumnId: Int = results.findColumn("on_finished_shelf_start_date")
            if (!results.wasNull(onShelfFinishedStartDateColumnId)) {
                onFinishedShelfStartDate = results.getLong(onShelfFinishedStartDateColumnId)
            }

            // The maximum read position and the chosen displayed position are passed in that
            // order.
            val progress: Int = Book.getReadPositionPercent(maxPosition, displayedLastReadPosition)

            return ShelfListBook (
                bookId = bookId,
                coverPageId = coverPageId,
                coverPagePath = null,

                progress = progress,
                onFinishedShelfStartDate = onFinishedShelfStartDate
            )
        }
    }

}
