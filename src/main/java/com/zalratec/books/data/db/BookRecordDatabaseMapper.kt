/*
 * Turns one row of a raw book query into an ExtendedBookRecord, reading every column by name, so
 * the query must select columns spelled exactly as they are used here. Nullable integer and
 * boolean columns go through the two OrDefault helpers, which check for SQL NULL at the column's
 * index before reading and fall back to the caller's default. The linked store book, file and
 * cover page are not loaded; each becomes a new object that holds only its id.
 */
package com.zalratec.books.data.db

import com.j256.ormlite.dao.DatabaseResultsMapper
import com.j256.ormlite.support.DatabaseResults
import java.sql.SQLException

class BookRecordDatabaseMapper : DatabaseResultsMapper<ExtendedBookRecord> {

    constructor()

    /**
     * Custom method that can check if we can read boolean value from the database or not.
     */
    @Throws(SQLException::class)
    fun getBooleanOrDefault(results: DatabaseResults, columnName: String, defaultValue: Boolean): Boolean {
        // The NULL check comes before getBoolean so that a NULL column yields the caller's
        // default. mapRow passes false for the two deleted flags and true for has_full_sized_cover
        // and use_book_info_from_file.
        val columnIdx: Int = results.findColumn(columnName)
        return if (!results.wasNull(columnIdx)) {
            results.getBoolean(columnIdx)
        } else {
            defaultValue
        }
    }

    @Throws(SQLException::class)
    fun getIntOrDefault(results: DatabaseResults, columnName: String, defaultValue: Int): Int {
        // Same pattern for integers: a NULL max_read_position, for example, becomes the 0 that
        // mapRow passes as its default.
        val columnIdx: Int = results.findColumn(columnName)
        return if (!results.wasNull(columnIdx)) {
            results.getInt(columnIdx)
        } else {
            defaultValue
        }
    }

    @Throws(SQLException::class)
    override fun mapRow(results: DatabaseResults?): ExtendedBookRecord? {
        // A null result set maps to a null record rather than an exception.
        if (results == null) {
            return null
        } else {
            val bookRecord: ExtendedBookRecord = ExtendedBookRecord()

            bookRecord.id = results.getLong(results.findColumn("id"))
            bookRecord.uuid = results.getString(results.findColumn("uuid"))
            bookRecord.creationDate = results.getLong(results.findColumn("creation_date"))
            bookRecord.lastUpdate = results.getLong(results.findColumn("last_update"))
            bookRecord.deleted = getBooleanOrDefault(results, "deleted", false)
            bookRecord.setMarkAsDeleted(getBooleanOrDefault(results, "mark_as_deleted", false))
            bookRecord.hasFullSizedCover = getBooleanOrDefault(results, "has_full_sized_cover", true)

            // Only the foreign key is read, and the BookFromStore built below carries that id
            // alone.
            val bookId: Long = results.getLong(results.findColumn("book_from_store_id"))
            val bookFromStore: BookFromStore = BookFromStore()

            bookFromStore.id = bookId

            bookRecord.bookFromStore = bookFromStore

            bookRecord.readPosition = getIntOrDefault(results, "position", 0)

            // last_action_date is checked inline rather than through a helper because it is a
            // long; a NULL value becomes 0.
            val lastActionDateIdx: Int = results.findColumn("last_action_date")
            bookRecord.lastActionDate = if (!results.wasNull(lastActionDateIdx)) {
                results.getLong(lastActionDateIdx)
            } else {
                0
            }

            bookRecord.title = results.getString(results.findColumn("title"))

            // file and cover_page are handled like book_from_store_id: each FileRecord is a shell
            // that holds just the id.
            val fileId: Long = results.getLong(results.findColumn("file"))
            val fileRecord: FileRecord = FileRecord()
            fileRecord.id = fileId
            bookRecord.file = fileRecord

            val coverPageId: Long = results.getLong(results.findColumn("cover_page"))
            val coverFileRecord: FileRecord = FileRecord()
            coverFileRecord.id = coverPageId
            bookRecord.coverPageFile = coverFileRecord

            bookRecord.maxReadPosition = getIntOrDefault(results, "max_read_position", 0)
            bookRecord.maxPositionWeb = getIntOrDefault(results, "max_position_web", 0)

            bookRecord.setUseBookInfoFromFile(getBooleanOrDefault(results, "use_book_info_from_file", true))
            // metadata_version is read directly with no NULL fallback, unlike the neighbouring
            // integer columns.
            bookRecord.metadataVersion = results.getInt(results.findColumn("metadata_version"))

            bookRecord.positionForEndOfLastReadPage = getIntOrDefault(results, "last_read_page_end_position", 0)
            bookRecord.positionForEndOfLastReadPage = results.getInt(results.findColumn("last_read_page_end_position"))

            // When on_finished_shelf_start_date is NULL the setter is not called, so the record
            // keeps whatever value ExtendedBookRecord starts with for it.
            val onShelfFinishedStartDateColumnId: Int = results.findColumn("on_finished_shelf_start_date")
            if (!results.wasNull(onShelfFinishedStartDateColumnId)) {
                bookRecord.setOnFinishedShelfStartDate(results.getLong(onShelfFinishedStartDateColumnId))
            }

            bookRecord.defaultCoverParameters = results.getString(results.findColumn("default_cover_parameters"))

            return bookRecord
        }
    }

}
