package com.zalratec.books.data.db

import androidx.annotation.IntRange
import com.j256.ormlite.dao.Dao
import com.zalratec.books.data.book.BookListSortMode
import com.zalratec.books.data.db.dao.DaoSyncWrapper
import java.sql.SQLException
import java.util.Collections

/**
 * Includes logic related to building books query and retrieving corresponding records.
 */
class BookListQueryHelper(private val dbStorage: DBStorage) {

    companion object {
        private val TAG: String = BookListQueryHelper::class.java.simpleName

        const val ORDER_DESC = " DESC"

        /**
         * Books never acted on have last_action_date 0 and sort by creation_date instead. For
         * example, a book with 0 and creation 500 sorts as 500.
         */
        const val BOOKS_ORDER_DATE_CONDITION: String =
            "CASE WHEN last_action_date = 0 THEN creation_date ELSE last_action_date END"

        const val BOOKS_ORDER_BY_LAST_ACTION_DATE_CONDITION: String = "last_action_date$ORDER_DESC"

        /**
         * SQLite puts NULL first in ascending order, so the leading CASE moves books without an
         * author to the end, then sorts by name and title.
         */
        const val BOOKS_ORDER_BY_AUTHORS_CONDITION =
            "CASE WHEN lower(authors_info.name) IS NULL THEN 1 ELSE 0 END, lower(authors_info.name), lower(b.title)"

        /**
         * In descending order SQLite already puts NULL names last, so no CASE is needed here.
         */
        const val BOOKS_ORDER_BY_AUTHORS_CONDITION_DESC =
            "lower(authors_info.name)$ORDER_DESC, lower(b.title)$ORDER_DESC"

        const val AUTHORS_ID_COLUMN_ALIAS = "author_id"

        const val AUTHORS_ALIAS = "authors_info"

        const val IN_ITEMS_DELIMITERS = ","

        /**
         * A null link sorts after a non-null one. When both are null, -1 is returned because
         * linkTwo is checked first. A non-null link must have a non-null id, or !! throws.
         */
        private fun compareByLinkId(linkOne: AuthorBookLink?, linkTwo: AuthorBookLink?): Int {
            if (linkTwo == null) {
                return -1
            }

            if (linkOne == null) {
                return 1
            }

            return if (linkOne.id!! > linkTwo.id!!) 1 else if (linkOne.id!! < linkTwo.id!!) -1 else 0
        }
    }

    private fun attachAuthorsToBook(book: ExtendedBookRecord, allFoundAuthorsInfos: List<AuthorBookLink>) {
        val authorBookLinks = allFoundAuthorsInfos.filterTo(ArrayList()) { it.book != null && it.book.id == book.id }

        if (authorBookLinks.isEmpty()) {
            return
        }

        // Sorting by link id keeps authors in the order they were linked, so the first author
        // matches first_author_name, which is taken from MIN(ab.id).
        authorBookLinks.sortWith { bookLinkOne, bookLinkTwo ->
            compareByLinkId(bookLinkOne, bookLinkTwo)
        }

        val authorsList = ArrayList<Author>((authorBookLinks.map { it.author }).toList())

        book.setAuthorList(authorsList)
    }

    /**
     * Attach all book from store info objects for corresponding books.
     */
    private fun attachBookFromStoreInfo(books: List<BookRecord>) {
        val relatedStoreIds: MutableList<Long> = ArrayList<Long>()
        val bookWithStoreIds: MutableMap<Long, BookRecord> = HashMap<Long, BookRecord>()

        for (book: BookRecord in books) {
            val bookFromStore = book.bookFromStore

            if (bookFromStore == null) {
                continue
            }

            // Store info with an id of 0 or below has no row to load, so it is cleared instead of
            // queried.
            if (bookFromStore.id > 0) {
                relatedStoreIds.add(bookFromStore.id)

                bookWithStoreIds[bookFromStore.id] = book
            } else {
                book.clearBookFromStoreInfo()
            }
        }

        try {
            val helper: ORMLiteHelper = dbStorage.getOrmLiteHelper() ?: return
            val bookFromStoreDao: Dao<BookFromStore, Long> = helper.getDaoBookFromStore() ?: return

            val bookFromStoreRecords: List<BookFromStore>?

            bookFromStoreRecords = bookFromStoreDao.queryBuilder().where().`in`("id", relatedStoreIds).query()

            // Books whose record is not found keep the reference they already had.
            if (bookFromStoreRecords == null || bookFromStoreRecords.isEmpty()) {
                return
            }

            for (bookFromStore: BookFromStore in bookFromStoreRecords) {
                val book = bookWithStoreIds[bookFromStore.id] ?: continue

                book.bookFromStore = bookFromStore
            }
        } catch (e: SQLException) {
            // Books keep their current store info when the query fails.
        }
    }

