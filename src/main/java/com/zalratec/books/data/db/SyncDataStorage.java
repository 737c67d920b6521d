/*
 * Reads and writes the app's local book library through ORMLite DAOs: books, their files and
 * covers, authors and author links, shelves and shelf links, bookmarks, quotes and store entries.
 * Each query or write method first calls openOrmLiteHelper, which asks the holder to open a helper
 * with the stored Context and keeps it in the shared ormLiteHelper field. The DAO work runs only
 * when that helper is non-null, and refreshHelper is called before the method returns, whether or
 * not the open succeeded. The two shelf-link methods skip opening entirely when given an empty
 * book list. SQLExceptions are caught inside each method, so callers see failure only as a null,
 * empty, false or unchanged result, and which of these they get differs from method to method.
 */
package com.zalratec.books.data.db;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.zalratec.books.data.db.dao.DaoSyncWrapper;
import com.zalratec.books.data.db.exportimport.AllRecordsSelector;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Database.
 */
public class SyncDataStorage {

    /**
     * Written by openOrmLiteHelper and rewritten by refreshHelper on every call. The data methods
     * read it only between a successful open and the refresh that follows.
     */
    public ORMLiteHelper ormLiteHelper;

    /**
     * Uses the runtime class, so a subclass reports its own simple name rather than this class's.
     */
    public final String tag = this.getClass().getSimpleName();

    /**
     * The only source of ormLiteHelper values; it opens, hands out and releases the helper.
     */
    @NonNull
    public final OrmLiteHelperHolder ormLiteHelperHolder;

    /**
     * Handed to the holder each time a helper is opened.
     */
    @NonNull
    public final Context context;

    public SyncDataStorage(@NonNull final OrmLiteHelperHolder ormLiteHelperHolder,
            @NonNull final Context context) {
        this.ormLiteHelperHolder = ormLiteHelperHolder;
        this.context = context;
    }

    /**
     * Releases the current helper through the holder, then reloads the field from the holder's
     * getOrmLiteHelper. What that returns after a release depends on the holder. Every data method
     * calls this after its work, including when the open failed, so the field is replaced on each
     * exit.
     */
    public final void refreshHelper() {
        ormLiteHelperHolder.releaseOrmLiteHelper();
        ormLiteHelper = ormLiteHelperHolder.getOrmLiteHelper();
    }

    /**
     * Overwrites the field on each call. True lets the calling method run its DAO calls; false
     * makes it skip them and return its default value.
     */
    public final boolean openOrmLiteHelper() {
        ormLiteHelper = ormLiteHelperHolder.openAndReturnOrmLiteHelper(context);
        return ormLiteHelper != null;
    }

    /**
     * Get list of all shelves except folder shelves
     */
    public List<ShelfRecord> findAllShelvesExceptFolderShelves() {
        // Stays null when the helper cannot be opened or the query throws, so callers must handle
        // null even though the return type is a list.
        List<ShelfRecord> foundShelves = null;
        if (openOrmLiteHelper()) {
            try {
                // Keeps shelves whose chained_folder_path is NULL and whose shelf_type is not 2.
                // Under SQL three-valued logic, a NULL shelf_type also fails the NOT = test, so
                // such rows are dropped too.
                foundShelves = ormLiteHelper.getDaoShelf().queryBuilder()
                        .where()
                        .isNull("chained_folder_path")
                        .and()
                        .not()
                        .eq("shelf_type", 2)
                        .query();
            } catch (SQLException exception) {
            }
        }
        refreshHelper();

        return foundShelves;
    }

    @Nullable
    public Author findAuthorByUuid(@NonNull final String authorUuid) {
        Author foundAuthor = null;
        if (openOrmLiteHelper()) {
            try {
                // An IN over a one-element list matches the same rows as equality. queryForFirst
                // returns only one row, so if several rows share the uuid, whichever the database
                // yields first wins.
                foundAuthor = ormLiteHelper.getDaoAuthor()
                        .queryBuilder()
                        .where().in("uuid", Collections.singletonList(authorUuid))
                        .queryForFirst();
            } catch (SQLException exception) {
            }
        }
        refreshHelper();
        return foundAuthor;
    }

    @Nullable
    public List<Author> findAuthorsForBook(final Long bookId) {
        // Null when the helper cannot be opened or either query throws.
        List<Author> authors = null;
        if (openOrmLiteHelper()) {
            try {
                // query for the links that have this book
                QueryBuilder<AuthorBookLink, Long> authorBooksQuery =
                        ormLiteHelper.getDaoAuthorBookLink().queryBuilder();
                QueryBuilder<Author, Long> authorQuery =
                        ormLiteHelper.getDaoAuthor().queryBuilder();
                // The filter sits on the link query; joining the author query to it returns
                // authors that have a link row with this book_id. ORMLite builds the join from the
                // foreign field that relates the two entities.
                authorBooksQuery.where().eq("book_id", bookId);

                // Now lets get the resulting authors
                authors = authorQuery.join(authorBooksQuery).query();

            } catch (SQLException exception) {
            }
        }
        refreshHelper();
        return authors;
    }

