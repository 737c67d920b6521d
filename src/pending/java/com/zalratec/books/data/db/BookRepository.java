/*
 * Loads book and shelf lists from the database for display, building raw SQL strings for the main
 * queries and then filling in related rows in bulk. queryBooks assembles a filtered, sorted, paged
 * statement with buildWhereClause and passes it to queryBookList. queryBookList maps the rows,
 * then runs attachBookFromStore, attachFiles, attachPageFiles and attachAuthors, each issuing one
 * IN query over the collected ids and swapping the loaded objects into the records. queryShelves
 * loads shelf rows and calls getShelfBooks once per shelf. Database errors are mostly swallowed
 * and reported as empty or null results rather than thrown.
 */
package com.zalratec.books.data.db;

import kotlin.jvm.internal.Intrinsics;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.BaseRecordDao;
import unnamed.BookDatabaseAccess;
import unnamed.BookInfo2;
import unnamed.BookSortType;
import unnamed.CollectionShelf;
import unnamed.EmptyList;
import unnamed.EnumOrdinals;
import unnamed.IdRowMapper;
import unnamed.ListUtil;
import unnamed.NoWhenBranchException;
import unnamed.SeriesShelf;
import unnamed.ShelfBook;
import unnamed.ShelfBookRowMapper;
import unnamed.ShelfDao;
import unnamed.ShelfItem;
import unnamed.StringSearch;

/**
 * Book queries cast the session to BookDao and shelf queries cast it to ShelfDao, so an instance
 * is only usable for the kind of query its session and mode match.
 */
public final class BookRepository {
    /**
     * Read only by attachPageFiles: 0 means the items are BookRecord objects, any other value
     * means they are ShelfBook objects.
     */
    public final int mode;
    public final BookDatabaseAccess session;

    public BookRepository(BookDatabaseAccess session, int mode) {
        this.mode = mode;
        this.session = session;
    }

    /**
     * Keeps only the links whose book id equals book.id, sorts them with IdComparator and stores
     * their authors in that order. A book with no matching link keeps its current authors list
     * untouched. Every link is scanned on each call, so attachAuthors does books times links
     * comparisons.
     */
    public static void setBookAuthors(BookInfo2 book, List<AuthorBookLink> allALinks) {
        ArrayList<AuthorBookLink> bookALinks = new ArrayList();
        for (AuthorBookLink al : allALinks) {
            if (al.getBook() != null && Intrinsics.areEqual(al.getBook().id, book.id)) {
                bookALinks.add(al);
            }
        }
        if (!bookALinks.isEmpty()) {
            ListUtil.sortWith(bookALinks, new IdComparator());
            ArrayList<Author> authors = new ArrayList();
            Iterator it = bookALinks.iterator();
            while (it.hasNext()) {
                Author author = ((AuthorBookLink) it.next()).getAuthor();
                authors.add(author);
            }
            book.authors = (List) authors;
        }
    }

    /**
     * Joins the book ids with commas, drops the final comma and places the result in the IN list;
     * e.g. ids 4 and 9 give "4,9," then "4,9", then WHERE ab.book_id IN (4,9). The list must hold
     * at least one book, since trimming an empty builder asks for substring(0, -1); queryBookList
     * only reaches here with a non-empty list.
     */
    public static String buildAuthorLinkQuery(List<BookRecord> books) {
        StringBuilder idsString = new StringBuilder();
        for (BookRecord book : books) {
            long bookId = ((Number) book.id).longValue();
            idsString.append(bookId);
            idsString.append(",");
        }
        String substring = idsString.substring(0, idsString.length() - 1);
        return StringSearch.replace(
                "SELECT ab.book_id AS book_id, ab.author_id AS author_id, a.id AS author_id, ab.id AS id, a.name AS name FROM author_book AS ab LEFT JOIN authors AS a ON ab.author_id=a.id WHERE ab.book_id IN (@$1)",
                "@$1", substring);
    }