    /**
     * Attach cover page file objects for corresponding books.
     */
    private fun attachCoverPageFiles(books: List<BookRecord>) {
        val relatedCoverPageFilesIds: MutableList<Long> = ArrayList<Long>()
        val coverToBooks: MutableMap<Long, BookRecord> = HashMap<Long, BookRecord>()

        for (book: BookRecord in books) {
            val coverPageFile = book.coverPageFile

            if (coverPageFile == null) {
                continue
            }

            // A cover with an id of 0 or below has no row to load, so the reference is dropped.
            if (coverPageFile.id > 0) {
                relatedCoverPageFilesIds.add(coverPageFile.id)

                coverToBooks[coverPageFile.id] = book
            } else {
                book.coverPageFile = null
            }
        }

        try {
            val helper: ORMLiteHelperCommon = dbStorage.getOrmLiteHelper() ?: return
            val fileDao: DaoSyncWrapper<FileRecord> = helper.getDaoFile() ?: return

            val fileRecords: List<FileRecord>?

            fileRecords = fileDao.queryBuilder().where().`in`("id", relatedCoverPageFilesIds).query()

            if (fileRecords == null || fileRecords.isEmpty()) {
                return
            }

            for (coverPageFileRecord: FileRecord in fileRecords) {
                val book = coverToBooks[coverPageFileRecord.id] ?: continue

                book.coverPageFile = coverPageFileRecord
            }
        } catch (e: SQLException) {
            // Books keep their current cover page files when the query fails.
        }
    }

    /**
     * Attach all file objects for corresponding books.
     */
    private fun attachFiles(books: List<BookRecord>) {
        val relatedFilesIds: MutableList<Long> = ArrayList<Long>()
        val fileToBooks: MutableMap<Long, BookRecord> = HashMap<Long, BookRecord>()

        for (book: BookRecord in books) {
            val fileField = book.file

            if (fileField == null) {
                continue
            }

            // Unlike covers and store info, file ids are collected without a positive-id check.
            relatedFilesIds.add(fileField.id)

            fileToBooks[fileField.id] = book
        }

        try {
            val helper: ORMLiteHelperCommon = dbStorage.getOrmLiteHelper() ?: return
            val fileDao: DaoSyncWrapper<FileRecord> = helper.getDaoFile() ?: return

            val fileRecords: List<FileRecord>?

            fileRecords = fileDao.queryBuilder().where().`in`("id", relatedFilesIds).query()

            if (fileRecords == null || fileRecords.isEmpty()) {
                return
            }

            for (file: FileRecord in fileRecords) {
                val book = fileToBooks[file.id]

                if (book == null) {
                    continue
                }

                book.file = file
            }
        } catch (e: SQLException) {
            // Books keep their current files when the query fails.
        }
    }

    /**
     * Load authors for each book from the provided list.
     *
     * @param books List of the found books corresponding to search params.
     */
    private fun loadAuthorsForBooks(books: List<ExtendedBookRecord>) {
        // refreshHelper at the end runs after any SQLException because the catch swallows it. It
        // is skipped only when opening fails.
        if (!dbStorage.openHelper()) {
            return
        }

        try {
            val helper: ORMLiteHelperCommon? = dbStorage.getOrmLiteHelper()
            val authorBookDao: Dao<AuthorBookLink, Long>? = helper?.getDaoAuthorBookLink()

            if (authorBookDao != null) {
                val results: List<AuthorBookLink>? = authorBookDao.queryRaw(
                    buildAuthorsQuery(books), AuthorsDatabaseMapper()
                ).results

                if (results != null && results.isNotEmpty()) {
                    for (bookRecord: ExtendedBookRecord in books) {
                        attachAuthorsToBook(bookRecord, results)
                    }
                }
            }
        } catch (e: SQLException) {
            // Books stay without authors when the query fails.
        }

        // Paired with openHelper above.
        dbStorage.refreshHelper()
    }

