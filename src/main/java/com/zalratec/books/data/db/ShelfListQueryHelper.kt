package com.zalratec.books.data.db

import com.zalratec.books.data.book.BookListSortMode
import com.zalratec.books.data.book.ShelfListSortMode
import com.zalratec.books.data.shelf.FinishedBooksShelf
import com.zalratec.books.data.shelf.FolderShelf
import com.zalratec.books.data.shelf.Shelf
import com.zalratec.books.data.shelf.ShelfType
import android.util.Log
import java.sql.SQLException

/**
 * Encapsulates DB query logic related to shelf list retrieval:
 * - Loading shelves with their books ([loadAllShelves], [loadShelvesByIds])
 * - Retrieving specific shelf types ([loadShelfByType])
 */
class ShelfListQueryHelper(private val dbStorage: DBStorage) {

    companion object {
        private val TAG: String = ShelfListQueryHelper::class.java.simpleName
    }

    // ── Public query API ─────────────────────────────────────────────────

    /**
     * Loads all non-deleted shelves with their books, applying search, filter,
     * and sort mode.
     */
    fun loadAllShelves(shelfListSortMode: ShelfListSortMode, bookListSortMode: BookListSortMode, searchQuery: String?): List<Shelf> =
        queryShelves(shelvesIds = null, shelfListSortMode = shelfListSortMode, bookListSortMode = bookListSortMode, searchQuery = searchQuery)

    /**
     * Loads a single non-deleted shelf by its [ShelfType], including its books.
     * Returns `null` when no shelf of that type exists or the DB is unavailable.
     */
    fun loadShelfByType(shelfType: ShelfType, bookListSortMode: BookListSortMode): Shelf? {
        // If the helper cannot be opened, this returns null without touching the DB. Once past
        // here, the finally block calls refreshHelper on every path, including the early returns
        // inside try.
        if (!dbStorage.openHelper()) return null
        try {
            val shelfDao = dbStorage.ormLiteHelper?.getDaoShelf() ?: return null
            val builder = shelfDao.queryBuilder()
            // Rows are excluded only when deleted equals true, so any other value, including
            // false, keeps the shelf.
            builder.where().not().eq("deleted", true).and().eq("shelf_type", shelfType)
            // Only the first matching row is used if several non-deleted shelves share this type.
            val shelfRecord = builder.queryForFirst() ?: return null
            return createShelf(shelfRecord, loadBooksForShelf(shelfRecord.id.toLong(), bookListSortMode))
        } catch (ex: SQLException) {
            // Failed to retrieve the shelf; falls through to return null
        } finally {
            dbStorage.refreshHelper()
        }
        // Reached only after an SQLException inside the try.
        return null
    }

    /**
     * Loads multiple shelves by their IDs.
     */
    fun loadShelvesByIds(shelvesIds: Set<Long>, bookListSortMode: BookListSortMode): List<Shelf> = queryShelves(shelvesIds, shelfListSortMode = null, bookListSortMode = bookListSortMode)

    /**
     * Queries shelves from the database, optionally filtering by IDs, search term,
     * and sorting. Returns all non-deleted shelves when [shelvesIds] is null.
     */
    private fun queryShelves(shelvesIds: Set<Long>?, shelfListSortMode: ShelfListSortMode? = null,
                             bookListSortMode: BookListSortMode, searchQuery: String? = null): List<Shelf> {
        if (!dbStorage.openHelper()) return emptyList()
        try {
            val shelfDao = dbStorage.ormLiteHelper?.getDaoShelf() ?: return emptyList()
            val builder = shelfDao.queryBuilder()
            // Every later filter is ANDed onto this non-deleted condition.
            val whereClause = builder.where().not().eq("deleted", true)
            if (shelvesIds != null) {
                whereClause.and().`in`("id", shelvesIds)
            }
            if (searchQuery != null) {
                whereClause.and().like("name", "%$searchQuery%")
            }
            if (shelfListSortMode != null) {
                // With no sort mode, as for loadShelvesByIds, no ORDER BY is added and the DB
                // decides the order.
                builder.orderByRaw(buildOrderByClause(shelfListSortMode))
            }
            val shelfRecords = builder.query() ?: return ArrayList()
            val shelves = ArrayList<Shelf>()
            for (record in shelfRecords) {
                // Each shelf runs its own book query, so the query count grows with the number of
                // shelves.
                shelves.add(createShelf(record, loadBooksForShelf(record.id.toLong(), bookListSortMode)))
            }
            return shelves
        } catch (ex: SQLException) {
            Log.e(TAG, "Failed to query shelves", ex)
        } finally {
            dbStorage.refreshHelper()
        }
        return emptyList()
    }

    // ── Book retrieval ───────────────────────────────────────────────────

