/*
 * Builds raw SQL and ORMLite queries over books, authors, files and shelves, and turns the rows
 * into book records and shelf objects. queryBooks assembles a SELECT, the WHERE text from
 * buildWhereClause, an ORDER BY and an optional LIMIT. runBookQuery runs that query and fills each
 * row in four passes: store info, file, cover page and authors. Each pass collects ids into one IN
 * query and matches the results back through an id-keyed map. queryShelves loads shelf rows,
 * fetches each shelf's books with getShelfBooks and wraps them with createShelfItem. All work goes
 * through the shared DbStorage: loadBooksFromStore, loadFiles and loadCoverPages never acquire it
 * themselves and run inside a caller's hold, while most other methods acquire, swallow
 * SQLException and release.
 */
package com.zalratec.books.data.db;

import kotlin.jvm.internal.Intrinsics;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import com.zalratec.books.data.shelf.FinishedBooksShelf;
import com.zalratec.books.data.shelf.FolderShelf;
import com.zalratec.books.data.shelf.Shelf;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.AdapterHolder;
import unnamed.BookRowMapper;
import unnamed.BookSortOrder;
import unnamed.CollectionHelpers;
import unnamed.DbStorage;
import unnamed.EmptyList;
import unnamed.FilePathItem;
import unnamed.HttpException;
import unnamed.MultiRoleHelper2;
import unnamed.StringUtils;
import unnamed.StringUtils2;

/**
 * Instances keep only mode and storage, both fixed at construction.
 */
public final class BookQueries {

    /** 0: loadCoverPages fills book cover pages; otherwise it fills file paths of FilePathItems. */
    public final int mode;

    /**
     * Every query reads this storage's dbHelper, cast to ORMLiteHelper; when the helper or one of
     * its DAO getters returns null, that query is skipped and the method falls back to its empty
     * or null result.
     */
    public final DbStorage storage;

    /**
     * Both switch branches do the same null check and assignment, so mode does not affect
     * construction; within this class it is read only by loadCoverPages.
     */
    public BookQueries(DbStorage dbStorage, int mode) {
        this.mode = mode;
        switch (mode) {
            case 1:
                Intrinsics.checkNotNullParameter(dbStorage, "dbStorage");
                this.storage = dbStorage;
                return;
            default:
                Intrinsics.checkNotNullParameter(dbStorage, "dbStorage");
                this.storage = dbStorage;
                return;
        }
    }