    /**
     * Compose the SELECT query string to retrieve all authors for each book from the specified array.
     *
     * @param books Array of books.
     * @return Compiled the SELECT query string.
     */
    private fun buildAuthorsQuery(books: List<BookRecord>): String {
        val bookIds = StringBuilder()

        for (bookRecord: BookRecord in books) {
            bookIds.append(bookRecord.id).append(",")
        }

        // Precondition: books must not be empty, or substring gets -1 and throws.
        // executeBooksQuery only calls this with a non-empty result. For example, ids 4 and 9 give
        // "4,9".
        val mergedBookIds = bookIds.substring(0, bookIds.length - 1)

        val query =
            "SELECT ab.book_id AS book_id, ab.author_id AS $AUTHORS_ID_COLUMN_ALIAS, a.id AS $AUTHORS_ID_COLUMN_ALIAS, " +
                    "ab.id AS id, a.name AS name FROM author_book AS ab LEFT JOIN authors AS a ON ab.author_id=a.id " +
                    "WHERE ab.book_id IN (@\$1)"

        return query.replace("@\$1", mergedBookIds)
    }

    /**
     * Related to getBookListForTargetShelf and getBookList methods.
     */
    private fun queryBookList(
        @IntRange(from = -1) limit: Int,
        @IntRange(from = 0) offset: Int,
        sortMode: BookListSortMode?,
        searchQuery: String?,
        includeDeleted: Boolean,
        includeHidden: Boolean,
        shelfId: Long?,
        includeNotDownloaded: Boolean
    ): List<ExtendedBookRecord>? {
        // The finally block pairs refreshHelper with the openHelper above on every path, including
        // the early returns.
        try {
            if (!dbStorage.openHelper()) {
                return ArrayList<ExtendedBookRecord>()
            }

            val stringBuilder = StringBuilder("SELECT b.id, b.uuid, b.creation_date, b.last_update, b.deleted, " +
                        "b.mark_as_deleted, b.has_full_sized_cover, b.book_from_store_id, b.position, b.last_action_date, " +
                        "b.file, b.cover_page, b.max_read_position, b.max_position_web, b.use_book_info_from_file, b.metadata_version, b.last_read_page_end_position, b.title, " +
                        "b.on_finished_shelf_start_date, b.default_cover_parameters, " +
                        "authors_info.name AS first_author_name " +
                        "FROM books AS b LEFT JOIN (" +
                        "SELECT a.name AS name, ab.book_id AS book_id, MIN(ab.id) " +
                        "FROM author_book AS ab LEFT JOIN authors AS a ON a.id=ab.author_id GROUP BY ab.book_id" +
                        ") AS $AUTHORS_ALIAS ON $AUTHORS_ALIAS.book_id=b.id ")

            val filterCondition = buildWhereClause(
                searchQuery, includeDeleted, includeHidden,
                shelfId, includeNotDownloaded
            )

            // When null is returned - it means that all books were filtered out.
            if (filterCondition == null) {
                return ArrayList<ExtendedBookRecord>()
            }

            stringBuilder.append(filterCondition)

            // With a null sortMode no ORDER BY is added, so row order is left to SQLite.
            if (sortMode != null) {
                val orderByCondition = getOrderByCondition(sortMode)

                stringBuilder.append(" ORDER BY $orderByCondition")
            }

            // A limit of 0 or below means no LIMIT, and the offset is then ignored.
            if (limit > 0) {
                stringBuilder.append(" LIMIT ").append(limit).append(" OFFSET ").append(offset)
            }

            val orderBooksQuery = stringBuilder.toString()

            return executeBooksQuery(orderBooksQuery)
        } finally {
            dbStorage.refreshHelper()
        }
    }