    @Nullable
    public BookRecord findBookByFileParameters(@NonNull final String fileName,
            @NonNull final String fileExtension,
            @NonNull final Long fileSize) {
        // Two-step lookup: first the file row, then the book that refers to it. The result is null
        // when either step finds nothing.
        BookRecord foundBookRecord = null;
        if (openOrmLiteHelper()) {
            try {
                final Dao<BookRecord, Long> bookRecordDao = ormLiteHelper.getDaoBook().dao;
                final Dao<FileRecord, Long> fileRecordDao = ormLiteHelper.getDaoFile().dao;
                QueryBuilder<BookRecord, Long> queryBuilder = bookRecordDao.queryBuilder();
                // All three of name, size and extension must match. SelectArg binds name and
                // extension as query arguments instead of placing the text in the SQL.
                final FileRecord firstFoundFile = fileRecordDao
                        .queryBuilder().where()
                        .eq("name", new SelectArg(fileName))
                        .and().eq("size", fileSize)
                        .and().eq("extension", new SelectArg(fileExtension))
                        .queryForFirst();

                // With no matching file, the book query is never run and the result stays null.
                if (firstFoundFile != null) {
                    // The FileRecord entity is passed as the value of the foreign file column, so
                    // ORMLite compares against its id.
                    foundBookRecord = queryBuilder
                            .where()
                            .eq("file",
                                    firstFoundFile)
                            .queryForFirst();
                }
            } catch (SQLException exception) {
            }
        }
        refreshHelper();

        return foundBookRecord;
    }

    @Nullable
    public BookRecord findBookByServerId(@NonNull final Long bookServerId) {
        BookRecord foundBookRecord = null;
        if (openOrmLiteHelper()) {
            try {

                final Dao<BookFromStore, Long> storeBookDao = ormLiteHelper.getDaoBookFromStore();
                final Dao<BookRecord, Long> bookRecordDao = ormLiteHelper.getDaoBook().dao;

                // Resolves the store entry by server_id first. The book is then found through its
                // book_from_store_id foreign column, which points at that entry.
                final BookFromStore storedBook = storeBookDao
                        .queryBuilder()
                        .where()
                        .eq("server_id", bookServerId)
                        .queryForFirst();
                // This early return bypasses the refresh at the end, so it releases the helper
                // itself.
                if (storedBook == null) {
                    refreshHelper();
                    return null;
                }

                foundBookRecord = bookRecordDao
                        .queryBuilder()
                        .where()
                        .eq("book_from_store_id", storedBook)
                        .queryForFirst();
            } catch (SQLException exception) {
                String message = "Failed to find book by serverId! ServerId: " + bookServerId;
            }
        }
        refreshHelper();
        return foundBookRecord;
    }

    @Nullable
    public BookRecord findBookByUuid(@NonNull final String bookUuid) {
        BookRecord foundBookRecord = null;
        if (openOrmLiteHelper()) {
            try {
                // Matches the uuid through a bound argument and keeps only the first matching row.
                foundBookRecord = ormLiteHelper.getDaoBook()
                        .queryBuilder()
                        .where().eq("uuid", new SelectArg(bookUuid))
                        .queryForFirst();
            } catch (SQLException exception) {
            }
        }
        refreshHelper();
        return foundBookRecord;
    }

    @NonNull
    public List<BookRecord> findBooksByUuids(List<String> bookUuids) {
        // Starts as an empty list, so a failed open or a thrown query still yields a non-null
        // result.
        List<BookRecord> foundBooks = new ArrayList<>();
        if (openOrmLiteHelper()) {
            try {
                foundBooks = ormLiteHelper.getDaoBook().queryBuilder()
                        .where()
                        .in("uuid", bookUuids)
                        .query();
            } catch (SQLException exception) {
            }
        }
        refreshHelper();
        // Also covers a query that returned null, which keeps the NonNull contract.
        return foundBooks == null ? new ArrayList<>() : foundBooks;
    }

    @Nullable
    public FileRecord findExistingFileRecord(@NonNull final FileRecord fileRecord) {
        // Null when nothing matches, when the helper cannot be opened, or when a query throws.
        FileRecord foundFileRecord = null;
        if (openOrmLiteHelper()) {
            Dao<FileRecord, Long> fileDao = null;
            try {
                fileDao = ormLiteHelper.getDao(FileRecord.class);
                // The uuid is tried first. Only when no row has it does the search fall back to
                // name, size and extension. For example, an incoming record with a new uuid but
                // the same file name, size and extension as a stored row still resolves to that
                // stored row.
                foundFileRecord =
                        fileDao.queryBuilder().where()
                                .eq("uuid", new SelectArg(fileRecord.getUuid()))
                                .queryForFirst();
                if (foundFileRecord == null) {
                    foundFileRecord = fileDao
                            .queryBuilder().where()
                            .eq("name",
                                    new SelectArg(fileRecord.getName()))
                            .and().eq("size",
                                    new SelectArg(fileRecord.getSize()))
                            .and().eq("extension",
                                    new SelectArg(fileRecord.getExtension()))
                            .queryForFirst();

                }
            } catch (SQLException exception) {
            }
        }
        refreshHelper();
        return foundFileRecord;
    }