    /**
     * Shelf type 2 becomes a SeriesShelf, 3 a CollectionShelf, and every other type a plain
     * ShelfItem, all wrapping the same shelf and book list.
     */
    public static ShelfItem createShelfItem(ShelfRecord shelf, List<ShelfBook> shelfBooks) {
        switch (shelf.getShelfType()) {
            case 2:
                return new SeriesShelf(shelf, shelfBooks);
            case 3:
                return new CollectionShelf(shelf, shelfBooks);
            default:
                return new ShelfItem(shelf, shelfBooks);
        }
    }

    /**
     * Maps the position that EnumOrdinals.ordinalOf returns for sortOrderType to an ORDER BY
     * fragment for shelves; positions outside 0 to 3 throw NoWhenBranchException.
     */
    public static String sortOrderSql(int sortOrderType) {
        switch (EnumOrdinals.ordinalOf(sortOrderType)) {
            case 0:
                return "last_update DESC";
            case 1:
                return "last_update";
            case 2:
                // The CASE yields 1 for a null name and 0 otherwise and is sorted ascending first,
                // so unnamed shelves follow named ones; e.g. names "b", null, "A" come out as "A",
                // "b", null.
                return "CASE WHEN name IS NULL THEN 1 ELSE 0 END, lower(name)";
            case 3:
                // Only the name key is descending; the CASE key stays ascending, so unnamed
                // shelves are still last.
                return "CASE WHEN name IS NULL THEN 1 ELSE 0 END, lower(name) DESC";
            default:
                throw new NoWhenBranchException(0);
        }
    }

    /**
     * Replaces each record's book-from-store reference with the full row loaded in one IN query.
     * Ids of zero or below are treated as empty and cleared with clearBookFromStoreInfo instead of
     * being queried. Records whose row is not found, or every record when the query fails, keep
     * the reference they had.
     */
    public void attachBookFromStore(List<BookRecord> books) {
        List<Long> bookFromStoreIds = new ArrayList<>();
        HashMap<Long, BookRecord> bookIdToBookRecordMap = new HashMap<>();
        for (BookRecord record : books) {
            BaseRecord store = record.getBookFromStore();
            if (store != null) {
                long bookFromStoreId = ((Number) store.id).longValue();
                if (bookFromStoreId > 0) {
                    bookFromStoreIds.add(((Number) store.id).longValue());
                    // Keyed by store id, so if two books share one store id only the later book is
                    // filled in; the earlier one keeps its unloaded reference.
                    bookIdToBookRecordMap.put(((Number) store.id).longValue(), record);
                } else {
                    record.clearBookFromStoreInfo();
                }
            }
        }
        BookDatabaseAccess helper = this.session;
        try {
            // Unlike attachAuthors, this method calls neither open nor close; queryBookList calls
            // it while its own session is open.
            ORMLiteHelper dbHelper = (ORMLiteHelper) ((BookDao) helper).dbHelper;
            if (dbHelper != null) {
                Dao dao = dbHelper.getDaoBookFromStore();
                if (dao != null) {
                    List<BookFromStore> foundBooks = dao.queryBuilder().where().in("id", bookFromStoreIds).query();
                    if (foundBooks != null && !foundBooks.isEmpty()) {
                        for (BookFromStore bookFromStore : foundBooks) {
                            BookRecord bookRecord = bookIdToBookRecordMap.get(bookFromStore.id);
                            if (bookRecord != null) {
                                bookRecord.setBookFromStore(bookFromStore);
                            }
                        }
                    }
                }
            }
        } catch (SQLException e) {
        }
    }