    /**
     * Compose the comma separated ids of the existing, not deleted [FileRecord] objects.
     *
     * @return Ids ready to use in the IN statement, or null when no such file was found.
     */
    private fun getExistingFileIdsList(): String? {
        // Returns null when no file exists or is undeleted. buildWhereClause reads null as "no
        // book can match".
        val helper: ORMLiteHelperCommon = dbStorage.getOrmLiteHelper() ?: return null
        val fileDao: DaoSyncWrapper<FileRecord> = helper.getDaoFile() ?: return null

        val fileRecords: List<FileRecord>? =
            fileDao.queryBuilder().where().eq("exists", true).and().not().eq("deleted", true).query()

        if (fileRecords == null || fileRecords.isEmpty()) {
            return null
        }

        val fileIds = StringBuilder()

        for (file: FileRecord in fileRecords) {
            fileIds.append(file.id).append(IN_ITEMS_DELIMITERS)
        }

        // Drops the trailing delimiter. For example, "3,7," becomes "3,7".
        return fileIds.substring(0, fileIds.length - 1)
    }

    private fun getOrderByCondition(sortMode: BookListSortMode): String {
        return when (sortMode) {
            BookListSortMode.BY_DATE_DESC -> BOOKS_ORDER_DATE_CONDITION + ORDER_DESC
            BookListSortMode.BY_DATE_ASC -> BOOKS_ORDER_DATE_CONDITION
            BookListSortMode.BY_TITLE_ASC -> "lower(title) COLLATE NOCASE"
            BookListSortMode.BY_TITLE_DESC -> "lower(title) COLLATE NOCASE$ORDER_DESC"
            BookListSortMode.BY_AUTHOR_ASC -> BOOKS_ORDER_BY_AUTHORS_CONDITION
            BookListSortMode.BY_AUTHOR_DESC -> BOOKS_ORDER_BY_AUTHORS_CONDITION_DESC
            BookListSortMode.BY_LAST_ACTION_DATE -> BOOKS_ORDER_BY_LAST_ACTION_DATE_CONDITION
        }
    }

    /**
     * Retrieve ids of the [BookRecord]'s whose author's name contains the search query.
     *
     * @param searchQuery Text that should be present in the compared strings.
     * @return Ids of the matched books, ready to use in the IN statement.
     * @throws SQLException If the error occurs while executing the query.
     */
    @Throws(SQLException::class)
    private fun findBookIdsByAuthorName(searchQuery: String): List<Long> {
        // A missing helper or DAO gives an empty list, which the search treats the same as no
        // match.
        val helper: ORMLiteHelperCommon = dbStorage.getOrmLiteHelper() ?: return ArrayList<Long>()
        val authorBookDao: Dao<AuthorBookLink, Long>? = helper.getDaoAuthorBookLink()

        if (authorBookDao == null) {
            return ArrayList<Long>()
        }

        val queryPattern = "SELECT ab.book_id, ab.author_id, a.id " +
                "FROM author_book as ab LEFT JOIN authors as a ON ab.author_id=a.id " +
                "WHERE lower(a.name) LIKE '%@\$1%' COLLATE NOCASE"

        // Quotes are doubled so the query stays inside the SQL string literal.
        val query = queryPattern.replace("@\$1", searchQuery.replace("'", "''"))

        // The mapper yields book ids only, so a book with several matching authors appears once
        // per link.
        return authorBookDao.queryRaw(query, AuthorBookLinkToBookIdsMapper()).results ?: ArrayList()
    }

    /**
     * Retrieve ids of the [BookRecord]'s whose title contains the search query.
     *
     * @param searchQuery Text that should be present in the compared strings.
     * @return Ids of the matched books, ready to use in the IN statement.
     * @throws SQLException If the error occurs while executing the query.
     */
    @Throws(SQLException::class)
    private fun findBookIdsByTitle(searchQuery: String): List<Long> {
        val helper: ORMLiteHelperCommon = dbStorage.getOrmLiteHelper() ?: return ArrayList<Long>()
        val bookDao = helper.getDaoBook() ?: return ArrayList<Long>()

        val queryPattern = "SELECT b.id FROM books as b " +
                "WHERE lower(b.title) LIKE '%@\$1%' COLLATE NOCASE"

        // Quotes are doubled so the query stays inside the SQL string literal.
        val query = queryPattern.replace("@\$1", searchQuery.replace("'", "''"))

        return bookDao.queryRaw(query, BookToBookIdMapper()).results ?: ArrayList()
    }