    @Nullable
    public ShelfRecord findShelfByUuid(@NonNull final String uuid) {
        ShelfRecord foundShelf = null;
        if (openOrmLiteHelper()) {
            try {
                // Same one-element IN pattern as the author lookup; only the first row is
                // returned.
                foundShelf = ormLiteHelper
                        .getDaoShelf()
                        .queryBuilder()
                        .where()
                        .in("uuid", Collections.singletonList(uuid))
                        .queryForFirst();
            } catch (SQLException exception) {
            }
        }
        refreshHelper();
        return foundShelf;
    }

    /**
     * Files which was successfully uploaded
     */
    @Nullable
    public List<FileRecord> findAllLocalSyncedBookFiles(boolean findCoverFiles) {
        // Returns null when the helper cannot be opened or the query throws. The similar
        // findSyncedBooks returns an empty list in those cases instead.
        List<BookRecord> foundBooks;
        ArrayList<FileRecord> foundBookFiles = new ArrayList<>();
        if (openOrmLiteHelper()) {
            try {
                // All books which are not deleted
                foundBooks = ormLiteHelper.getDao(BookRecord.class).queryBuilder()
                        .where()
                        .not()
                        .eq("deleted", true)
                        .query();
                for (BookRecord bookRecord : foundBooks) {
                    // A book counts as synced when its file record carries a cloud file id.
                    if (bookRecord.getFile() != null
                            && bookRecord.getFile().getCloudFileId() != null) {
                        // With findCoverFiles set, the book's cover file is added instead of its
                        // main file. A book without a cover therefore adds a null entry to the
                        // list.
                        if (findCoverFiles) {
                            foundBookFiles.add(bookRecord.getCoverPageFile());
                        } else {
                            foundBookFiles.add(bookRecord.getFile());
                        }
                    }
                }
            } catch (SQLException exception) {
                foundBookFiles = null;
            }
        } else {
            foundBookFiles = null;
        }
        refreshHelper();
        return foundBookFiles;
    }

    @Nullable
    public List<BookRecord> findSyncedBooks() {
        List<BookRecord> foundBooks;
        // Stays empty when the helper cannot be opened or the query throws, so the list is never
        // null here.
        ArrayList<BookRecord> foundBookRecords = new ArrayList<>();
        if (openOrmLiteHelper()) {
            try {
                // All books which are not deleted
                foundBooks = ormLiteHelper.getDao(BookRecord.class).queryBuilder()
                        .where()
                        .not()
                        .eq("deleted", true)
                        .query();
                for (BookRecord bookRecord : foundBooks) {
                    // The same synced test as findAllLocalSyncedBookFiles: the file must exist as
                    // a record and have a cloud file id.
                    if (bookRecord.getFile() != null
                            && bookRecord.getFile().getCloudFileId() != null) {
                        foundBookRecords.add(bookRecord);
                    }
                }
            } catch (SQLException exception) {
            }
        }
        refreshHelper();
        return foundBookRecords;
    }

    @Nullable
    public List<BookRecord> findBooksForShelf(@NonNull Long shelfId) {
        // Two queries: the shelf's link rows, then the books whose id is among the linked books.
        List<BookRecord> foundBookRecords = null;
        if (openOrmLiteHelper()) {
            List<ShelfBookLink> foundBooks;
            try {
                foundBooks = ormLiteHelper.getDaoShelfBookLink().queryBuilder()
                        .where()
                        .eq("shelf_id", shelfId)
                        .query();
            } catch (SQLException exception) {
                // If the link query throws, this returns null straight away and releases the
                // helper, since the refresh at the end is skipped.
                refreshHelper();
                return null;
            }
            // A shelf with no links leaves the result null rather than empty. A thrown book query
            // also leaves it null, so callers cannot tell those cases apart.
            if (foundBooks != null && foundBooks.size() > 0) {
                ArrayList<Long> bookRecordIds = new ArrayList<>();
                for (ShelfBookLink shelfBookLink : foundBooks) {
                    // Each link's book supplies getRecordId, which is matched against the books'
                    // id column below.
                    bookRecordIds.add(shelfBookLink.getBook().getRecordId());
                }
                try {
                    foundBookRecords = ormLiteHelper.getDaoBook().queryBuilder()
                            .where()
                            .in("id", bookRecordIds)
                            .query();
                } catch (SQLException exception) {
                }
            }
        }
        refreshHelper();
        return foundBookRecords;
    }