    /**
     * Same pattern as attachBookFromStore for the file reference, except that every non-null file
     * id is queried, including zero or negative ones, and nothing is cleared. A duplicate file id
     * keeps only the last book in the map, so only that book receives the loaded FileRecord.
     */
    public void attachFiles(List<BookRecord> books) {
        List<Long> fileRecordIds = new ArrayList<>();
        HashMap<Long, BookRecord> fileIdToBookRecordMap = new HashMap<>();
        for (BookRecord record : books) {
            BaseRecord fileRecord = record.getFile();
            if (fileRecord != null) {
                fileRecordIds.add(((Number) fileRecord.id).longValue());
                BookRecord bookRecord = fileIdToBookRecordMap.put(((Number) fileRecord.id).longValue(), record);
            }
        }
        BookDatabaseAccess helper = this.session;
        try {
            ORMLiteHelperCommon dbHelper = (ORMLiteHelper) ((BookDao) helper).dbHelper;
            if (dbHelper != null) {
                BaseRecordDao fileDao = dbHelper.getDaoFile();
                if (fileDao != null) {
                    List<FileRecord> foundFiles = ((Dao) fileDao.dao).queryBuilder().where().in("id", fileRecordIds).query();
                    if (foundFiles != null && !foundFiles.isEmpty()) {
                        for (FileRecord record : foundFiles) {
                            BookRecord bookRecord = fileIdToBookRecordMap.get(record.id);
                            if (bookRecord != null) {
                                bookRecord.setFile(record);
                            }
                        }
                    }
                }
            }
        } catch (SQLException e) {
        }
    }

    /**
     * Opens and closes the session around its own raw query, so if open fails no book gets
     * authors. One query fetches the links for all books, then setBookAuthors runs per book, each
     * element cast to BookInfo2.
     */
    public void attachAuthors(List<BookRecord> books) {
        BookDatabaseAccess helper = (BookDao) this.session;
        if (helper.open()) {
            try {
                ORMLiteHelperCommon dbHelper = (ORMLiteHelper) helper.dbHelper;
                if (dbHelper != null) {
                    Dao dao = dbHelper.getDaoAuthorBook();
                    if (dao != null) {
                        String sql = buildAuthorLinkQuery(books);
                        List<AuthorBookLink> allALinks = dao.queryRaw(sql, new RecordRowMapper(0)).getResults();
                        // When the query returns no links, every book keeps its current authors.
                        if (allALinks != null && !allALinks.isEmpty()) {
                            for (Object book : books) {
                                setBookAuthors((BookInfo2) book, allALinks);
                            }
                        }
                    }
                }
            } catch (SQLException e) {
            }
            helper.close();
        }
    }