    /**
     * Produce the query based on specified search params.
     *
     * @param searchQuery          When specified - result should contains only the books with
     *                             matched authors and book title fields.
     * @param includeDeleted       When true - deleted books will be included to the result.
     * @param includeHidden        When true - hidden books' info will be included to the result.
     *                             Otherwise, books on hidden shelves will be filtered out.
     * @param shelfId              The id of the shelf for which all books should be returned.
     * @param includeNotDownloaded When true - information about not downloaded books
     *                             will be included into the result. If false, only available
     *                             books' information will be returned.
     * @return The WHERE clause of the compiled SELECT query, according to the specified search params,
     * or null when no book can match them.
     */
    private fun buildWhereClause(
        searchQuery: String?, includeDeleted: Boolean,
        includeHidden: Boolean, shelfId: Long?,
        includeNotDownloaded: Boolean
    ): String? {
        // A shelf filter takes the slot of the hidden-shelf filter, so the two cannot be combined.
        // Public callers always pass includeHidden = true together with a shelfId.
        if (shelfId != null && !includeHidden) {
            throw IllegalStateException("Hidden and shelfId clause cannot be placed in one query together!")
        }

        var hasOneClauseAtLeast = false

        val filterBySearchQuery = searchQuery != null && !searchQuery.isEmpty()

        val filterNotDeletedBooks = !includeDeleted
        // A shelfId forces this branch, so shelf membership replaces the hidden-shelf exclusion.
        val filterHiddenBooks = !includeHidden || shelfId != null

        val filterNotDownloadedBooks = !includeNotDownloaded

        val stringBuilder = StringBuilder("")

        val booksOfTargetShelfLinkCondition =
            "b.id IN (SELECT sbl.book_id FROM shelf_book_links as sbl WHERE sbl.shelf_id=@\$1)"

        val ignoredBooksCondition =
            "b.id NOT IN (SELECT sbl.book_id FROM shelf_book_links as sbl WHERE sbl.shelf_id IN " +
                    "(SELECT shelves.id FROM shelves " +
                    "WHERE shelves.deleted<>1 AND shelves.hidden=1))"

        val searchConditionPattern = "b.id IN (@\$1) "

        // Where clause to exclude books for files with not existing or deleted file.
        val notExistingFileCondition = "b.file IN (@\$1)"

        // The WHERE keyword is added only when some filter is on. Otherwise an empty string is
        // returned and the query is left unfiltered.
        if (filterBySearchQuery || filterNotDeletedBooks || filterHiddenBooks || filterNotDownloadedBooks) {
            stringBuilder.append(" WHERE ")
        }

        if (filterNotDeletedBooks) {
            stringBuilder.append("b.deleted<>1 AND b.mark_as_deleted<>1")

            hasOneClauseAtLeast = true
        }

        if (filterHiddenBooks) {
            if (hasOneClauseAtLeast) {
                stringBuilder.append(" AND ")
            }

            if (shelfId != null) {
                var bookShelfLinkWhereClause = booksOfTargetShelfLinkCondition

                // The id is a Long, so only digits are inserted into the SQL.
                val editableId = shelfId.toString()

                bookShelfLinkWhereClause = bookShelfLinkWhereClause.replace("@\$1", editableId)

                stringBuilder.append(bookShelfLinkWhereClause)
            } else {
                // Exclude books placed on not deleted hidden shelves.
                stringBuilder.append(ignoredBooksCondition)
            }

            hasOneClauseAtLeast = true
        }

        val searchFilter: String?

        if (filterBySearchQuery) {
            // A book matching both the author and the title search appears twice. IN accepts
            // duplicate ids, so this does not change the result.
            val foundBookIds = ArrayList<Long>()

            if (searchQuery != null && !searchQuery.isEmpty()) {
                if (dbStorage.openHelper()) {
                    try {
                        val authorsBookIds = findBookIdsByAuthorName(searchQuery)

                        foundBookIds.addAll(authorsBookIds)

                        val booksIds = findBookIdsByTitle(searchQuery)

                        foundBookIds.addAll(booksIds)
                    } catch (e: SQLException) {
                        // A failed search leaves only the ids found so far.
                    }

                    dbStorage.refreshHelper()
                }
            }

            // An empty id list means the search matched nothing. This includes a closed helper or
            // a failed first query.
            val searchBookIds = if (foundBookIds.isEmpty()) null else foundBookIds

            searchFilter = if (searchBookIds != null) {
                val bookIds = StringBuilder()

                for (bookId: Long in searchBookIds) {
                    bookIds.append(bookId).append(IN_ITEMS_DELIMITERS)
                }

                bookIds.substring(0, bookIds.length - 1)
            } else {
                null
            }

            // Returning null here, instead of a clause, makes callers return an empty list rather
            // than an unfiltered one.
            if (searchFilter == null || searchFilter.isEmpty()) {
                // No books found when some search criteria were specified.
                return null
            }

            if (hasOneClauseAtLeast) {
                stringBuilder.append(" AND ")
            }

            stringBuilder.append(searchConditionPattern.replace("@\$1", searchFilter))

            hasOneClauseAtLeast = true
        }

        if (filterNotDownloadedBooks) {
            if (hasOneClauseAtLeast) {
                stringBuilder.append(" AND ")
            }

            // When no file exists, no book can match, so the whole clause becomes null even though
            // earlier parts were already written.
            val fileIds: String = getExistingFileIdsList() ?: return null

            // For example, with existing files 3 and 7 this appends "b.file IN (3,7)".
            stringBuilder.append(notExistingFileCondition.replace("@\$1", fileIds))
        }

        return stringBuilder.toString()
    }