    @Nullable
    public List<BookRecord> findBooksToUpload() {
        // Null when the helper cannot be opened, when the query throws, or when any non-deleted
        // book has no file record. Otherwise the list holds the books that still have something to
        // send.
        List<BookRecord> filteredBooks = null;
        List<BookRecord> foundBooks;
        if (openOrmLiteHelper()) {
            try {
                final Dao<BookRecord, Long> bookRecordsDao = ormLiteHelper.getDao(BookRecord.class);
                foundBooks = bookRecordsDao.queryBuilder()
                        .where()
                        .not()
                        .eq("deleted", true)
                        .query();
                filteredBooks = new ArrayList<>();
                for (BookRecord bookRecord : foundBooks) {
                    // The check runs in query order, so books already added to filteredBooks are
                    // discarded along with the rest.
                    if (bookRecord.getFile() == null) {
                        // A book without a file stops the search
                        refreshHelper();
                        return null;
                    }
                    boolean isFileAlreadySent = bookRecord.getFile().getCloudFileId() != null;
                    // The cover needs sending only when a cover file exists, has no cloud id, and
                    // the book has no default cover parameters. If default parameters are set, the
                    // cover is never uploaded.
                    boolean doesCoverNeedToBeSent =
                            bookRecord.getCoverPageFile() != null &&
                                    bookRecord.getCoverPageFile().getCloudFileId() == null &&
                                    bookRecord.getDefaultCoverParameters() == null;
                    // Skipped only when both parts are settled. Example: a file with a cloud id
                    // but a cover with no cloud id and no default parameters is kept; the same
                    // book with default cover parameters is skipped.
                    if (isFileAlreadySent && !doesCoverNeedToBeSent) {
                        continue;
                    }
                    // A book whose file record reports no local file is left out, even if it still
                    // needs sending.
                    if (!bookRecord.getFile().getExists()) {
                        // File isn't physically exists
                        continue;
                    }
                    filteredBooks.add(bookRecord);
                }
            } catch (SQLException exception) {
                filteredBooks = null;
            }
        }
        refreshHelper();
        return filteredBooks;
    }

    @NonNull
    public List<BookRecord> getBooksToDownload() {
        // Always non-null. An open failure gives this empty list, and a thrown query gives a fresh
        // empty one.
        final ArrayList<BookRecord> booksToDownload = new ArrayList<>();
        if (openOrmLiteHelper()) {
            List<BookRecord> foundBooks;
            try {
                final QueryBuilder<BookRecord, Long> queryBuilder = ormLiteHelper.getDaoBook().queryBuilder();
                foundBooks = queryBuilder
                        .where()
                        .not()
                        .eq("deleted", true)
                        .query();
                for (BookRecord bookRecord : foundBooks) {
                    // Books without any file record are not included; only existing records that
                    // report no local file qualify.
                    if (bookRecord.getFile() != null && !bookRecord.getFile().getExists()) {
                        // If file isn't physically exists
                        // We should download it
                        booksToDownload.add(bookRecord);
                    }
                }
            } catch (SQLException exception) {
                refreshHelper();
                return new ArrayList<>();
            }
        }
        refreshHelper();
        return booksToDownload;
    }

    @Nullable
    public List<BookRecord> findReadedBooks() {
        List<BookRecord> foundBooks = null;
        if (openOrmLiteHelper()) {
            try {
                // Non-deleted books whose last_action_date is not 0. Rows with a NULL date are
                // also excluded by the SQL NOT test. Null on open or query failure.
                foundBooks = ormLiteHelper.getDao(BookRecord.class).queryBuilder()
                        .where()
                        .not()
                        .eq("deleted", true)
                        .and()
                        .not()
                        .eq("last_action_date", 0)
                        .query();
            } catch (SQLException exception) {
            }
        }
        refreshHelper();
        return foundBooks;
    }

    @Nullable
    public List<BookRecord> findDeletedBooks() {
        List<BookRecord> foundBooks = null;
        if (openOrmLiteHelper()) {
            try {
                // Only rows whose deleted column is true. Null when the helper cannot be opened or
                // the query throws.
                foundBooks = ormLiteHelper.getDao(BookRecord.class).queryBuilder()
                        .where()
                        .eq("deleted", true)
                        .query();
            } catch (SQLException exception) {
            }
        }
        refreshHelper();
        return foundBooks;
    }

    @NonNull
    public List<Bookmark> findBookmarks(@NonNull final BookRecord bookRecord) {
        // Compares book_id against the book's id bound through SelectArg. An empty list is
        // returned on failure and in place of a null query result.
        List<Bookmark> bookmarks = new ArrayList<>();
        if (openOrmLiteHelper()) {
            try {
                bookmarks = ormLiteHelper.getDao(Bookmark.class).queryBuilder()
                        .where()
                        .eq("book_id", new SelectArg(bookRecord.getId()))
                        .query();
            } catch (SQLException exception) {
            }
        }
        refreshHelper();
        return bookmarks == null ? new ArrayList<>() : bookmarks;
    }