    /**
     * Returns an empty list when the session cannot be opened or buildWhereClause reports that
     * nothing can match, and otherwise whatever queryBookList returns, which is null when no rows
     * are found or the query fails. A null sort leaves the order to the database.
     */
    public List<BookRecord> queryBooks(int limit, int offset, BookSortType sort, String textSearch, boolean showHidden, Long shelfId, boolean showDeleted) {
        String orderBy;
        List<BookRecord> emptyResult = new ArrayList<>();
        BookDao helper = (BookDao)this.session;
        try {
            if (helper.open()) {
                StringBuilder sql = new StringBuilder(
                        "SELECT b.id, b.uuid, b.creation_date, b.last_update, b.deleted, b.mark_as_deleted, b.has_full_sized_cover, b.book_from_store_id, b.position, b.last_action_date, b.file, b.cover_page, b.max_read_position, b.max_position_web, b.use_book_info_from_file, b.metadata_version, b.last_read_page_end_position, b.title, b.on_finished_shelf_start_date, b.default_cover_parameters, authors_info.name AS first_author_name FROM books AS b LEFT JOIN (SELECT a.name AS name, ab.book_id AS book_id, MIN(ab.id) FROM author_book AS ab LEFT JOIN authors AS a ON a.id=ab.author_id GROUP BY ab.book_id) AS authors_info ON authors_info.book_id=b.id ");
                String strWhere = buildWhereClause(textSearch, showHidden, shelfId, showDeleted);
                // Null means no book can match (no search hits or no existing, undeleted file), so
                // the query is skipped.
                if (strWhere == null) {
                    return emptyResult;
                }
                if (strWhere.length() > 0) {
                    sql.append(strWhere);
                }
                if (sort != null) {
                    switch (sort.ordinal()) {
                        case 0:
                            // A last_action_date of 0 falls back to creation_date; e.g. a book
                            // created at 500 with no action sorts as 500 against a book whose last
                            // action is 300.
                            orderBy = "CASE WHEN last_action_date = 0 THEN creation_date ELSE last_action_date END DESC";
                            break;
                        case 1:
                            orderBy = "CASE WHEN last_action_date = 0 THEN creation_date ELSE last_action_date END";
                            break;
                        case 2:
                            orderBy = "lower(title) COLLATE NOCASE";
                            break;
                        case 3:
                            orderBy = "lower(title) COLLATE NOCASE DESC";
                            break;
                        case 4:
                            // Books with no author sort after those with one, then by author name
                            // and title.
                            orderBy = "CASE WHEN lower(authors_info.name) IS NULL THEN 1 ELSE 0 END, lower(authors_info.name), lower(b.title)";
                            break;
                        case 5:
                            orderBy = "lower(authors_info.name) DESC, lower(b.title) DESC";
                            break;
                        case 6:
                            orderBy = "last_action_date DESC";
                            break;
                        default:
                            throw new NoWhenBranchException(0);
                    }
                    sql.append(" ORDER BY ".concat(orderBy));
                }
                // A limit of zero or less drops both LIMIT and OFFSET, so offset is ignored; limit
                // 20 with offset 40 appends " LIMIT 20 OFFSET 40".
                if (limit > 0) {
                    sql.append(" LIMIT ");
                    sql.append(limit);
                    sql.append(" OFFSET ");
                    sql.append(offset);
                }
                String sqlString = sql.toString();
                return queryBookList(sqlString);
            }
            return emptyResult;
        } finally {
            // Runs on every path, including the early returns.
            helper.close();
        }
    }