    private fun countBooks(
        includeDeleted: Boolean,
        includeHidden: Boolean,
        includeNotDownloaded: Boolean,
        shelfId: Long?
    ): Long {
        var booksCount: Long = 0

        if (dbStorage.openHelper()) {
            try {
                // The search query is passed as null, so counts never depend on a search.
                val stringBuilder = StringBuilder("SELECT COUNT(b.id) FROM books AS b ")

                val filterCondition = buildWhereClause(
                    null, includeDeleted, includeHidden, shelfId, includeNotDownloaded
                )

                // When buildWhereClause returns null, no book can match, so the count stays zero.
                if (filterCondition != null && !filterCondition.isEmpty()) {
                    stringBuilder.append(filterCondition)
                }

                val query = stringBuilder.toString()
                val helper: ORMLiteHelperCommon? = dbStorage.getOrmLiteHelper()
                val bookDao = if (filterCondition == null) null else helper?.getDaoBook()

                if (bookDao != null) {
                    booksCount = bookDao.queryRawValue(query)
                }
            } catch (e: SQLException) {
                // The count stays zero when the query fails.
            }
        }

        // refreshHelper runs even when openHelper failed, unlike the property getters below.
        dbStorage.refreshHelper()

        return booksCount
    }

    private fun executeBooksQuery(selectBooksQuery: String): List<ExtendedBookRecord>? {
        if (!dbStorage.openHelper()) {
            return null
        }

        // The result stays null when the helper cannot be opened, the DAO is missing, the query
        // fails, or nothing matches. Callers must treat null as "no books".
        var foundBooks: List<ExtendedBookRecord>? = null

        try {
            val helper: ORMLiteHelperCommon? = dbStorage.getOrmLiteHelper()
            val bookDao = helper?.getDaoBook()

            if (bookDao != null) {
                val results: List<ExtendedBookRecord>? =
                    bookDao.queryRaw(selectBooksQuery, BookRecordDatabaseMapper()).results

                // Attachment runs only for a non-empty result. This also guarantees
                // buildAuthorsQuery a non-empty list.
                if (results != null && results.isNotEmpty()) {
                    attachBookFromStoreInfo(results)

                    attachFiles(results)

                    attachCoverPageFiles(results)

                    // Authors are loaded last with their own openHelper/refreshHelper pair, nested
                    // inside the one taken here.
                    loadAuthorsForBooks(results)

                    foundBooks = results
                }
            }
        } catch (e: SQLException) {
            // No books are returned when the query fails.
        }

        dbStorage.refreshHelper()

        return foundBooks
    }