    @NonNull
    public List<Quote> findQuotes(@NonNull final BookRecord bookRecord) {
        // Starts empty and is replaced only by a successful query, so a thrown query returns the
        // empty list. Unlike findBookmarks, there is no later null check on the query result.
        List<Quote> quotes = new ArrayList<>();
        if (openOrmLiteHelper()) {
            try {
                quotes = ormLiteHelper.getDao(Quote.class).queryBuilder()
                        .where().eq("book_id", bookRecord.getId())
                        .query();
            } catch (SQLException exception) {
            }
        }
        refreshHelper();
        return quotes;
    }

    @Nullable
    public List<?> findSavedPointTypesForBook(@Nullable final BookRecord bookRecord,
            @NonNull final LocalStorage.SavedPointType savedPointType) {

        // Stays null when the helper cannot be opened, when the query throws, or when bookRecord
        // is null.
        List<?> foundPoints = null;

        if (openOrmLiteHelper()) {
            try {

                QueryBuilder<?, Long> builder;
                // Any type other than BOOKMARK reads the quote table, so a new enum value would
                // fall through to quotes.
                if (savedPointType == LocalStorage.SavedPointType.BOOKMARK) {
                    builder = ormLiteHelper.getDaoBookmark().queryBuilder();

                } else {
                    builder = ormLiteHelper.getDaoQuote().queryBuilder();
                }

                // A null book skips the query entirely. Otherwise the book entity is passed as the
                // foreign value and results come back in ascending position order.
                if (bookRecord != null) {
                    builder.where()
                            .eq("book_id", bookRecord);
                    builder.orderBy("position", true);

                    foundPoints = builder.query();
                }
            } catch (SQLException exception) {
            }
        }
        refreshHelper();
        return foundPoints;
    }

    @Nullable
    public ShelfRecord findShelfByType(int shelfType) {
        ShelfRecord shelfRecord = null;
        if (openOrmLiteHelper()) {
            try {
                // First shelf with the given type, or null when there is none or on failure.
                shelfRecord = ormLiteHelper.getDaoShelf()
                        .queryBuilder()
                        .where()
                        .eq("shelf_type", shelfType)
                        .queryForFirst();
            } catch (SQLException exception) {
            }
        }
        refreshHelper();

        return shelfRecord;
    }

    @Nullable
    public Author createAuthorIfNotExist(@NonNull final Author author) {
        // Null when the helper cannot be opened, when the insert does not report exactly one row,
        // or when a query throws.
        Author resultAuthor = null;
        if (openOrmLiteHelper()) {
            try {
                final DaoSyncWrapper<Author> authorDao = ormLiteHelper.getDaoAuthor();
                // Deduplication is by name only. If an author with the same name exists, that
                // stored row is returned instead of the argument, so its id and uuid are the
                // stored ones.
                resultAuthor =
                        authorDao
                                .queryBuilder()
                                .where()
                                .eq("name",
                                        new SelectArg(author.getName()))
                                .queryForFirst();

                if (resultAuthor == null) {

                    // Only when no author has this name is the argument inserted. It is returned
                    // only if create reports one row.
                    if (authorDao
                            .create(author) == 1) {
                        resultAuthor = author;
                    }
                }

            } catch (SQLException exception) {
                author.getName();
            }
        }
        refreshHelper();
        return resultAuthor;
    }

    public boolean createAuthorBookLinks(@NonNull final List<AuthorBookLink> fileBookLinks) {
        // Starts true and turns false if any link's lookup or insert throws; the loop carries on
        // with the remaining links. True is also returned when the helper could not be opened.
        boolean isSuccess = true;
        if (openOrmLiteHelper()) {
            for (AuthorBookLink authorBookLink : fileBookLinks) {
                try {
                    final Dao<AuthorBookLink, Long> authorBookDao =
                            ormLiteHelper.getDao(AuthorBookLink.class);
                    // Looks up an existing pair by author id and book id, both bound. A pair
                    // already present is left alone, so repeated calls do not add the same link
                    // twice through this method.
                    AuthorBookLink existingLink =
                            authorBookDao
                                    .queryBuilder().where()
                                    .eq("author_id",
                                            new SelectArg(authorBookLink.getAuthor().getId()))
                                    .and().eq("book_id",
                                            new SelectArg(authorBookLink.getBook().getId()))
                                    .queryForFirst();

                    if (existingLink == null) {
                        authorBookDao.create(authorBookLink);
                    }
                } catch (SQLException exception) {
                    isSuccess = false;
                }

            }
        }
        refreshHelper();
        return isSuccess;
    }