    /**
     * Builds the WHERE text for queryBooks, or returns null when the filters cannot match any
     * book: a search with no hits, or showDeleted false with no existing, undeleted file. Deleted
     * and marked-as-deleted books are always excluded. Passing shelfId together with showHidden
     * false throws IllegalStateException.
     */
    public String buildWhereClause(String textSearch, boolean showHidden, Long shelfId, boolean showDeleted) {
        BookDatabaseAccess helper = (BookDao) this.session;
        // Worked cases: showHidden false with no shelf excludes books on hidden, non-deleted
        // shelves; showHidden true with shelf 5 keeps only books linked to shelf 5; showHidden
        // true with no shelf adds no shelf clause.
        boolean useHiddenInfo = !showHidden || shelfId != null;
        if (shelfId != null && !showHidden) {
            throw new IllegalStateException("Hidden and shelfId clause cannot be placed in one query together!");
        }
        StringBuilder whereClause = new StringBuilder("");
        boolean useTextSearchBoolClause = textSearch == null ? false : textSearch.length() > 0;
        whereClause.append(" WHERE ");
        whereClause.append("b.deleted<>1 AND b.mark_as_deleted<>1");
        if (useHiddenInfo) {
            whereClause.append(" AND ");
            if (shelfId != null) {
                whereClause.append(StringSearch.replace(
                        "b.id IN (SELECT sbl.book_id FROM shelf_book_links as sbl WHERE sbl.shelf_id=@$1)",
                        "@$1", shelfId.toString()));
            } else {
                whereClause.append("b.id NOT IN (SELECT sbl.book_id FROM shelf_book_links as sbl WHERE sbl.shelf_id IN (SELECT shelves.id FROM shelves WHERE shelves.deleted<>1 AND shelves.hidden=1))");
            }
        }
        String textSearchQuery = null;
        if (useTextSearchBoolClause) {
            if (textSearch == null || textSearch.length() == 0) {
                textSearch = null;
            }
            // Single quotes are doubled because the text is placed inside an SQL string literal
            textSearchQuery = textSearch == null ? null : textSearch.replace("'", "''");
            // Ids from author-name matches and from title matches go into one list; a book found
            // by both appears twice, which an IN list tolerates.
            List<Number> foundAuthorsBooksRecords = new ArrayList<>();
            // If the session cannot be opened or a query throws, the list can stay empty or
            // partial, and an empty list makes the method return null just like a search with no
            // hits.
            if (helper.open()) {
                try {
                    ORMLiteHelperCommon dbHelper = (ORMLiteHelper) helper.dbHelper;
                    Dao dao = dbHelper == null ? null : dbHelper.getDaoAuthorBook();
                    // The %text% pattern matches the term anywhere in an author name.
                    List foundAll = dao == null
                            ? null
                            : dao.queryRaw(
                            StringSearch.replace(
                                    "SELECT ab.book_id, ab.author_id, a.id FROM author_book as ab LEFT JOIN authors as a ON ab.author_id=a.id WHERE lower(a.name) LIKE '%@$1%' COLLATE NOCASE", "@$1", textSearchQuery),
                            new IdRowMapper(5)).getResults();
                    if (foundAll == null) {
                        foundAll = new ArrayList<>();
                    }
                    foundAuthorsBooksRecords.addAll(foundAll);
                    ORMLiteHelperCommon dbHelper2 = (ORMLiteHelper) helper.dbHelper;
                    BaseRecordDao bookDao = dbHelper2 == null ? null : dbHelper2.getDaoBook();
                    List foundBooksRecords = bookDao == null
                            ? null
                            : ((Dao) bookDao.dao).queryRaw(
                            StringSearch.replace(
                                    "SELECT b.id FROM books as b WHERE lower(b.title) LIKE '%@$1%' COLLATE NOCASE", "@$1", textSearchQuery),
                            new IdRowMapper(7), new String[0])
                            .getResults();
                    if (foundBooksRecords == null) {
                        foundBooksRecords = new ArrayList<>();
                    }
                    foundAuthorsBooksRecords.addAll(foundBooksRecords);
                } catch (SQLException e) {
                }
                helper.close();
            }
            List<Number> foundAuthorsBooksRecords2 = foundAuthorsBooksRecords.isEmpty() ? null : foundAuthorsBooksRecords;
            String inIdsString = null;
            if (foundAuthorsBooksRecords2 != null) {
                StringBuilder idsString = new StringBuilder();
                for (Number id : foundAuthorsBooksRecords2) {
                    idsString.append(id.longValue());
                    idsString.append(",");
                }
                // e.g. ids 3, 3 and 8 give "3,3,8" and the clause b.id IN (3,3,8).
                inIdsString = idsString.substring(0, idsString.length() - 1);
            }
            if (inIdsString == null || inIdsString.length() <= 0) {
                return null;
            }
            whereClause.append(" AND ");
            whereClause.append(StringSearch.replace(
                    "b.id IN (@$1) ",
                    "@$1", inIdsString));
        }
        if (!showDeleted) {
            // Additional query - file IDs select which are not deleted
            whereClause.append(" AND ");
            // Only files flagged exists and not flagged deleted qualify; books pointing at any
            // other file are filtered out.
            String bookFilesString = null;
            try {
                ORMLiteHelperCommon dbHelper = (ORMLiteHelper) helper.dbHelper;
                BaseRecordDao fileDao = dbHelper == null ? null : dbHelper.getDaoFile();
                if (fileDao != null) {
                    List<FileRecord> bookFilesRecords = ((Dao) fileDao.dao)
                            .queryBuilder()
                            .where()
                            .eq("exists", true)
                            .and()
                            .not()
                            .eq("deleted", true)
                            .query();
                    if (bookFilesRecords != null && !bookFilesRecords.isEmpty()) {
                        StringBuilder idsString = new StringBuilder();
                        for (FileRecord fileRecord : bookFilesRecords) {
                            idsString.append(((Number) fileRecord.id).longValue());
                            idsString.append(",");
                        }

                        bookFilesString = idsString.substring(0, idsString.length() - 1);
                    }
                }
            } catch (SQLException e) {
                // Unlike the search queries, a failure here is not swallowed: the SQLException
                // leaves through sneakyThrow without being declared.
                throw sneakyThrow(e);
            }

            // No qualifying file means no book can pass, so null tells queryBooks to return an
            // empty list.
            if (bookFilesString == null) {
                return null;
            }
            whereClause.append(StringSearch.replace("b.file IN (@$1)", "@$1", bookFilesString));
        }
        return whereClause.toString();
    }