    /**
     * Loads all books for a specific shelf, sorted by [bookListSortMode].
     * Each returned [ShelfListBook] includes the first author's name and cover page path.
     */
    private fun loadBooksForShelf(shelfId: Long, bookListSortMode: BookListSortMode): List<ShelfListBook> {
        // The subquery yields one author row per book. Using SQLite's bare-column rule with
        // MIN(ab.id), the name comes from the lowest author_book id. The LEFT JOINs keep
        // authorless books, whose first_author_name is NULL. Books flagged deleted or
        // mark_as_deleted are dropped.
        val innerQueryRaw = "SELECT b.id, b.cover_page, b.max_read_position, b.last_read_page_end_position, b.on_finished_shelf_start_date, b.position, authors_info.name AS first_author_name FROM books AS b LEFT JOIN (SELECT a.name AS name, ab.book_id AS book_id, MIN(ab.id) FROM author_book AS ab LEFT JOIN authors AS a ON a.id=ab.author_id GROUP BY ab.book_id) AS authors_info ON authors_info.book_id=b.id WHERE b.deleted<>1 AND b.mark_as_deleted<>1 AND b.id IN " + "(SELECT sbl.book_id FROM shelf_book_links as sbl WHERE sbl.shelf_id=@$1)"
        // shelfId is a Long, so only its digits go into the SQL, e.g. 42 gives "sbl.shelf_id=42".
        val queryRaw = innerQueryRaw.replace("@$1", shelfId.toString())
        val sortByValue = when (bookListSortMode) {
            // A last_action_date of 0 falls back to creation_date. For example, last 0 and
            // creation 1000 sort as 1000.
            BookListSortMode.BY_DATE_DESC -> "CASE WHEN last_action_date = 0 THEN creation_date ELSE last_action_date END DESC"
            BookListSortMode.BY_DATE_ASC -> "CASE WHEN last_action_date = 0 THEN creation_date ELSE last_action_date END"
            BookListSortMode.BY_TITLE_ASC -> "title COLLATE NOCASE"
            BookListSortMode.BY_TITLE_DESC -> "title COLLATE NOCASE DESC"
            // The leading CASE puts authorless books last. In DESC, SQLite already sorts NULL
            // lowest, so they come last there too.
            BookListSortMode.BY_AUTHOR_ASC -> "CASE WHEN lower(authors_info.name) IS NULL THEN 1 ELSE 0 END, lower(authors_info.name), lower(b.title)"
            BookListSortMode.BY_AUTHOR_DESC -> "lower(authors_info.name) DESC, lower(b.title) DESC"
            BookListSortMode.BY_LAST_ACTION_DATE -> "last_action_date DESC"
        }
        val queryRawWithOrder = queryRaw + " ORDER BY " + sortByValue
        // This opens the helper again even when called from queryShelves, paired with its own
        // refreshHelper.
        if (!dbStorage.openHelper()) return emptyList()
        try {
            val bookDao = dbStorage.ormLiteHelper?.getDaoBook() ?: return emptyList()
            var books: List<ShelfListBook>? = null
            val genericRowMapper = ShelfListBookDatabaseMapper()
            val rawResults = bookDao.queryRaw(queryRawWithOrder, genericRowMapper)
            books = rawResults.results
            if (books != null) {
                attachCoverPaths(books)
            }
            return books ?: emptyList()
        } catch (ex: SQLException) {
        } finally {
            dbStorage.refreshHelper()
        }
        return emptyList()
    }

    /**
     * Batch-resolves cover page file paths by querying the files table for all
     * positive [ShelfListBook.coverPageId]s in a single IN query.
     */
    private fun attachCoverPaths(books: List<ShelfListBook>) {
        val coverPageIds = ArrayList<Long>()
        val bookMap = HashMap<Long, ShelfListBook>()
        for (book in books) {
            val coverPageId = book.coverPageId
            if (coverPageId != null) {
                val id = coverPageId.toLong()
                // Non-positive cover ids are cleared, so they never resolve to a path.
                if (id > 0) {
                    coverPageIds.add(id)
                    // If two books share a cover id, only the later one is kept in the map and
                    // gets the path.
                    bookMap[id] = book
                } else {
                    book.coverPageId = null
                }
            }
        }

        try {
            // There is no openHelper call here. It runs inside loadBooksForShelf's try while the
            // helper is open.
            val fileDao = dbStorage.ormLiteHelper?.getDaoFile() ?: return
            val fileRecords = fileDao.queryBuilder().where().`in`("id", coverPageIds).query()
            if (fileRecords != null && fileRecords.isNotEmpty()) {
                for (fileRecord in fileRecords) {
                    // File rows without a mapped book are skipped.
                    val book = bookMap[fileRecord.id] ?: continue
                    book.coverPagePath = fileRecord.getFullFilePath()
                }
            }
        } catch (ex: SQLException) {
        }
    }

    // ── Internal helpers ─────────────────────────────────────────────────

    /**
     * Creates the appropriate [Shelf] subclass based on [ShelfRecord.shelfType].
     */
    private fun createShelf(shelfRecord: ShelfRecord, shelfBooks: List<ShelfListBook>): Shelf = when (shelfRecord.shelfType) {
        // Shelf type codes: 2 = folder shelf, 3 = finished books shelf
        0 -> Shelf(shelfRecord, shelfBooks)
        2 -> FolderShelf(shelfRecord, shelfBooks)
        3 -> FinishedBooksShelf(shelfRecord, shelfBooks)
        else -> Shelf(shelfRecord, shelfBooks)
    }

    /**
     * Maps a [ShelfListSortMode] to a SQL ORDER BY expression.
     */
    private fun buildOrderByClause(shelfListSortMode: ShelfListSortMode): String = when (shelfListSortMode) {
        // NULL names sort last in both directions; the rest compare case-insensitively.
        ShelfListSortMode.BY_TITLE_ASC -> "CASE WHEN name IS NULL THEN 1 ELSE 0 END, lower(name)"
        ShelfListSortMode.BY_TITLE_DESC -> "CASE WHEN name IS NULL THEN 1 ELSE 0 END, lower(name) DESC"
        ShelfListSortMode.BY_DATE_ASC -> "last_update"
        ShelfListSortMode.BY_DATE_DESC -> "last_update DESC"
    }
}