    public void createBookmarks(@NonNull final List<Bookmark> newBookmarks) {
        if (openOrmLiteHelper()) {
            try {
                // Inserts the whole list in one batch create.
                final Dao<Bookmark, Long> bookmarksDao = ormLiteHelper.getDao(Bookmark.class);
                if (bookmarksDao.create(newBookmarks) != newBookmarks.size()) {
                    newBookmarks.size();
                }

                ArrayList<Long> bookmarkDbIds = new ArrayList<>();
                // Collects the ids present on the bookmarks after the insert, skipping null
                // entries and bookmarks whose id is null.
                for (Bookmark newBookmark : newBookmarks) {
                    if (newBookmark == null || newBookmark.getId() == null) {
                        continue;
                    }
                    bookmarkDbIds.add(newBookmark.getId());
                }

                // Queries only bookmarks which were newly created; the result is not used
                bookmarksDao.queryBuilder()
                        .where()
                        .in("id", bookmarkDbIds)
                        .query();

            } catch (SQLException exception) {
            }
        }
        refreshHelper();
    }

    public void createQuotes(@NonNull final List<Quote> newQuotes) {
        if (openOrmLiteHelper()) {
            try {
                // Same steps as createBookmarks, applied to quotes: batch insert, then gather the
                // non-null ids.
                final Dao<Quote, Long> dao = ormLiteHelper.getDao(Quote.class);
                if (dao.create(newQuotes) != newQuotes.size()) {
                    newQuotes.size();
                }

                ArrayList<Long> ids = new ArrayList<>();
                for (Quote quote : newQuotes) {
                    if (quote == null || quote.getId() == null) {
                        continue;
                    }
                    ids.add(quote.getId());
                }

                // Queries only quotes which were newly created; the result is not used
                dao.queryBuilder()
                        .where()
                        .in("id", ids)
                        .query();

            } catch (SQLException exception) {
            }
        }
        refreshHelper();
    }

    public void removeAuthorsLinks(@NonNull final BookRecord book, @NonNull List<Author> authors) {
        if (openOrmLiteHelper()) {
            try {
                // An empty author list returns early, and the helper is released here because the
                // refresh at the end is skipped.
                if (authors.size() == 0) {
                    refreshHelper();
                    return;
                }
                // Runs one delete per author, removing the rows that pair this book's id with that
                // author's id.
                for (Author author : authors) {

                    final Dao<AuthorBookLink, Long> authorBookDao =
                            ormLiteHelper.getDao(AuthorBookLink.class);
                    DeleteBuilder<AuthorBookLink, Long> deleteBuilder =
                            authorBookDao.deleteBuilder();
                    // IN with a single bound argument behaves as equality on author_id.
                    deleteBuilder.where().eq("book_id", new SelectArg(book.getId()))
                            .and()
                            .in("author_id", new SelectArg(author.getId()));

                    deleteBuilder.delete();
                }
            } catch (SQLException exception) {
            }
        }
        refreshHelper();
    }

    public boolean removeBooksFromShelf(@NonNull final ShelfRecord shelfRecord,
            @Nullable final List<BookRecord> books) {

        // A null or empty list returns true before the helper is opened, so no refresh is needed.
        if (books == null || books.isEmpty()) {
            return true;
        }

        // These links are built only to give the expected count, which is compared with the number
        // of deleted rows.
        ArrayList<ShelfBookLink> shelfBookLinks = new ArrayList<>();
        for (BookRecord book : books) {
            shelfBookLinks.add(new ShelfBookLink(shelfRecord, book));
        }

        if (openOrmLiteHelper()) {
            try {
                final Dao<ShelfBookLink, Long> shelfBooksDao = ormLiteHelper.getDaoShelfBookLink();

                DeleteBuilder<ShelfBookLink, Long> deleteBuilder = shelfBooksDao.deleteBuilder();
                // Deletes link rows for this shelf whose book_id is any of the given books. The
                // entities are passed as foreign values, so their ids are used.
                deleteBuilder.where()
                        .eq("shelf_id", shelfRecord)
                        .and()
                        .in("book_id", books);

                int count = deleteBuilder.delete();
                if (count != shelfBookLinks.size()) {
                    shelfRecord.getName();
                    books.size();
                }
            } catch (SQLException exception) {
                // Only a thrown SQLException yields false. A count mismatch, or a helper that
                // could not be opened, still returns true.
                refreshHelper();
                return false;
            }
        }
        refreshHelper();
        return true;
    }

    public void addBooksOnShelf(@NonNull final ShelfRecord shelfRecord,
            @Nullable final List<BookRecord> books) {

        // A null or empty list returns before the helper is opened.
        if (books == null || books.isEmpty()) {
            return;
        }

        // One link per book, inserted below in a single batch create; the created count is
        // compared with the list size.
        ArrayList<ShelfBookLink> shelfBookLinks = new ArrayList<>();
        for (BookRecord book : books) {
            shelfBookLinks.add(new ShelfBookLink(shelfRecord, book));
        }

        if (openOrmLiteHelper()) {
            try {
                final Dao<ShelfBookLink, Long> shelfBooksDao = ormLiteHelper.getDaoShelfBookLink();
                int createdCount = shelfBooksDao.create(shelfBookLinks);

                if (createdCount != shelfBookLinks.size()) {
                    shelfRecord.getName();
                    books.size();
                }
            } catch (SQLException exception) {
            }
        }
        refreshHelper();
    }