    /**
     * A limit of 0 means all books from the start, because queryBookList applies LIMIT only for
     * positive values.
     */
    fun getBookList(
        @IntRange(from = 0) limit: Int,
        @IntRange(from = 0) offset: Int,
        sortMode: BookListSortMode?, searchQuery: String?,
        includeDeleted: Boolean, includeHidden: Boolean,
        includeNotDownloaded: Boolean
    ): List<ExtendedBookRecord>? {
        return queryBookList(
            limit,
            offset,
            sortMode,
            searchQuery,
            includeDeleted,
            includeHidden,
            null,
            includeNotDownloaded
        )
    }

    fun getBookListForTargetShelf(
        @IntRange(from = 0) limit: Int,
        @IntRange(from = 0) offset: Int,
        sortMode: BookListSortMode?,
        searchQuery: String?,
        includeDeleted: Boolean,
        shelfId: Long,
        includeNotDownloaded: Boolean
    ): List<ExtendedBookRecord>? {
        // true is passed for includeHidden because a shelfId with includeHidden false makes
        // buildWhereClause throw.
        return queryBookList(
            limit,
            offset,
            sortMode,
            searchQuery,
            includeDeleted,
            true,
            shelfId,
            includeNotDownloaded
        )
    }

    /**
     * Count not deleted books whose file doesn't exist on the device and isn't linked to the cloud.
     *
     * @return Total quantity of the found books.
     */
    val missingBooksCount: Long
        get() {
            var files: Long = 0

            if (dbStorage.openHelper()) {
                try {
                    val helper: ORMLiteHelperCommon? = dbStorage.getOrmLiteHelper()
                    val bookDao = helper?.getDaoBook()

                    if (bookDao != null) {
                        val filesRawCount = "SELECT COUNT(b.id) FROM books AS b " +
                                "INNER JOIN files AS f ON b.file=f.id " +
                                "WHERE b.deleted<>1 AND b.mark_as_deleted<>1 AND f.\"exists\"<>1 AND f.cloud_id IS NULL"

                        files = bookDao.queryRawValue(filesRawCount)
                    }
                } catch (e: SQLException) {
                    // The count stays zero when the query fails.
                }

                dbStorage.refreshHelper()
            }

            return files
        }

    /**
     * Retrieve ids of the not deleted books whose file doesn't exist on the device and isn't linked to the cloud.
     *
     * @return Ids of all found books.
     */
    val missingBooksIds: Set<Long>
        get() {
            var bookIds: List<Long>? = null

            if (dbStorage.openHelper()) {
                try {
                    val helper: ORMLiteHelperCommon? = dbStorage.getOrmLiteHelper()
                    val bookDao = helper?.getDaoBook()

                    if (bookDao != null) {
                        val bookIdsQuery = "SELECT b.id FROM books AS b " +
                                "INNER JOIN files AS f ON b.file=f.id " +
                                "WHERE b.deleted<>1 AND b.mark_as_deleted<>1 AND f.\"exists\"<>1 AND f.cloud_id IS NULL"

                        bookIds = bookDao.queryRaw(bookIdsQuery, BookToBookIdMapper()).results
                    }
                } catch (e: SQLException) {
                    // An empty set is returned when the query fails.
                }

                dbStorage.refreshHelper()
            }

            // The HashSet collapses any duplicate ids. A failure or a closed helper gives an empty
            // set.
            return if (bookIds == null) Collections.emptySet() else HashSet<Long>(bookIds)
        }

    fun loadAllBooksCount(
        includeDeleted: Boolean, includeHidden: Boolean, includeNotDownloaded: Boolean
    ): Long {
        return countBooks(includeDeleted, includeHidden, includeNotDownloaded, null)
    }

    fun loadBooksCountForShelf(
        includeDeleted: Boolean, includeNotDownloaded: Boolean, shelfId: Long
    ): Long {
        // Passes true for includeHidden for the same reason as getBookListForTargetShelf.
        return countBooks(includeDeleted, true, includeNotDownloaded, shelfId)
    }
}