    /**
     * Keeps the links whose book id equals the record's id, sorts them with
     * AuthorBookLinkComparator and stores their authors in that order. With no matching link the
     * record's authors stay as they were, and a matching link with a null author makes the
     * not-null check throw. Each call scans the whole list, so attaching to n books makes n passes
     * over all links.
     */
    public static void attachAuthors(BookRecord bookRecordData, List bookResultRows) {
        ArrayList arrayList = new ArrayList();
        for (AuthorBookLink authorBookLink : (List<AuthorBookLink>) bookResultRows) {
            // Intrinsics.areEqual compares the boxed ids with equals, so equal Long values match
            // even when they are different objects; links without a book are skipped.
            if (authorBookLink.getBook() != null && Intrinsics.areEqual(authorBookLink.getBook().id, bookRecordData.id)) {
                arrayList.add(authorBookLink);
            }
        }
        if (!arrayList.isEmpty()) {
            CollectionHelpers.sortWith(arrayList, new AuthorBookLinkComparator());
            ArrayList arrayList2 = new ArrayList();
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                Author author = ((AuthorBookLink) it.next()).getAuthor();
                Intrinsics.checkNotNullExpressionValue(author, "getAuthor(...)");
                arrayList2.add(author);
            }
            bookRecordData.authors = arrayList2;
        }
    }

    /**
     * Joins the records' ids with commas and puts them in place of @$1: ids 3 and 7 give "3,7" and
     * the clause WHERE ab.book_id IN (3,7). At least one record is required, because with none
     * sb.length() - 1 is -1 and substring throws.
     */
    public static String buildAuthorLinkQuery(List bookRecords) {
        StringBuilder sb = new StringBuilder();
        Iterator it = bookRecords.iterator();
        while (it.hasNext()) {
            Number id = ((BookRecord) it.next()).id;
            Intrinsics.checkNotNullExpressionValue(id, "id");
            sb.append(id.longValue());
            sb.append(",");
        }
        // Cuts off the trailing comma left by the loop.
        String bookIds = sb.substring(0, sb.length() - 1);
        Intrinsics.checkNotNullExpressionValue(bookIds, "substring(...)");
        String query = StringUtils2.replace("SELECT ab.book_id AS book_id, ab.author_id AS author_id, a.id AS author_id, ab.id AS id, a.name AS name FROM author_book AS ab LEFT JOIN authors AS a ON ab.author_id=a.id WHERE ab.book_id IN (@$1)", "@$1", bookIds);
        return query;
    }

    /**
     * Shelf type 2 gives a FolderShelf and 3 gives a FinishedBooksShelf. Every other type,
     * including unknown ones, falls back to a plain Shelf.
     */
    public static Shelf createShelfItem(ShelfRecord shelfRecord, List books) {
        Shelf shelfItem;
        int shelfType = shelfRecord.getShelfType();
        switch (shelfType) {
            case 2:
                shelfItem = new FolderShelf(shelfRecord, books);
                break;
            case 3:
                shelfItem = new FinishedBooksShelf(shelfRecord, books);
                break;
            default:
                shelfItem = new Shelf(shelfRecord, books);
                break;
        }
        return shelfItem;
    }

    /**
     * Maps StringUtils.ordinalOf(sortingOrder) to a raw ORDER BY for shelves: 0 most recent update
     * first, 1 oldest first, 2 and 3 name ascending and descending. The CASE key gives null names
     * 1, so they come last in both name orders. Any other ordinal throws HttpException.
     */
    public static String shelfOrderBy(int sortingOrder) {
        String orderByName;
        switch (StringUtils.ordinalOf(sortingOrder)) {
            case 0:
                orderByName = "last_update DESC";
                break;
            case 1:
                orderByName = "last_update";
                break;
            case 2:
                orderByName = "CASE WHEN name IS NULL THEN 1 ELSE 0 END, lower(name)";
                break;
            case 3:
                orderByName = "CASE WHEN name IS NULL THEN 1 ELSE 0 END, lower(name) DESC";
                break;
            default:
                throw new HttpException(0);
        }
        return orderByName;
    }

    /**
     * Replaces each record's store-info placeholder with the full row, loaded by one IN query on
     * the ids taken from the placeholders. An id of zero or less clears the info instead and is
     * not queried; records without store info are left alone. If two records share an id, the map
     * keeps only the later one, so only that record receives the loaded row. An SQLException
     * leaves every placeholder in place.
     */
    public void loadBooksFromStore(List bookResultRows) {
        ArrayList arrayList = new ArrayList();
        HashMap map = new HashMap();
        for (BookRecord bookRecord : (List<BookRecord>) bookResultRows) {
            BaseRecord bookFromStore = bookRecord.getBookFromStore();
            if (bookFromStore != null) {
                Number id = bookFromStore.id;
                Intrinsics.checkNotNullExpressionValue(id, "id");
                if (id.longValue() > 0) {
                    Long id2 = bookFromStore.id;
                    Intrinsics.checkNotNullExpressionValue(id2, "id");
                    arrayList.add(id2);
                    Long id3 = bookFromStore.id;
                    Intrinsics.checkNotNullExpressionValue(id3, "id");
                    map.put(id3, bookRecord);
                    continue;
                }
                bookRecord.clearBookFromStoreInfo();
            }
        }
        try {
            ORMLiteHelper helper = (ORMLiteHelper) this.storage.dbHelper;
            if (helper != null) {
                Dao bookFromStoreDao = helper.getBookFromStoreDao();
                if (bookFromStoreDao != null) {
                    // Rows whose id maps to no record are ignored.
                    List queryResult = bookFromStoreDao.queryBuilder().where().in("id", arrayList).query();
                    if (queryResult != null && !queryResult.isEmpty()) {
                        for (BookFromStore bookFromStore2 : (List<BookFromStore>) queryResult) {
                            BookRecord bookRecord2 = (BookRecord) map.get(bookFromStore2.id);
                            if (bookRecord2 != null) {
                                bookRecord2.setBookFromStore(bookFromStore2);
                            }
                        }
                    }
                }
            }
        } catch (SQLException unused) {
        }
    }

    public final void loadCoverPages(List bookResultRows) {
        // Mode 0 treats the rows as BookRecord and replaces each cover page placeholder with its
        // loaded FileRecord; any other mode treats them as FilePathItem and only sets filePath.
        // Both branches collect ids, run one IN query and map the results back by id.
        switch (mode) {
            case 0: {
                ArrayList arrayList = new ArrayList();
                HashMap map = new HashMap();
                for (BookRecord bookRecord : (List<BookRecord>) bookResultRows) {
                    BaseRecord coverPageFile = bookRecord.getCoverPageFile();
                    if (coverPageFile != null) {
                        Number id = coverPageFile.id;
                        Intrinsics.checkNotNullExpressionValue(id, "id");
                        if (id.longValue() > 0) {
                            Long id2 = coverPageFile.id;
                            Intrinsics.checkNotNullExpressionValue(id2, "id");
                            arrayList.add(id2);
                            Long id3 = coverPageFile.id;
                            Intrinsics.checkNotNullExpressionValue(id3, "id");
                            map.put(id3, bookRecord);
                            continue;
                        }
                        // A cover id of zero or less means no cover, so the placeholder is removed
                        // rather than queried.
                        bookRecord.setCoverPageFile(null);
                    }
                }
                try {
                    ORMLiteHelperCommon helper = (ORMLiteHelper) this.storage.dbHelper;
                    if (helper != null) {
                        AdapterHolder fileRecordHelper = helper.getFileRecordHelper();
                        if (fileRecordHelper != null) {
                            List queryResult = ((Dao) fileRecordHelper.target).queryBuilder().where().in("id", arrayList).query();
                            if (queryResult != null && !queryResult.isEmpty()) {
                                for (FileRecord fileRecord : (List<FileRecord>) queryResult) {
                                    BookRecord bookRecord2 = (BookRecord) map.get(fileRecord.id);
                                    if (bookRecord2 != null) {
                                        bookRecord2.setCoverPageFile(fileRecord);
                                    }
                                }
                            }
                        }
                    }
                } catch (SQLException unused) {
                }
                return;
            }
            default: {
                ArrayList arrayList = new ArrayList();
                HashMap map = new HashMap();
                for (FilePathItem filePathItem : (List<FilePathItem>) bookResultRows) {
                    Number fileId = filePathItem.fileId;
                    if (fileId != null) {
                        long longValue = fileId.longValue();
                        if (longValue > 0) {
                            arrayList.add(Long.valueOf(longValue));
                            // longValue is boxed to Long as the key, so the fileRecord.id lookups
                            // below find it.
                            map.put(longValue, filePathItem);
                            continue;
                        }
                        // A non-positive id is reset to null and the item's filePath is left as it
                        // was.
                        filePathItem.fileId = null;
                    }
                }
                try {
                    ORMLiteHelperCommon helper = (ORMLiteHelper) this.storage.dbHelper;
                    if (helper != null) {
                        AdapterHolder fileRecordHelper = helper.getFileRecordHelper();
                        if (fileRecordHelper != null) {
                            List queryResult = ((Dao) fileRecordHelper.target).queryBuilder().where().in("id", arrayList).query();
                            if (queryResult != null && !queryResult.isEmpty()) {
                                for (FileRecord fileRecord : (List<FileRecord>) queryResult) {
                                    FilePathItem filePathItem2 = (FilePathItem) map.get(fileRecord.id);
                                    // Items whose file id has no matching record keep their
                                    // previous filePath.
                                    if (filePathItem2 == null) {
                                        continue;
                                    }
                                    filePathItem2.filePath = fileRecord.getFullFilePath();
                                }
                            }
                        }
                    }
                } catch (SQLException unused) {
                }
                return;
            }
        }
    }

    /**
     * Works like loadBooksFromStore but for the book's file: every non-null file placeholder is
     * queried with no check that its id is positive, and a null id makes the not-null check throw.
     * Runs inside the caller's storage hold.
     */
    public void loadFiles(List bookResultRows) {
        ArrayList arrayList = new ArrayList();
        HashMap map = new HashMap();
        for (BookRecord bookRecord : (List<BookRecord>) bookResultRows) {
            BaseRecord file = bookRecord.getFile();
            if (file != null) {
                Long id = file.id;
                Intrinsics.checkNotNullExpressionValue(id, "id");
                arrayList.add(id);
                Long id2 = file.id;
                Intrinsics.checkNotNullExpressionValue(id2, "id");
                map.put(id2, bookRecord);
            }
        }
        try {
            ORMLiteHelperCommon helper = (ORMLiteHelper) this.storage.dbHelper;
            if (helper != null) {
                AdapterHolder fileRecordHelper = helper.getFileRecordHelper();
                if (fileRecordHelper != null) {
                    List queryResult = ((Dao) fileRecordHelper.target).queryBuilder().where().in("id", arrayList).query();
                    if (queryResult != null && !queryResult.isEmpty()) {
                        for (FileRecord fileRecord : (List<FileRecord>) queryResult) {
                            BookRecord bookRecord2 = (BookRecord) map.get(fileRecord.id);
                            if (bookRecord2 != null) {
                                bookRecord2.setFile(fileRecord);
                            }
                        }
                    }
                }
            }
        } catch (SQLException unused) {
        }
    }

    /**
     * Loads all author links with one raw query and hands them to attachAuthors for each row.
     * Nothing happens if storage cannot be acquired. The list must not be empty (see
     * buildAuthorLinkQuery), and its rows must be BookRecord.
     */
    public void loadAuthors(List bookResultRows) {
        DbStorage dbStorage = this.storage;
        if (dbStorage.acquire()) {
            try {
                ORMLiteHelperCommon helper = (ORMLiteHelper) dbStorage.dbHelper;
                if (helper != null) {
                    Dao authorBookLinkDao = helper.getAuthorBookLinkDao();
                    if (authorBookLinkDao != null) {
                        // DbRowMapper(0) produces the rows that attachAuthors casts to
                        // AuthorBookLink; when the query returns no rows, no book's authors are
                        // touched.
                        List queryRaw = authorBookLinkDao.queryRaw(buildAuthorLinkQuery(bookResultRows), new DbRowMapper(0), new String[0]).getResults();
                        if (queryRaw != null && !queryRaw.isEmpty()) {
                            Iterator it = bookResultRows.iterator();
                            while (it.hasNext()) {
                                // Each book scans the full link list, so the work grows with books
                                // times links.
                                attachAuthors((BookRecord) it.next(), queryRaw);
                            }
                        }
                    }
                }
            } catch (SQLException unused) {
            } finally {
                // Release is in finally, so it also runs when the query throws.
                dbStorage.release();
            }
        }
    }

    /**
     * Returns an empty list when storage cannot be acquired or when buildWhereClause returns null,
     * which happens for a search with no match or when no existing files are found. Otherwise it
     * returns runBookQuery's result, which can itself be null. A pageSize of 0 or less omits LIMIT
     * and OFFSET.
     */
    public List queryBooks(int pageSize, int pageIndex, BookSortOrder bookListOrder, String searchQuery, boolean showHidden, Long shelfId, boolean useLimit) {
        String string;
        DbStorage repository = storage;
        ArrayList arrayList = new ArrayList();
        try {
            if (repository.acquire()) {
                // authors_info picks one name per book, the one from the author_book row holding
                // MIN(ab.id), relying on SQLite returning bare columns from that row; it is
                // exposed as first_author_name and used by the author orders.
                StringBuilder sb = new StringBuilder("SELECT b.id, b.uuid, b.creation_date, b.last_update, b.deleted, b.mark_as_deleted, b.has_full_sized_cover, b.book_from_store_id, b.position, b.last_action_date, b.file, b.cover_page, b.max_read_position, b.max_position_web, b.use_book_info_from_file, b.metadata_version, b.last_read_page_end_position, b.title, b.on_finished_shelf_start_date, b.default_cover_parameters, authors_info.name AS first_author_name FROM books AS b LEFT JOIN (SELECT a.name AS name, ab.book_id AS book_id, MIN(ab.id) FROM author_book AS ab LEFT JOIN authors AS a ON a.id=ab.author_id GROUP BY ab.book_id) AS authors_info ON authors_info.book_id=b.id ");
                String whereClause = buildWhereClause(searchQuery, showHidden, shelfId, useLimit);
                if (whereClause != null) {
                    if (whereClause.length() > 0) {
                        sb.append(whereClause);
                    }
                    if (bookListOrder != null) {
                        // Ordinals 0 and 1 sort by last_action_date, using creation_date when it
                        // is 0; 2 and 3 sort by title; 4 and 5 sort by first author then title,
                        // with 4 putting books without an author last; 6 sorts by last_action_date
                        // alone. Any other ordinal throws HttpException.
                        switch (bookListOrder.ordinal()) {
                            case 0:
                                string = "CASE WHEN last_action_date = 0 THEN creation_date ELSE last_action_date END DESC";
                                break;
                            case 1:
                                string = "CASE WHEN last_action_date = 0 THEN creation_date ELSE last_action_date END";
                                break;
                            case 2:
                                string = "lower(title) COLLATE NOCASE";
                                break;
                            case 3:
                                string = "lower(title) COLLATE NOCASE DESC";
                                break;
                            case 4:
                                string = "CASE WHEN lower(authors_info.name) IS NULL THEN 1 ELSE 0 END, lower(authors_info.name), lower(b.title)";
                                break;
                            case 5:
                                string = "lower(authors_info.name) DESC, lower(b.title) DESC";
                                break;
                            case 6:
                                string = "last_action_date DESC";
                                break;
                            default:
                                throw new HttpException(0);
                        }
                        sb.append(" ORDER BY ".concat(string));
                    }
                    // OFFSET takes pageIndex as given, not multiplied by pageSize: pageSize 20
                    // with pageIndex 40 yields LIMIT 20 OFFSET 40, which skips 40 rows.
                    if (pageSize > 0) {
                        sb.append(" LIMIT ");
                        sb.append(pageSize);
                        sb.append(" OFFSET ");
                        sb.append(pageIndex);
                    }
                    String query = sb.toString();
                    Intrinsics.checkNotNullExpressionValue(query, "toString(...)");
                    List books = runBookQuery(query);
                    return books;
                }
                ArrayList arrayList2 = new ArrayList();
                return arrayList2;
            }
            return arrayList;
        } finally {
            // The finally block releases on every path, including when acquire returned false.
            repository.release();
        }
    }

    /**
     * Returns the WHERE text with a leading space, or null when a filter leaves no possible book.
     * For example, showHidden false, shelfId null, no search text and useLimit true give " WHERE
     * b.deleted<>1 AND b.mark_as_deleted<>1 AND b.id NOT IN (...)", which excludes books on
     * hidden, non-deleted shelves.
     */
    public String buildWhereClause(String searchQuery, boolean showHidden, Long shelfId, boolean useLimit) {
        try {
            // A shelf filter requires showHidden true, because the two shelf conditions below are
            // alternatives and cannot be combined.
            if (shelfId != null && !showHidden) {
                throw new IllegalStateException("Hidden and shelfId clause cannot be placed in one query together!");
            }
            StringBuilder sb = new StringBuilder("");
            // Given the check above, this is true either for a shelf id, keeping that shelf's
            // books, or for showHidden false, dropping books on hidden shelves; showHidden true
            // with no shelf id adds no shelf condition.
            boolean filterByShelf = !showHidden || shelfId != null;
            boolean hasSearchQuery = searchQuery != null && searchQuery.length() > 0;
            // When useLimit is false, only books whose file exists and is not deleted are kept.
            boolean existingFilesOnly = !useLimit;
            sb.append(" WHERE ");
            sb.append("b.deleted<>1 AND b.mark_as_deleted<>1");
            if (filterByShelf) {
                sb.append(" AND ");
                if (shelfId != null) {
                    sb.append(StringUtils2.replace("b.id IN (SELECT sbl.book_id FROM shelf_book_links as sbl WHERE sbl.shelf_id=@$1)", "@$1", shelfId.toString()));
                } else {
                    sb.append("b.id NOT IN (SELECT sbl.book_id FROM shelf_book_links as sbl WHERE sbl.shelf_id IN (SELECT shelves.id FROM shelves WHERE shelves.deleted<>1 AND shelves.hidden=1))");
                }
            }
            DbStorage dbStorage = this.storage;
            if (hasSearchQuery) {
                String bookIds = null;
                if (searchQuery != null && searchQuery.length() != 0) {
                    // Gathers book ids from author-name matches and then from title matches; a
                    // book matching both appears twice, which the IN list tolerates.
                    ArrayList arrayList = new ArrayList();
                    // If storage cannot be acquired the list stays empty, and the method returns
                    // null, so the query yields no books.
                    if (dbStorage.acquire()) {
                        try {
                            // Quotes are doubled so the search text stays inside the SQL string literal
                            String escapedQuery = searchQuery.replace("'", "''");
                            ORMLiteHelperCommon helper = (ORMLiteHelper) dbStorage.dbHelper;
                            List authorMatches = null;
                            if (helper != null) {
                                Dao authorBookLinkDao = helper.getAuthorBookLinkDao();
                                if (authorBookLinkDao != null) {
                                    authorMatches = authorBookLinkDao.queryRaw(StringUtils2.replace("SELECT ab.book_id, ab.author_id, a.id FROM author_book as ab LEFT JOIN authors as a ON ab.author_id=a.id WHERE lower(a.name) LIKE '%@$1%' COLLATE NOCASE", "@$1", escapedQuery), new MultiRoleHelper2(5), new String[0]).getResults();
                                }
                            }
                            if (authorMatches == null) {
                                authorMatches = new ArrayList();
                            }
                            arrayList.addAll(authorMatches);
                            ORMLiteHelperCommon helper2 = (ORMLiteHelper) dbStorage.dbHelper;
                            List titleMatches = null;
                            if (helper2 != null) {
                                AdapterHolder bookRecordHelper = helper2.getBookRecordHelper();
                                if (bookRecordHelper != null) {
                                    titleMatches = ((Dao) bookRecordHelper.target).queryRaw(StringUtils2.replace("SELECT b.id FROM books as b WHERE lower(b.title) LIKE '%@$1%' COLLATE NOCASE", "@$1", escapedQuery), new MultiRoleHelper2(7), new String[0]).getResults();
                                }
                            }
                            if (titleMatches == null) {
                                titleMatches = new ArrayList();
                            }
                            arrayList.addAll(titleMatches);
                        } catch (SQLException unused) {
                        }
                        // Release follows the try block, so it also runs after a caught
                        // SQLException; ids gathered before the exception are kept.
                        dbStorage.release();
                    }
                    if (arrayList.isEmpty()) {
                        arrayList = null;
                    }
                    if (arrayList != null) {
                        StringBuilder idsBuilder = new StringBuilder();
                        Iterator it = arrayList.iterator();
                        while (it.hasNext()) {
                            idsBuilder.append(((Number) it.next()).longValue());
                            idsBuilder.append(",");
                        }
                        bookIds = idsBuilder.substring(0, idsBuilder.length() - 1);
                    }
                }
                // No matching id means no book can match, so null tells queryBooks to return an
                // empty list.
                if (bookIds == null || bookIds.length() <= 0) {
                    return null;
                }
                sb.append(" AND ");
                sb.append(StringUtils2.replace("b.id IN (@$1) ", "@$1", bookIds));
            }
            if (existingFilesOnly) {
                sb.append(" AND ");
                ORMLiteHelperCommon helper = (ORMLiteHelper) dbStorage.dbHelper;
                String fileIds = null;
                if (helper != null) {
                    AdapterHolder fileRecordHelper = helper.getFileRecordHelper();
                    if (fileRecordHelper != null) {
                        Where where = ((Dao) fileRecordHelper.target).queryBuilder().where();
                        Boolean trueValue = Boolean.TRUE;
                        // Selects file records with exists true and deleted not true; their ids
                        // form the IN list for b.file.
                        List queryResult = where.eq("exists", trueValue).and().not().eq("deleted", trueValue).query();
                        if (queryResult != null && !queryResult.isEmpty()) {
                            StringBuilder idsBuilder = new StringBuilder();
                            for (FileRecord fileRecord : (List<FileRecord>) queryResult) {
                                Number id = fileRecord.id;
                                Intrinsics.checkNotNullExpressionValue(id, "id");
                                idsBuilder.append(id.longValue());
                                idsBuilder.append(",");
                            }
                            fileIds = idsBuilder.substring(0, idsBuilder.length() - 1);
                        }
                    }
                }
                // With no such file, or no file DAO, null is returned and the caller gets an empty
                // list; the " AND " already appended is discarded with the builder.
                if (fileIds == null) {
                    return null;
                }
                sb.append(StringUtils2.replace("b.file IN (@$1)", "@$1", fileIds));
            }
            return sb.toString();
        } catch (Throwable thrown) {
            // Passes any Throwable through unchanged, including the IllegalStateException above
            // and SQLExceptions from the file query, without declaring it.
            throw rethrow(thrown);
        }
    }

    /**
     * Loads one shelf's non-deleted books with a smaller column set. Sorting matches queryBooks
     * except that orders 2 and 3 compare title with NOCASE but without lower(), and bookListOrder
     * must not be null here. Only cover pages are filled, by loadCoverPages, which casts the rows
     * according to mode. EmptyList.INSTANCE is returned when acquire fails, a DAO is missing or
     * the query throws; an empty result list is returned as is.
     */
    public List getShelfBooks(long shelfId, BookSortOrder bookListOrder) {
        String string;
        StringBuilder sb = new StringBuilder(StringUtils2.replace("SELECT b.id, b.cover_page, b.max_read_position, b.last_read_page_end_position, b.on_finished_shelf_start_date, b.position, authors_info.name AS first_author_name FROM books AS b LEFT JOIN (SELECT a.name AS name, ab.book_id AS book_id, MIN(ab.id) FROM author_book AS ab LEFT JOIN authors AS a ON a.id=ab.author_id GROUP BY ab.book_id) AS authors_info ON authors_info.book_id=b.id WHERE b.deleted<>1 AND b.mark_as_deleted<>1 AND b.id IN (SELECT sbl.book_id FROM shelf_book_links as sbl WHERE sbl.shelf_id=@$1)", "@$1", String.valueOf(shelfId)));
        switch (bookListOrder.ordinal()) {
            case 0:
                string = "CASE WHEN last_action_date = 0 THEN creation_date ELSE last_action_date END DESC";
                break;
            case 1:
                string = "CASE WHEN last_action_date = 0 THEN creation_date ELSE last_action_date END";
                break;
            case 2:
                string = "title COLLATE NOCASE";
                break;
            case 3:
                string = "title COLLATE NOCASE DESC";
                break;
            case 4:
                string = "CASE WHEN lower(authors_info.name) IS NULL THEN 1 ELSE 0 END, lower(authors_info.name), lower(b.title)";
                break;
            case 5:
                string = "lower(authors_info.name) DESC, lower(b.title) DESC";
                break;
            case 6:
                string = "last_action_date DESC";
                break;
            default:
                throw new HttpException(0);
        }
        sb.append(" ORDER BY ".concat(string));
        String query = sb.toString();
        DbStorage dbStorage = this.storage;
        List results = EmptyList.INSTANCE;
        if (dbStorage.acquire()) {
            try {
                ORMLiteHelperCommon helper = (ORMLiteHelper) dbStorage.dbHelper;
                if (helper != null) {
                    AdapterHolder bookRecordHelper = helper.getBookRecordHelper();
                    if (bookRecordHelper != null) {
                        List list = ((Dao) bookRecordHelper.target).queryRaw(query, new BookRowMapper(5), new String[0]).getResults();
                        if (list != null) {
                            loadCoverPages(list);
                            results = list;
                        }
                    }
                }
            } catch (SQLException unused) {
            } finally {
                dbStorage.release();
            }
        }
        return results;
    }

    /**
     * Loads non-deleted shelves, narrowed to shelfIds and to names containing shelfTitle when
     * those are non-null, and wraps each shelf with its books. sortingOrder 0 skips ORDER BY;
     * other values go through shelfOrderBy. An empty shelf result gives a new empty ArrayList,
     * while a failed acquire or an SQLException gives EmptyList.INSTANCE.
     */
    public List queryShelves(Set shelfIds, int sortingOrder, BookSortOrder bookListOrder, String shelfTitle) {
        DbStorage dbStorage = this.storage;
        ArrayList arrayList = null;
        if (dbStorage.acquire()) {
            try {
                ORMLiteHelper helper = (ORMLiteHelper) dbStorage.dbHelper;
                if (helper != null) {
                    AdapterHolder shelfRecordIdHelper = helper.getShelfRecordIdHelper();
                    if (shelfRecordIdHelper != null) {
                        QueryBuilder queryBuilder = ((Dao) shelfRecordIdHelper.target).queryBuilder();
                        // Each filter below is added to this non-deleted condition with and().
                        Where where = queryBuilder.where().not().eq("deleted", Boolean.TRUE);
                        Intrinsics.checkNotNullExpressionValue(where, "eq(...)");
                        if (shelfIds != null) {
                            where.and().in("id", shelfIds);
                        }
                        if (shelfTitle != null) {
                            where.and().like("name", "%" + shelfTitle + "%");
                        }
                        if (sortingOrder != 0) {
                            queryBuilder.orderByRaw(shelfOrderBy(sortingOrder));
                        }
                        List shelvesList = queryBuilder.query();
                        if (shelvesList == null || shelvesList.isEmpty()) {
                            return new ArrayList();
                        }
                        ArrayList arrayList2 = new ArrayList();
                        for (ShelfRecord shelfRecord : (List<ShelfRecord>) shelvesList) {
                            ArrayList arrayList3 = arrayList2;
                            Number numberId = shelfRecord.id;
                            Intrinsics.checkNotNullExpressionValue(numberId, "id");
                            // getShelfBooks runs a separate query for each shelf and acquires
                            // storage again while this method still holds it.
                            arrayList3.add(createShelfItem(shelfRecord, getShelfBooks(numberId.longValue(), bookListOrder)));
                            arrayList2 = arrayList3;
                        }
                        arrayList = arrayList2;
                    }
                }
            } catch (SQLException unused) {
            } finally {
                dbStorage.release();
            }
        }
        if (arrayList == null) {
            return EmptyList.INSTANCE;
        }
        return arrayList;
    }

    /**
     * Runs a full book query and fills the rows in a fixed order: store info, file, cover page,
     * authors. The first three passes rely on this method's storage hold, while loadAuthors
     * acquires storage itself. Returns null when acquire fails, when the query returns no rows and
     * when it throws.
     */
    public List runBookQuery(String sqlQuery) {
        DbStorage repository = storage;
        List bookResultRows = null;
        if (repository.acquire()) {
            try {
                ORMLiteHelperCommon helper = (ORMLiteHelper) repository.dbHelper;
                if (helper != null) {
                    AdapterHolder bookRecordHelper = helper.getBookRecordHelper();
                    if (bookRecordHelper != null) {
                        List list = ((Dao) bookRecordHelper.target).queryRaw(sqlQuery, new DbRowMapper(1), new String[0]).getResults();
                        // An empty result is treated like a failure and yields null; this also
                        // keeps loadAuthors from being given an empty list, for which
                        // buildAuthorLinkQuery would throw.
                        if (list != null && !list.isEmpty()) {
                            loadBooksFromStore(list);
                            loadFiles(list);
                            loadCoverPages(list);
                            loadAuthors(list);
                            bookResultRows = list;
                        }
                    }
                }
            } catch (SQLException unused) {
            } finally {
                repository.release();
            }
        }
        return bookResultRows;
    }

    /** Rethrows a checked exception without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original exception is thrown as is; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