    public void updateQuote(@NonNull final Quote quote) {
        if (openOrmLiteHelper()) {
            try {
                final Dao<Quote, Long> quotesDao = ormLiteHelper.getDao(Quote.class);
                // ORMLite updates the row matching the quote's id. Exactly one row is expected.
                int updatedRowsCount = quotesDao.update(quote);
                if (updatedRowsCount != 1) {
                    String message = "Failed to update existing quote with id: " + quote.getId();
                }
            } catch (SQLException exception) {
            }
        }
        refreshHelper();
    }

    public void updateShelfRecord(@NonNull final ShelfRecord shelfRecord) {
        if (openOrmLiteHelper()) {
            try {
                // Update by the shelf's id; the affected row count is compared with one.
                int updatedRowsCount = ormLiteHelper.getDaoShelf().update(shelfRecord);
                if (updatedRowsCount != 1) {
                    shelfRecord.getRecordId();
                }
            } catch (SQLException exception) {
            }
        }
        refreshHelper();
    }

    public boolean clearBookCover(@NonNull final BookRecord bookRecord) {
        // False when the helper cannot be opened, when the book update does not touch exactly one
        // row, or when a step throws.
        boolean isSuccess = false;
        if (openOrmLiteHelper()) {

            // With no cover, there is nothing to clear and the method reports success without
            // writing.
            if (bookRecord.getCoverPageFile() != null) {
                try {
                    final FileRecord sourceFile = bookRecord.getCoverPageFile();
                    final Dao<FileRecord, Long> fileDao = ormLiteHelper.getDaoFile().dao;

                    // The cover's file row is deleted first. A deleted count other than one does
                    // not stop the book update that follows.
                    int deletedRowsCount = fileDao.delete(sourceFile);
                    if (deletedRowsCount != 1) {
                        String message = "Deleted file records count = " + deletedRowsCount +
                                " ( file id = " + sourceFile.getId() +
                                ") for file: " + sourceFile.getFullFilePath();
                    }

                    // The in-memory bookRecord loses its cover reference before the update. It
                    // stays cleared even if the update then fails.
                    bookRecord.setCoverPageFile(null);
                    final Dao<BookRecord, Long> bookDao = ormLiteHelper.getDaoBook().dao;

                    int updatedRowsCount = bookDao.update(bookRecord);
                    // Success depends only on the book update, not on how many file rows were
                    // deleted.
                    if (updatedRowsCount == 1) {
                        isSuccess = true;
                    }
                } catch (SQLException exception) {
                }
            } else {
                isSuccess = true;
            }
        }
        refreshHelper();
        return isSuccess;
    }

    public void updateFileRecord(@NonNull final FileRecord fileInfo) {
        if (openOrmLiteHelper()) {
            try {
                final Dao<FileRecord, Long> fileDao = ormLiteHelper.getDao(FileRecord.class);
                // The same update as updateFileCloudInfo, but the affected row count is not
                // inspected.
                fileDao.update(fileInfo);
            } catch (SQLException exception) {
            }
        }
        refreshHelper();
    }

    public void updateFileCloudInfo(@NonNull final FileRecord fileInfo) {
        if (openOrmLiteHelper()) {
            try {
                final Dao<FileRecord, Long> fileDao = ormLiteHelper.getDao(FileRecord.class);
                // Writes every column of the record by its id, not just the cloud fields; one
                // updated row is expected.
                int numberOfUpdatedRows = fileDao.update(fileInfo);
                if (numberOfUpdatedRows != 1) {
                    String message = "Failed to update existing fileRecord with id: " + fileInfo.getId();
                }
            } catch (SQLException exception) {
            }
        }
        refreshHelper();
    }

    public void updateBookRecord(@NonNull final BookRecord book) {
        if (openOrmLiteHelper()) {
            try {
                final Dao<BookRecord, Long> bookRecordDao = ormLiteHelper.getDao(BookRecord.class);
                // Full update of the book row by id; one row is expected.
                int numberOfUpdatedRows = bookRecordDao.update(book);
                if (numberOfUpdatedRows != 1) {
                    String message = "Failed to update existing bookRecord with id: " + book.getId();
                }
            } catch (SQLException exception) {
            }
        }
        refreshHelper();
    }

    public void updateAuthor(@NonNull final Author author) {
        if (openOrmLiteHelper()) {
            try {
                final DaoSyncWrapper<Author> authorDao = ormLiteHelper.getDaoAuthor();
                // Updates through the author DaoSyncWrapper rather than a raw Dao; one row is
                // expected.
                int numberOfUpdatedRows = authorDao.update(author);
                if (numberOfUpdatedRows != 1) {
                    author.getRecordId();
                }
            } catch (SQLException exception) {
            }
        }
        refreshHelper();
    }