    /**
     * Loads the live books linked to one shelf with the columns a ShelfBook needs, ordered by
     * sort, then resolves their cover page paths. sort must not be null here because its ordinal
     * is read directly. An unopened session or a query error yields the shared EmptyList.INSTANCE.
     */
    public List<ShelfBook> getShelfBooks(long shelfId, BookSortType sort) {
        BookDatabaseAccess helper = (ShelfDao) this.session;
        StringBuilder shelfsBooksFromShelfSql = new StringBuilder(
                StringSearch.replace(
                        "SELECT b.id, b.cover_page, b.max_read_position, b.last_read_page_end_position, b.on_finished_shelf_start_date, b.position, authors_info.name AS first_author_name FROM books AS b LEFT JOIN (SELECT a.name AS name, ab.book_id AS book_id, MIN(ab.id) FROM author_book AS ab LEFT JOIN authors AS a ON a.id=ab.author_id GROUP BY ab.book_id) AS authors_info ON authors_info.book_id=b.id WHERE b.deleted<>1 AND b.mark_as_deleted<>1 AND b.id IN (SELECT sbl.book_id FROM shelf_book_links as sbl WHERE sbl.shelf_id=@$1)",
                        "@$1",
                        String.valueOf(shelfId)
                )
        );
        String sortBy;
        switch (sort.ordinal()) {
            case 0:
                sortBy = "CASE WHEN last_action_date = 0 THEN creation_date ELSE last_action_date END DESC";
                break;
            case 1:
                sortBy = "CASE WHEN last_action_date = 0 THEN creation_date ELSE last_action_date END";
                break;
            case 2:
                sortBy = "title COLLATE NOCASE";
                break;
            case 3:
                sortBy = "title COLLATE NOCASE DESC";
                break;
            case 4:
                sortBy = "CASE WHEN lower(authors_info.name) IS NULL THEN 1 ELSE 0 END, lower(authors_info.name), lower(b.title)";
                break;
            case 5:
                sortBy = "lower(authors_info.name) DESC, lower(b.title) DESC";
                break;
            case 6:
                sortBy = "last_action_date DESC";
                break;
            default:
                throw new NoWhenBranchException(0);
        }
        shelfsBooksFromShelfSql.append(" ORDER BY ".concat(sortBy));
        List<ShelfBook> result = EmptyList.INSTANCE;
        if (helper.open()) {
            try {
                ORMLiteHelperCommon dbHelper = (ORMLiteHelper) helper.dbHelper;
                if (dbHelper != null) {
                    BaseRecordDao bookDao = dbHelper.getDaoBook();
                    if (bookDao != null) {
                        List<ShelfBook> found = ((Dao) bookDao.dao).queryRaw(
                                shelfsBooksFromShelfSql.toString(),
                                new ShelfBookRowMapper(7),
                                new String[0]
                        ).getResults();
                        if (found != null) {
                            // attachPageFiles has to take its ShelfBook branch here, so this needs
                            // a repository whose mode is not 0.
                            attachPageFiles(found);
                            result = found;
                        }
                    }
                }
            } catch (SQLException e) {
            } finally {
                helper.close();
            }
        }
        return result;
    }