    public void updateBookmark(@NonNull final Bookmark bookmark) {
        if (openOrmLiteHelper()) {
            try {
                final Dao<Bookmark, Long> bookmarksDao = ormLiteHelper.getDao(Bookmark.class);
                // Full update of the bookmark row by id; one row is expected.
                int numberOfUpdatedRows = bookmarksDao.update(bookmark);
                if (numberOfUpdatedRows != 1) {
                    String message = "Failed to update existing bookmark with id: " + bookmark.getId();
                }
            } catch (SQLException exception) {
            }
        }
        refreshHelper();
    }

    @Nullable
    public BookRecord createNewBook(final BookRecord bookRecord) {
        // Null when the helper cannot be opened, when a call throws, or when createOrUpdate
        // reports neither a create nor an update.
        BookRecord createdBook = null;
        if (openOrmLiteHelper()) {
            try {
                final Dao<BookRecord, Long> bookDao = ormLiteHelper.getDao(BookRecord.class);
                // createOrUpdate inserts when no row has the record's id and updates the existing
                // row otherwise.
                final Dao.CreateOrUpdateStatus createOrUpdateStatus =
                        bookDao.createOrUpdate(bookRecord);
                if (!createOrUpdateStatus.isCreated() && !createOrUpdateStatus.isUpdated()) {
                    refreshHelper();
                    return null;
                }
                // Re-reads the row by the same id, so the caller receives the stored column values
                // rather than the argument object.
                createdBook = bookDao.queryForSameId(bookRecord);
            } catch (SQLException exception) {
            }
        }
        refreshHelper();
        return createdBook;
    }

    @Nullable
    public FileRecord createFileRecord(@NonNull final FileRecord fileRecord) {
        FileRecord foundOrCreatedFileRecord = null;
        if (openOrmLiteHelper()) {
            try {
                Dao<FileRecord, Long> fileRecordDao = ormLiteHelper.getDao(FileRecord.class);
                // createIfNotExists looks up by the record's id. It returns the stored row when
                // one exists, and otherwise inserts and returns the argument. Unlike
                // findExistingFileRecord, it does not match by uuid or by name, size and
                // extension.
                foundOrCreatedFileRecord = fileRecordDao.createIfNotExists(fileRecord);

            } catch (SQLException exception) {
            }
        }
        refreshHelper();
        return foundOrCreatedFileRecord;
    }

    @Nullable
    public BookFromStore createBookFromStore(final BookFromStore bookFromStore) {
        // Returns the same argument object once exactly one row is inserted, and null on any other
        // count or on an exception. If the helper cannot be opened, the argument is returned
        // without any insert.
        if (openOrmLiteHelper()) {
            try {
                Dao<BookFromStore, Long> storeBookDao = ormLiteHelper.getDao(BookFromStore.class);
                int updatedRows = storeBookDao.create(bookFromStore);
                if (updatedRows != 1) {
                    refreshHelper();
                    return null;
                }
            } catch (SQLException exception) {
                refreshHelper();
                return null;
            }
        }
        refreshHelper();
        return bookFromStore;
    }

    @Nullable
    public ShelfRecord createNewShelf(@NonNull ShelfRecord shelfRecord) {
        // Same contract as createBookFromStore: the argument on a one-row insert, null otherwise,
        // and the argument unchanged if the helper cannot be opened.
        if (openOrmLiteHelper()) {
            try {
                Dao<ShelfRecord, Long> shelfDao = ormLiteHelper.getDao(ShelfRecord.class);
                int updatedRows = shelfDao.create(shelfRecord);
                if (updatedRows != 1) {
                    refreshHelper();
                    return null;
                }
            } catch (SQLException exception) {
                refreshHelper();
                return null;
            }
        }
        refreshHelper();
        return shelfRecord;
    }

    /**
     * Returns null when the query fails; an unopened helper gives an empty list.
     */
    @Nullable
    public <T> List<T> loadAllRecordsFromDb(final Class<T> tClass) {
        List<T> entities = new ArrayList<>();
        if (openOrmLiteHelper()) {
            // The selector is built around the helper opened just above and must finish reading
            // before refreshHelper releases it.
            AllRecordsSelector<T> recordSelector =
                    new AllRecordsSelector<>(ormLiteHelper, tClass);
            entities = recordSelector.getAllRecords();
        }
        refreshHelper();
        return entities;
    }

    public void createBookmark(final Bookmark bookmark) {
        if (openOrmLiteHelper()) {
            try {
                final Dao<Bookmark, Long> bookmarksDao = ormLiteHelper.getDao(Bookmark.class);
                // Single insert. Unlike createBookmarks, no ids are collected afterwards.
                bookmarksDao.create(bookmark);
            } catch (SQLException exception) {
            }
        }
        refreshHelper();
    }

    public void createQuote(final Quote quote) {
        if (openOrmLiteHelper()) {
            try {
                final Dao<Quote, Long> quotesDao = ormLiteHelper.getDao(Quote.class);
                // Single insert; the returned row count is not inspected.
                quotesDao.create(quote);
            } catch (SQLException exception) {
            }
        }
        refreshHelper();
    }
}