    /**
     * Loads non-deleted shelves, optionally limited to ids and to names containing textSearch, and
     * wraps each with its books through createShelfItem. A null ids or textSearch applies no
     * filter on that field, and sortOrderType 0 keeps the database's default order without calling
     * sortOrderSql. No matching shelves returns a new empty ArrayList; an unopened session or a
     * shelf query error returns EmptyList.INSTANCE.
     */
    public List<ShelfItem> queryShelves(Set<Long> ids, int sortOrderType, BookSortType sortOrderBooks, String textSearch) {
        BookDatabaseAccess helper = (ShelfDao) this.session;
        ArrayList foundShelves = null;
        if (helper.open()) {
            try {
                ORMLiteHelper dbHelper = (ORMLiteHelper) helper.dbHelper;
                if (dbHelper != null) {
                    BaseRecordDao shelfDao = dbHelper.getDaoShelf();
                    if (shelfDao != null) {
                        QueryBuilder builderShelves = ((Dao) shelfDao.dao).queryBuilder();
                        Where whereClause = builderShelves.where().not().eq("deleted", true);
                        if (ids != null) {
                            whereClause.and().in("id", (Iterable<?>)ids);
                        }
                        if (textSearch != null) {
                            whereClause.and().like("name", "%".concat(textSearch + "%"));
                        }
                        if (sortOrderType != 0) {
                            builderShelves.orderByRaw(sortOrderSql(sortOrderType));
                        }
                        List allShelves = builderShelves.query();
                        if (allShelves == null || allShelves.isEmpty()) {
                            return new ArrayList<>();
                        }
                        foundShelves = new ArrayList();
                        for (Object shelf : allShelves) {
                            long shelfId = ((Number) ((ShelfRecord) shelf).id).longValue();
                            // getShelfBooks runs a separate query for each shelf and opens and
                            // closes the session on its own inside this loop.
                            foundShelves.add(
                                    createShelfItem((ShelfRecord) shelf,
                                            getShelfBooks(shelfId, sortOrderBooks))
                            );
                        }
                    }
                }
            } catch (SQLException e) {
            } finally {
                helper.close();
            }
        }
        if (foundShelves == null) {
            return EmptyList.INSTANCE;
        } else {
            return foundShelves;
        }
    }

    /**
     * Maps rawSql rows to BookRecord objects with RecordRowMapper(1), then fills in their store
     * book, file, cover page and authors. Returns null, not an empty list, when the session cannot
     * be opened, no row matches or the query fails. attachPageFiles treats the items as BookRecord
     * only in mode 0, so this needs a mode 0 repository.
     */
    public List<BookRecord> queryBookList(String rawSql) {
        BookDatabaseAccess helper = (BookDao) this.session;
        List<BookRecord> result = null;
        if (helper.open()) {
            try {
                ORMLiteHelperCommon dbHelper = (ORMLiteHelper) helper.dbHelper;
                if (dbHelper != null) {
                    BaseRecordDao bookDao = dbHelper.getDaoBook();
                    if (bookDao != null) {
                        List<BookRecord> found = ((Dao) bookDao.dao).queryRaw(rawSql, new RecordRowMapper(1), new String[0]).getResults();
                        if (found != null && !found.isEmpty()) {
                            attachBookFromStore(found);
                            attachFiles(found);
                            attachPageFiles(found);
                            attachAuthors(found);
                            result = found;
                        }
                    }
                }
            } catch (SQLException e) {
            }
            helper.close();
        }
        return result;
    }

    /**
     * Resolves cover page files for a batch in one IN query, choosing the item type by mode: mode
     * 0 treats items as BookRecord and swaps each cover page reference for the loaded FileRecord,
     * while any other mode treats them as ShelfBook and stores the file's full path. In both
     * branches ids of zero or below are cleared instead of queried, a duplicate id fills only the
     * last item holding it, and a query error leaves the items unchanged.
     */
    public final void attachPageFiles(List records) {
        BookDatabaseAccess helper = this.session;

        switch (mode) {
            // Listed first, but only runs for modes other than 0.
            default: {
                List<Long> pageFileRecordIds = new ArrayList<>();
                HashMap<Long, ShelfBook> fileIdToShelfBookMap = new HashMap<>();
                for (Object o: records) {
                    ShelfBook record = (ShelfBook)o;
                    Number coverPageId = record.coverPageId;
                    if (!(coverPageId == null)) {
                        long id = coverPageId.longValue();
                        if (id > 0L) {
                            pageFileRecordIds.add(id);
                            fileIdToShelfBookMap.put(id, record);
                        } else {
                            record.coverPageId = null;
                        }
                    }
                }

                try {
                    // The session is cast to ShelfDao here and to BookDao in the mode 0 branch,
                    // matching the casts in getShelfBooks and queryBookList.
                    ORMLiteHelperCommon dbHelper = (ORMLiteHelper) ((ShelfDao) helper).dbHelper;
                    if (dbHelper != null) {
                        BaseRecordDao fileDao = dbHelper.getDaoFile();
                        if (fileDao != null) {
                            List fileRecords = ((Dao) fileDao.dao).queryBuilder()
                                    .where()
                                    .in("id", pageFileRecordIds)
                                    .query();
                            if (fileRecords != null && !fileRecords.isEmpty()) {
                                for (Object element : fileRecords) {
                                    FileRecord fileRecord = (FileRecord) element;
                                    ShelfBook shelfBook = fileIdToShelfBookMap.get(fileRecord.id);
                                    if (shelfBook != null) {
                                        shelfBook.coverPagePath = fileRecord.getFullFilePath();
                                    }
                                }
                            }
                        }
                    }
                } catch (SQLException e) {
                }
                break;
            }
            case 0: {
                List<Long> pageFileRecordIds = new ArrayList<>();
                HashMap<Long, BookRecord> fileIdToBookRecordMap = new HashMap<>();
                for (Object o : records) {
                    BookRecord record = (BookRecord)o;
                    BaseRecord pageFile = (BaseRecord)record.getCoverPageFile();
                    if (pageFile != null) {
                        long pageFileRecordId = ((Number) pageFile.id).longValue();
                        if (pageFileRecordId > 0) {
                            pageFileRecordIds.add(pageFile.id);
                            fileIdToBookRecordMap.put(pageFile.id, record);
                        } else {
                            record.setCoverPageFile(null);
                        }
                    }
                }

                try {
                    ORMLiteHelperCommon dbHelper = (ORMLiteHelper) ((BookDao) helper).dbHelper;
                    if (dbHelper != null) {
                        BaseRecordDao fileDao = dbHelper.getDaoFile();
                        if (fileDao != null) {
                            List fileRecords = ((Dao) fileDao.dao).queryBuilder()
                                    .where()
                                    .in("id", pageFileRecordIds)
                                    .query();
                            if (fileRecords != null && !fileRecords.isEmpty()) {
                                for (Object element : fileRecords) {
                                    FileRecord fileRecord = (FileRecord)element;
                                    BookRecord bookRecord = fileIdToBookRecordMap.get(fileRecord.id);
                                    if (bookRecord != null) {
                                        bookRecord.setCoverPageFile(fileRecord);
                                    }
                                }
                            }
                        }
                    }
                } catch (SQLException e) {
                }
                break;
            }
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site and the cast is erased, so the
        // original SQLException propagates unchanged; the RuntimeException return type only lets
        // callers write throw so the compiler sees the path end.
        throw (T) thrown;
    }
}
