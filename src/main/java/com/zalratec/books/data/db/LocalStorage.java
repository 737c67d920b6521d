/*
 * Stores and queries a reading app's local library through OrmLite DAOs reached via the inherited
 * ormLiteHelper: book, file, author and author-link, shelf-link, reading statistic, search
 * history, bookmark and quote records. Most operations call openHelper() before touching the DAOs
 * and refreshHelper() afterwards, and turn SQLException into a null, false or empty result instead
 * of throwing. Changes are announced through AsyncEventManager subjects: book-update events,
 * cover-regeneration requests carrying a book id, and a SyncTriggerEvent after many writes. Rows
 * carry deleted and mark_as_deleted flags that many queries here exclude, and re-importing a known
 * file restores the earlier book, file, quotes and bookmarks instead of inserting duplicates.
 * Several queries are also exposed as RxJava Single, Observable or Completable values whose
 * callables run the blocking work when subscribed.
 */
package com.zalratec.books.data.db;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.collection.LongSparseArray;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.zalratec.books.common.AsyncEventManager;
import com.zalratec.books.common.events.bookupdate.AuthorUpdateEvent;
import com.zalratec.books.common.events.bookupdate.BookUpdateEventType;
import com.zalratec.books.common.events.bookupdate.LastActionDateUpdateEvent;
import com.zalratec.books.common.events.bookupdate.ReadProgressUpdateEvent;
import com.zalratec.books.common.events.bookupdate.TitleUpdateEvent;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookListSortMode;
import com.zalratec.books.data.db.dao.BookDaoSyncWrapper;
import com.zalratec.books.data.db.dao.DaoSyncWrapper;
import com.zalratec.books.data.db.dao.DeleteBuilderSyncWrapper;
import com.zalratec.books.data.db.dao.UpdateBuilderSyncWrapper;
import com.zalratec.books.data.db.exportimport.DatabaseData;
import com.zalratec.books.data.db.exportimport.DatabaseImportResult;
import com.zalratec.books.data.db.exportimport.DatabaseImporter;
import com.zalratec.books.data.db.synchronization.SyncTriggerEvent;
import com.zalratec.books.gui.fragments.BookCloudFileStatus;
import com.zalratec.books.gui.misc.QuoteColor;
import com.zalratec.books.utils.TextUtils;
import com.zalratec.books.utils.files.FileUtils;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnegative;

import unnamed.DebugLog;

/**
 * Local database facade built on DBStorage, which supplies openHelper(), refreshHelper() and the
 * ormLiteHelper field used throughout; the book list queries are delegated to a
 * BookListQueryHelper, and writes publish their events through the shared AsyncEventManager.
 */
public class LocalStorage extends DBStorage {

    /**
     * Built around this instance in the constructor, so its list and count queries run against the
     * same storage and helper; public so callers can reach it directly.
     */
    public final BookListQueryHelper bookListQueryHelper;
    /**
     * Source of the publish subjects used for book updates, cover regeneration and sync triggers;
     * public so the query helper and other components can share it.
     */
    public final AsyncEventManager eventManager;

    /**
     * Hands the context and helper holder to DBStorage, keeps the event manager, then creates the
     * list query helper with this instance.
     */
    public LocalStorage(@NonNull Context context,
                        @NonNull OrmLiteHelperHolder helperHolder,
                        @NonNull AsyncEventManager eventManager) {
        super(context, helperHolder);
        this.eventManager = eventManager;
        bookListQueryHelper = new BookListQueryHelper(this);
    }

    /**
     * Builds an unsaved FileRecord from the file on disk (name, extension, location and size),
     * capitalises the title through formatBookTitle and hands off to saveBookRecord, which may
     * return an already stored and restored book instead of the new object, or null on failure.
     */
    @WorkerThread
    @Nullable
    public BookRecord addBook(@NonNull String name,
                              @NonNull File file) {
        FileRecord fileRecord = createFileRecord(file);
        final BookRecord bookRecord = new BookRecord(formatBookTitle(name), fileRecord, null);
        return saveBookRecord(bookRecord);
    }

    /**
     * Удаляет обложку книги из базы
     */
    @WorkerThread
    public boolean clearBookCover(long bookId, boolean updateFieldInCloudServer) {
        // The cover file row is soft-deleted through markFileRecordDeleted rather than removed,
        // then the cover reference is cleared and the whole book row written; success needs
        // exactly one updated row. A book with no cover counts as success, so the regeneration
        // request can still be sent. A missing book leaves success false.
        boolean success = false;
        if (openHelper()) {
            final BookRecord bookRecord = getBookById(bookId);
            if (bookRecord != null) {
                if (bookRecord.getCoverPageFile() != null) {
                    markFileRecordDeleted(bookRecord.getCoverPageFile());
                    bookRecord.setCoverPageFile(null);
                    try {
                        success = ormLiteHelper.getDaoBook().update(bookRecord) == 1;
                    } catch (SQLException e) {
                    }
                } else {
                    success = true;
                }
            }
            refreshHelper();
            // Sending the book id to the cover-generation subject happens only after a successful
            // clear and only when the caller asks, so a failed write never triggers regeneration.
            if (success && updateFieldInCloudServer) {
                eventManager.getGenerateBookCoverEventPublishSubject().onNext(bookId);
            }
        }
        return success;
    }

    @Nullable
    public BookStatisticRecord createStatisticRecord(@NonNull BookStatisticRecord bookStatisticRecord) {
        // Returns the same object it was given when exactly one row was inserted, so callers get
        // back the record with whatever identity the DAO assigned; any other insert count, an
        // SQLException or a failed openHelper yields null.
        if (openHelper()) {
            try {
                final int insertedCount = ormLiteHelper.getDaoBookStatistic().create(bookStatisticRecord);

                if (insertedCount != 1) {

                    bookStatisticRecord = null;
                }
            } catch (SQLException e) {

                bookStatisticRecord = null;
                refreshHelper();
            }
        } else {
            bookStatisticRecord = null;
            refreshHelper();
        }

        return bookStatisticRecord;
    }

    /**
     * Removes, through a DeleteBuilder, the book rows whose mark_as_deleted flag is set, the flag
     * written by markBooksAsDeleted; errors are swallowed and refreshHelper runs whether or not
     * the helper opened.
     */
    public void deleteMarkedAsDeletedBooks() {
        if (openHelper()) {
            try {
                DeleteBuilderSyncWrapper<BookRecord, Long> deleteBuilder = ormLiteHelper.getDaoBook().deleteBuilder();
                deleteBuilder.where().eq("mark_as_deleted", true);
                deleteBuilder.delete();
            } catch (SQLException e) {
            }
        }
        refreshHelper();
    }

    /**
     * Detects edits by matching bookmarks on id. It returns true at the first incoming bookmark
     * whose id is not among the current ones, or whose page number or position differs, or whose
     * non-null chapter name differs. A bookmark present only in currentBookmarks does not count as
     * a change, and a null list on either side yields false. Example: current ids {1, 2} and new
     * ids {1, 3} give true because 3 is absent from the map.
     */
    public final boolean bookmarksChanged(@Nullable List<Bookmark> currentBookmarks,
                                          @Nullable List<Bookmark> newBookmarks) {
        if (currentBookmarks != null && newBookmarks != null) {
            final LongSparseArray<Bookmark> currentBookmarksMap = new LongSparseArray<>();

            for (Bookmark bookmark : currentBookmarks) {
                currentBookmarksMap.put(bookmark.getId(), bookmark);
            }

            for (Bookmark bookmark : newBookmarks) {
                final Bookmark oldBookmark = currentBookmarksMap.get(bookmark.getId());

                if (oldBookmark == null) {
                    return true;
                }

                // The chapter name is compared only when the incoming bookmark has one; an
                // incoming null chapter name falls to the branch that checks page number and
                // position alone.
                if (bookmark.getChapterName() != null) {
                    if (bookmark.getChapterName() != null && !bookmark.getChapterName().equals(oldBookmark.getChapterName()) ||
                            !bookmark.getPageNumber().equals(oldBookmark.getPageNumber()) ||
                            !bookmark.getPosition().equals(oldBookmark.getPosition())) {
                        return true;
                    }
                } else if (!bookmark.getPageNumber().equals(oldBookmark.getPageNumber()) ||
                        !bookmark.getPosition().equals(oldBookmark.getPosition())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Inserts a fresh link row without checking for an existing one, so callers such as
     * updateAuthorsForBook filter out authors already linked first; an SQLException leaves the
     * result null.
     */
    @Nullable
    @WorkerThread
    public final AuthorBookLink createAuthorBookLink(@NonNull Author author,
                                                     @NonNull BookRecord bookRecord) {
        AuthorBookLink authorBookLink = null;
        if (openHelper()) {
            authorBookLink = new AuthorBookLink(author, bookRecord);
            try {
                ormLiteHelper.getDaoAuthorBookLink().create(authorBookLink);
            } catch (SQLException e) {
                String message = "Failed to create AuthorBookLink for author: '"
                        + author.getName() + "' and book: '" + bookRecord.getTitle() + "' : "
                        + e;

                authorBookLink = null;
            }
        }
        refreshHelper();
        return authorBookLink;
    }

    @NonNull
    public Single<List<BookRecord>> findBooksWithFilePathLike(@NonNull List<String> bookNames) {
        // Deferred: the name search runs on subscription, and an SQLException rethrown by
        // findBooksMatchingNames reaches the Single as an error.
        return Single.fromCallable(() -> findBooksMatchingNames(bookNames));
    }

    /**
     * <p>
     * Находит и возвращает все книги, для которых не задана обложка ИЛИ
     * задана обложка, но обложка отсутствует.
     */
    @NonNull
    public List<BookRecord> findBooksWithoutCovers() {
        // Loads every book that is neither deleted nor marked as deleted, then filters in memory:
        // a book is kept when it has no cover record, its cover record is flagged deleted, or
        // isCoverMissing finds its cover file absent from disk.
        final List<BookRecord> result = new ArrayList<>();

        if (openHelper()) {
            try {
                final Where<BookRecord, Long> where = ormLiteHelper.getDaoBook().queryBuilder().
                        where().not().
                        eq("deleted", true).and().not().
                        eq("mark_as_deleted", true);

                final List<BookRecord> query = where.query();

                if (query != null && !query.isEmpty()) {
                    for (BookRecord queryRecord : query) {

                        if (queryRecord.getCoverPageFile() == null || queryRecord.getCoverPageFile().getDeleted() || isCoverMissing(queryRecord)) {
                            result.add(queryRecord);
                        }
                    }
                }
            } catch (SQLException e) {
            }
        }
        refreshHelper();

        return result;
    }

    @Nullable
    public List<BookRecord> findDownloadedBooksWithPreviewCovers() {
        // Selects non-deleted books with has_full_sized_cover false whose book file is still
        // recorded as existing, which makes them candidates for a full-sized cover. Any exception
        // gives null rather than an empty list.
        if (openHelper()) {
            try {
                final List<BookRecord> books = ormLiteHelper.getDaoBook().
                        queryBuilder().
                        where().eq("has_full_sized_cover", false).
                        and().eq("deleted", false).
                        query();
                final List<BookRecord> booksWithInvalidCovers = new ArrayList<>();
                for (BookRecord bookRecord : books) {
                    // The file row is queried afresh by id so the exists flag is read from the
                    // files table, not from the object referenced by the book; a book with no file
                    // reference is skipped.
                    final FileRecord file = bookRecord.getFile() != null ? ormLiteHelper.getDaoFile().queryBuilder().where().idEq(bookRecord.getFile().getId()).queryForFirst() : null;
                    if (file != null && file.getExists()) {
                        booksWithInvalidCovers.add(bookRecord);
                    }
                }
                return booksWithInvalidCovers;
            } catch (Exception e) {
            }
        }
        refreshHelper();
        return null;
    }

    public Single<List<BookStatisticRecord>> findStatisticByPeriod(@Nullable final Long startDate,
                                                                   @Nullable final Long endDate) {
        // Deferred: queryStatisticsByPeriod runs on subscription; both bounds null means all
        // records, otherwise the range includes the start and excludes the end.
        return Single.fromCallable(() -> queryStatisticsByPeriod(startDate, endDate));
    }

    @Nullable
    public BookStatisticRecord findStatisticRecord(@NonNull BookRecord bookRecord,
                                                   long readStartTime) {
        // Returns the first statistic row for the book whose read_start_time is at or after the
        // given time; no ordering is applied, so with several matches the database decides which
        // comes first.
        if (openHelper()) {
            try {
                return ormLiteHelper.getDaoBookStatistic().queryBuilder().where().
                        eq("book", bookRecord).
                        and().ge("read_start_time", readStartTime).
                        queryForFirst();
            } catch (SQLException e) {
            }
        }
        refreshHelper();

        return null;
    }

    @Nullable
    @WorkerThread
    public final Author findOrCreateAuthor(@Nullable String authorName) {
        // Сначала пробуем найти по имени автора
        if (authorName != null) {
            // Names are trimmed before the lookup, so " Tolstoy " and "Tolstoy" resolve to the
            // same author; the query binds the name through SelectArg instead of inlining it.
            authorName = authorName.trim();
        }
        Author result = null;
        if (openHelper()) {
            final Author requestedAuthor = new Author(authorName);
            try {
                final DaoSyncWrapper<Author> authorDao = ormLiteHelper.getDaoAuthor();
                final List<Author> authors = authorDao.queryBuilder().where().eq("name", new SelectArg(authorName)).query();
                // With no row of that name a new author is created; otherwise the first match is
                // reused and, if soft-deleted, restored, where anything other than exactly one
                // restored row becomes an SQLException caught below, leaving the result null.
                if (authors.size() == 0) {
                    // Автор не найден, создаем новый
                    authorDao.create(requestedAuthor);
                    result = requestedAuthor;
                } else {
                    final Author existingAuthor = authors.get(0);
                    if (existingAuthor.deleted && authorDao.restore(existingAuthor) != 1) {
                        throw new SQLException("Failed to restore deleted author: " + authorName);
                    }
                    result = existingAuthor;
                }
            } catch (SQLException e) {
            }
        }
        refreshHelper();
        // The sync trigger is published even when the helper could not open or the lookup failed.
        publishSyncTrigger();

        return result;
    }

    @Nullable
    @WorkerThread
    public synchronized List<ExtendedBookRecord> getAllBooks() {
        // Asks for every book regardless of sort and title filter, without finished books,
        // requiring the file to exist, showing missing files, with offset and limit of zero; how a
        // zero limit is read is up to bookListQueryHelper.
        return getBooks(null, null,
                false, true, true, 0, 0);
    }

    public List<Author> getAuthorsForBook(final long bookId) {
        // Joins the author table with link rows restricted to the book id, giving the authors
        // linked to that book; an SQLException leaves null, which callers iterating the result
        // such as updateBookInfo and deleteBookRecord rely on not happening.
        List<Author> result = null;
        if (openHelper()) {
            try {
                final QueryBuilder<AuthorBookLink, Long> authorBookLinkQueryBuilder = ormLiteHelper.getDaoAuthorBookLink().queryBuilder();
                final QueryBuilder<Author, Long> authorQueryBuilder = ormLiteHelper.getDaoAuthor().queryBuilder();
                authorBookLinkQueryBuilder.where().eq("book_id", bookId);
                result = authorQueryBuilder.
                        join(authorBookLinkQueryBuilder).
                        query();
            } catch (SQLException e) {
            }
        }
        refreshHelper();

        return result;
    }

    @Nullable
    @WorkerThread
    public BookRecord getBookById(long id) {
        // Often called from methods that already ran openHelper(), so openHelper and refreshHelper
        // pairs nest here; a missing id or an SQLException gives null.
        BookRecord result = null;
        if (openHelper()) {
            try {
                result = ormLiteHelper.getDaoBook().queryForId(id);
            } catch (SQLException e) {
            }
        }
        refreshHelper();

        return result;
    }

    /**
     * Ищет книгу с заданным именем файла и размером в базе.
     * Находит и возвращает, если файл с данным именем был
     * ранее уже добавлен.
     */
    @Nullable
    @WorkerThread
    public BookRecord getBookIfAlreadyImported(@NonNull String filePath,
                                               boolean requireSameFileLocation,
                                               @Nullable String fileDescription) {
        // The probe record supplies name, size and location of the file on disk; a file
        // description, when given, replaces the name after its extension is trimmed. Example:
        // "/sd/Books/War.fb2" with no description searches for name "War", the file's current
        // length, and location "/sd/Books/" only when requireSameFileLocation is true.
        final File bookFile = new File(filePath);
        final FileRecord nameSizeSearchFileRecord = createFileRecord(bookFile);

        final String fileNameToFind = fileDescription == null ? nameSizeSearchFileRecord.getName() :
                FileUtils.trimFileExtension(fileDescription);

        final Long requiredFileSize = nameSizeSearchFileRecord.getSize();
        final String requiredFileLocation = requireSameFileLocation ? nameSizeSearchFileRecord.getLocation() : null;

        final FileRecord existingFileRecord = findFileRecordByLocation(fileNameToFind, requiredFileLocation, requiredFileSize);
        BookRecord result = null;
        if (existingFileRecord != null) {
            // The book is resolved through the matched record's full path, which
            // getBookRecordByPath turns back into a name and the size read from disk at that path.
            result = getBookRecordByPath(existingFileRecord.getFullFilePath());
            // Books that are deleted or marked as deleted count as not imported, so the caller
            // treats the file as new.
            if (result == null || result.getDeleted() || result.getMarkAsDeleted()) {
                result = null;
            }
        }

        return result;
    }

    @Nullable
    public BookRecord getBookRecordByPath(@NonNull String filePath) {
        // Name and size come from the file on disk (length is 0 for a missing file), and a
        // non-deleted file record with that name and size is looked up at any location. The book
        // is returned only when exactly one book row references that file; none or several give
        // null.
        final File file = new File(filePath);
        final FileRecord fileRecord = createFileRecord(file);
        final FileRecord dbFileRecord = findFileRecordByNameAndSize(fileRecord.getName(), fileRecord.getSize());
        BookRecord bookRecord = null;
        if (dbFileRecord != null) {
            if (openHelper()) {
                try {
                    final List<BookRecord> books = ormLiteHelper.getDaoBook().queryForEq("file", dbFileRecord.getId());
                    if (books != null && books.size() == 1) {
                        bookRecord = books.get(0);
                    }
                } catch (SQLException e) {
                }
            }
            refreshHelper();
        }
        return bookRecord;
    }

    @Nullable
    public BookRecord getBookWithMaxLastActionDate() {
        // Picks the live book with the greatest last_action_date by sorting descending and taking
        // the first row.
        BookRecord result = null;
        if (openHelper()) {
            try {
                final QueryBuilder<BookRecord, Long> queryBuilder = ormLiteHelper.getDaoBook().queryBuilder();
                queryBuilder.where().not().
                        eq("deleted", true).and().not().
                        eq("mark_as_deleted", true);
                queryBuilder.orderBy("last_action_date", false);
                result = queryBuilder.queryForFirst();
            } catch (SQLException e) {
            }
        }
        refreshHelper();

        // A book whose last action date is zero or negative counts as never opened, so no book is
        // returned instead.
        if (result != null && result.getLastActionDate() <= 0) {
            result = null;
        }

        return result;
    }

    @Nullable
    @WorkerThread
    public List<ExtendedBookRecord> getBooks(@Nullable BookListSortMode sortMode,
                                             @Nullable String filterTitle,
                                             boolean showBooksWithFinishedStatus,
                                             boolean requiresFileExists,
                                             boolean showMissingFiles,
                                             int offset,
                                             int limit) {
        // Argument order differs from the helper's: offset and limit come first there.
        return bookListQueryHelper.getBookList(offset, limit, sortMode, filterTitle,
                showBooksWithFinishedStatus, requiresFileExists, showMissingFiles);
    }

    @Nullable
    @WorkerThread
    public List<BookRecord> getBooksByIds(@NonNull Set<Long> bookIds) {
        // Plain IN query on ids with no deleted filter; the list starts empty, so a failure
        // returns an empty list even though the method is marked nullable.
        List<BookRecord> records = new ArrayList<>();
        if (openHelper()) {
            try {
                final List<BookRecord> queryResult = ormLiteHelper.getDaoBook().queryBuilder().
                        where().in("id", bookIds).
                        query();
                records = queryResult;
            } catch (SQLException e) {
            }
        }
        refreshHelper();
        return records;
    }

    @NonNull
    @WorkerThread
    public List<BookRecord> getBooksByName(@NonNull List<String> bookNames) {
        // An empty name list short-circuits before openHelper. Each name is resolved through
        // getBookByFileName, which matches the file name at any size, and names without exactly
        // one matching book are skipped.
        final ArrayList<BookRecord> books = new ArrayList<>();
        if (!bookNames.isEmpty() && openHelper()) {
            for (String bookName : bookNames) {
                final BookRecord bookByFileName = getBookByFileName(bookName);
                if (bookByFileName != null) {
                    books.add(bookByFileName);
                }
            }
        }

        return books;
    }

    public Single<Long> getBooksCountForShelf(boolean showBooksWithFinishedStatus,
                                              boolean requiresFileExists,
                                              long shelfId) {
        // Deferred count of books on one shelf, computed by the query helper on subscription.
        return Single.fromCallable(() -> bookListQueryHelper.loadBooksCountForShelf(showBooksWithFinishedStatus,
                requiresFileExists, shelfId));
    }

    @Nullable
    @WorkerThread
    public List<ExtendedBookRecord> getBooksForTargetShelf(@Nullable BookListSortMode sortMode,
                                                           @Nullable String filterTitle,
                                                           boolean showBooksWithFinishedStatus,
                                                           boolean requiresFileExists,
                                                           long shelfId,
                                                           int offset,
                                                           int limit) {
        // The helper takes shelfId before requiresFileExists, the reverse of this method's
        // parameter order.
        return bookListQueryHelper.getBookListForTargetShelf(offset, limit, sortMode, filterTitle,
                showBooksWithFinishedStatus, shelfId, requiresFileExists);
    }

    @NonNull
    public Single<List<BookRecord>> getBooksNotExistingInCloud() {
        // Deferred: scans live books on subscription for files whose last sync status is
        // NOT_EXIST.
        return Single.fromCallable(() -> queryBooksNotExistingInCloud());
    }

    @NonNull
    public Single<List<BookRecord>> getBooksWaitingForUpload() {
        // Deferred: scans live books on subscription for those without a cloud file id.
        return Single.fromCallable(() -> queryBooksWaitingForUpload());
    }

    /**
     * Находит и возвращает все составленные из указанного списка книги, записи о которых еще существуют в базе
     */
    @NonNull
    public List<BookRecord> getExistingBooksByIds(@NonNull Set<Long> bookIds, @Nullable Long shelfId) {
        // Inclusion mode that keeps missing files and hidden-shelf books, so the result is the
        // subset of bookIds still live in the database, optionally limited to a shelf.
        return getExistingBooksByIdsInternal(bookIds, shelfId, false, true, true);
    }

    @NonNull
    public List<BookRecord> getExistingBooksByIdsExceptSelected(@NonNull Set<Long> bookIds,
                                                                @Nullable Long shelfId,
                                                                boolean includeMissingFiles,
                                                                boolean showHiddenBooks) {
        // Exclusion mode: returns live books whose ids are not in bookIds, with missing files and
        // hidden-shelf books filtered out when the flags say so.
        return getExistingBooksByIdsInternal(bookIds, shelfId, true, includeMissingFiles, showHiddenBooks);
    }

    /**
     * Находит и возвращает все составленные:
     * 1) ИЛИ из указанного списка всех книг (shelfId == null)
     * 2) ИЛИ только тех, которые на данной полке (shelfId != null),
     * записи о которых еще существуют в базе
     */
    @NonNull
    public List<BookRecord> getExistingBooksByIdsInternal(@NonNull Set<Long> bookIds,
                                                          @Nullable Long shelfId,
                                                          boolean fromTotalBookList,
                                                          boolean includeMissingFiles,
                                                          boolean includeHiddenShelves) {
        // fromTotalBookList selects the mode: false keeps ids in bookIds, true keeps ids outside
        // it. With a shelf id the query joins that shelf's link rows and the hidden-shelf handling
        // is skipped.
        List<BookRecord> books = null;
        if (openHelper()) {
            try {
                final QueryBuilder<BookRecord, Long> bookQuery = ormLiteHelper.getDaoBook().queryBuilder();
                if (shelfId != null) {
                    final QueryBuilder<ShelfBookLink, Long> subQuery = ormLiteHelper.getDaoShelfBookLink().queryBuilder();
                    subQuery.where().eq("shelf_id", shelfId);
                    bookQuery.join(subQuery);
                } else if (!includeHiddenShelves) {
                    final Set<Long> hiddenShelfBooks = getHiddenShelfBookIds();
                    if (fromTotalBookList) {
                        bookIds.addAll(hiddenShelfBooks);
                    } else {
                        bookIds.removeAll(hiddenShelfBooks);
                    }
                }

                Where<BookRecord, Long> where = bookQuery.where();

                if (fromTotalBookList) {
                    where = where.not().in("id", bookIds);
                } else {
                    where = where.in("id", bookIds);
                }

                // Collects file rows whose exists flag is false and excludes books pointing at
                // them; the Where builder is mutable, so the condition added without reassignment
                // still applies to the query.
                if (!includeMissingFiles) {
                    final List<FileRecord> missingFiles = ormLiteHelper.getDaoFile().
                            queryBuilder().
                            where().eq("exists", false).
                            query();

                    where.and().not().in("file", missingFiles);
                }

                where = where.and().not().eq("deleted", true);
                where = where.and().not().eq("mark_as_deleted", true);
                books = where.query();
            } catch (SQLException e) {
            }
        }
        refreshHelper();

        // A null or empty result is replaced by a new empty list, so callers never receive null.
        if (books == null || books.isEmpty()) {
            books = new ArrayList<>();
        }

        return books;
    }

    public Single<QuoteColor> getLastUsedQuoteColor() {
        // Deferred: the newest quote's colour, or the default colour when there are no quotes or
        // the query fails.
        return Single.fromCallable(() -> queryLastUsedQuoteColor());
    }

    public Single<List<BookSearchHistory>> getLimitedSearchHistoryForBook(final long bookId) {
        // History is newest first and is trimmed to five entries whenever a new entry is inserted;
        // failures or an unknown book give an empty list.
        return Single.fromCallable(() -> {
            List<BookSearchHistory> history = null;
            if (openHelper()) {
                try {
                    history = getSearchHistoryForBook(bookId);
                } catch (SQLException e) {
                }
            }
            refreshHelper();
            return history != null ? history : Collections.<BookSearchHistory>emptyList();
        });
    }

    public Single<Long> getMissingBooksCount() {
        // Deferred count of books whose files are missing, computed by the query helper.
        return Single.fromCallable(bookListQueryHelper::getMissingBooksCount);
    }

    public Single<Set<Long>> getMissingBooksIds() {
        // Deferred set of ids of books whose files are missing, computed by the query helper.
        return Single.fromCallable(bookListQueryHelper::getMissingBooksIds);
    }

    @NonNull
    public List<BookRecord> getNotDeletedBooksByIds(@NonNull Set<Long> bookIds) {
        // Unlike getExistingBooksByIds this ignores mark_as_deleted, so books waiting for purge
        // are returned as long as their deleted flag is unset.
        List<BookRecord> existingBooks = null;
        if (openHelper()) {
            try {
                final QueryBuilder<BookRecord, Long> bookQuery = ormLiteHelper.getDaoBook().queryBuilder();
                Where<BookRecord, Long> where = bookQuery.where();

                where = where.in("id", bookIds);
                where = where.and().not().eq("deleted", true);
                existingBooks = where.query();
            } catch (SQLException e) {
            }
        }
        refreshHelper();

        if (existingBooks == null || existingBooks.isEmpty()) {
            existingBooks = new ArrayList<>();
        }

        return existingBooks;
    }

    public Single<Long> getOverallBooksCount(boolean showBooksWithFinishedStatus,
                                             boolean showHiddenBooks,
                                             boolean requiresFileExists) {
        // Deferred overall count with the finished, hidden and file-exists filters applied by the
        // query helper.
        return Single.fromCallable(() -> bookListQueryHelper.loadAllBooksCount(showBooksWithFinishedStatus,showHiddenBooks,
                requiresFileExists));
    }

    @Nullable
    public List<BookRecord> getServerBookCopies(@Nullable Long moduleId) {
        // Returns non-deleted books joined to store records: those whose server_id equals
        // moduleId, or with a null moduleId every store-linked book whose server_id is not null;
        // failure leaves null.
        List<BookRecord> result = null;
        if (openHelper()) {
            try {
                final DaoSyncWrapper<BookRecord> bookRecordDaoSyncWrapper = ormLiteHelper.getDaoBook();
                final QueryBuilder<BookFromStore, Long> serverBookQuery = ormLiteHelper.getDaoBookFromStore().queryBuilder();
                if (moduleId != null) {
                    serverBookQuery.where().eq("server_id", moduleId);
                } else {
                    serverBookQuery.where().isNotNull("server_id").query();
                }
                result = bookRecordDaoSyncWrapper.queryBuilder().
                        join(serverBookQuery).
                        where().
                        not().eq("deleted", true).
                        query();
            } catch (SQLException e) {
            }
        }

        refreshHelper();
        return result;
    }

    @WorkerThread
    public void removeBooks(@NonNull Set<BookInfo> books) {
        if (openHelper()) {
            try {
                // Runs deleteBooks inside the DAO's callBatchTasks so the removals form one batch;
                // an exception from one book is rethrown out of the batch, ending the remaining
                // removals, and is caught here.
                ormLiteHelper.getDaoBook().callBatchTasks(() -> deleteBooks(books));
            } catch (Exception e) {
                final String message = "removeBooks: failed to delete book: " + e;
            }
        }
        refreshHelper();
    }

    @WorkerThread
    public void removeFile(@NonNull FileRecord fileRecord) {
        // Removes the file row itself, unlike markFileRecordDeleted which only flags it; a
        // deleted-row count other than one is not treated as failure.
        final String path = fileRecord.getFullFilePath();
        if (openHelper()) {
            try {
                int deletedRows = ormLiteHelper.getDaoFile().delete(fileRecord);
                if (deletedRows != 1) {
                    final String message = "Deleted file records count = " + deletedRows
                            + " ( file id = " + fileRecord.getId() + ") for file: " + fileRecord.getFullFilePath();
                }
            } catch (SQLException e) {
                DebugLog.log("Failed to remove file record (id = ").append(fileRecord.getId())
                        .append(") for file: ").append(fileRecord.getFullFilePath()).toString();
            }
        }
        refreshHelper();
    }

    /**
     * Удаляет записи о файле обложки для книги и о самом файле, если они существуют в БД
     */
    @SuppressWarnings("WeakerAccess")
    @WorkerThread
    public void removeFileRecordIfCoverPage(@Nullable FileRecord coverPageFileRecord)
            throws SQLException {
        // A null record or a negative record id means nothing is stored. The cover_page column is
        // cleared on every book pointing at this record, and the file row is deleted only when at
        // least one book was updated, so records not used as covers stay untouched. SQLException
        // propagates to the caller.
        if (coverPageFileRecord != null) {
            // Удаление записи о файле
            if (coverPageFileRecord.getRecordId() >= 0 && openHelper()) {
                final UpdateBuilderSyncWrapper<BookRecord, Long> bookRecordLongUpdateBuilder = ormLiteHelper.getDaoBook().updateBuilder();
                bookRecordLongUpdateBuilder.
                        updateColumnValue("cover_page", null).
                        where().
                        eq("cover_page", coverPageFileRecord.getRecordId());
                if (bookRecordLongUpdateBuilder.update() > 0) {
                    ormLiteHelper.getDaoFile().delete(coverPageFileRecord);
                }
                refreshHelper();
            }
        }
    }

    @NonNull
    @WorkerThread
    public DatabaseImportResult replaceDatabaseWithData(@NonNull DatabaseData databaseData,
                                                        boolean isBackgroundImport) {
        // A fresh empty result is returned when the helper cannot open; otherwise the importer
        // does the replacement using the same ormLiteHelper.
        DatabaseImportResult result = new DatabaseImportResult();

        if (openHelper()) {
            final DatabaseImporter databaseImporter = new DatabaseImporter(ormLiteHelper);
            result = databaseImporter.replaceDatabaseContentsWithData(databaseData, isBackgroundImport);
        }

        refreshHelper();

        return result;
    }

    @WorkerThread
    public boolean replaceFile(long bookId, @NonNull String newFilePath) {
        // Only the location column of the book's existing file record changes; name, extension and
        // size stay. Example: "/sd/New/Book.epub" stores location "/sd/New/". A missing book or a
        // book without a file record returns false, and success needs exactly one updated row.
        boolean success = false;
        if (openHelper()) {
            try {
                final BookRecord bookRecord = getBookById(bookId);
                final File newFile = new File(newFilePath);
                final FileRecord newFileRecord = LocalStorage.createFileRecord(newFile);
                if (bookRecord != null) {
                    final UpdateBuilderSyncWrapper<FileRecord, Long> updateBuilder = ormLiteHelper.getDaoFile().updateBuilder();
                    if (bookRecord.getFile() != null) {
                        updateBuilder.updateColumnValue("location", new SelectArg(newFileRecord.getLocation())).where().idEq(bookRecord.getFile().getId());
                        final int count = updateBuilder.update();

                        if (count == 1) {
                            success = true;
                        }
                    } else {
                        refreshHelper();
                        return false;
                    }
                }
            } catch (SQLException e) {
            }
        }
        refreshHelper();

        return success;
    }

    @WorkerThread
    public synchronized void resetBookMaxReadPosition(final long bookId) {
        // Writes zero into max_read_position for the one book, ignoring the update count and
        // swallowing errors.
        if (openHelper()) {
            try {
                final UpdateBuilderSyncWrapper<BookRecord, Long> bookRecordLongUpdateBuilder = ormLiteHelper.getDaoBook().updateBuilder();
                bookRecordLongUpdateBuilder.where().idEq(bookId);
                bookRecordLongUpdateBuilder.updateColumnValue("max_read_position", 0);
                bookRecordLongUpdateBuilder.update();
            } catch (SQLException e) {
            }
        }
        refreshHelper();
    }

    public void saveBookFileCloudStatus(long bookId,
                                        @NonNull BookCloudFileStatus status) {
        // Sets the status on the file object referenced by the loaded book and writes the whole
        // file row; books without a file record are left alone.
        if (openHelper()) {
            try {
                final BookRecord bookRecord = getBookById(bookId);
                if (bookRecord != null && bookRecord.getFile() != null) {
                    final FileRecord fileRecord = bookRecord.getFile();
                    fileRecord.setLastSyncStatus(status);
                    ormLiteHelper.getDaoFile().update(fileRecord);
                }
            } catch (SQLException e) {
            }
        }
        refreshHelper();
    }

    @WorkerThread
    public boolean saveCloudFileInfo(long fileId,
                                     @NonNull String cloudFileId) {
        boolean success = false;
        if (openHelper()) {
            try {
                // Goes through the raw OrmLite UpdateBuilder of the wrapped DAO. The status is
                // stored as the ordinal of EXIST, so reordering BookCloudFileStatus constants
                // would change what stored rows mean.
                final UpdateBuilder<FileRecord, Long> updateBuilder = ormLiteHelper.getDaoFile().dao.updateBuilder();
                updateBuilder.where().idEq(fileId);
                updateBuilder.
                        updateColumnValue("cloud_id", cloudFileId).
                        updateColumnValue("last_sync_status", BookCloudFileStatus.EXIST.ordinal());

                // Success means exactly one file row changed; an SQLException returns false after
                // refreshHelper.
                success = updateBuilder.update() == 1;
            } catch (SQLException e) {
                refreshHelper();

                return false;
            }
        }
        refreshHelper();

        return success;
    }

    @WorkerThread
    public boolean updateBookFileExistsFlag(long bookId, boolean exists) {
        // Writes the exists flag onto the book's file record and saves the whole row; a book
        // without a file record returns false straight away, and success needs exactly one updated
        // row.
        boolean success = false;
        if (openHelper()) {
            try {
                final BookRecord bookRecord = getBookById(bookId);
                if (bookRecord != null) {
                    final FileRecord fileRecord = bookRecord.getFile();
                    if (fileRecord == null) {
                        return false;
                    }
                    fileRecord.setExists(exists);
                    success = ormLiteHelper.getDaoFile().update(fileRecord) == 1;
                }
            } catch (SQLException ignored) {
            }

            refreshHelper();
        }
        return success;
    }

    public boolean updateBookDefaultCoverParams(long bookId, @Nullable String defaultCoverParameters) {
        boolean success = false;
        // Success needs exactly one updated book row.
        if (openHelper()) {
            try {
                final UpdateBuilderSyncWrapper<BookRecord, Long> updateBuilder = ormLiteHelper.getDaoBook().updateBuilder();
                updateBuilder.where().idEq(bookId);
                updateBuilder.updateColumnValue("default_cover_parameters", defaultCoverParameters);
                if (updateBuilder.update() == 1) {
                    success = true;
                }
            } catch (SQLException e) {
            }
        }
        // Без параметров обложка генерируется заново
        if (defaultCoverParameters == null) {
            // This runs for null parameters even when the update failed or the helper did not
            // open.
            eventManager.getGenerateBookCoverEventPublishSubject().onNext(bookId);
        }
        refreshHelper();

        return success;
    }

    @WorkerThread
    public synchronized boolean updateBookInfo(long bookId,
                                               @Nullable String title,
                                               @Nullable List<String> authors,
                                               @Nullable File coverPage,
                                               int maxReadPosition,
                                               boolean replaceAuthors,
                                               boolean isUseBookInfo,
                                               boolean removeOldCoverFile,
                                               boolean hasFullSizedCover,
                                               boolean keepMaxReadPosition,
                                               @Nullable String cloudFileId) {
        // Returns true once the book is found, even when nothing differed; false only for a
        // missing book, a failed open or an SQLException.
        boolean success = false;
        if (openHelper()) {
            try {
                // authorsCopy is a working list from which names already linked are removed; the
                // original authors list is kept unchanged for the AuthorUpdateEvent.
                final List<String> authorsCopy = authors == null ? null : new ArrayList<>(authors);
                if (authors != null) {
                    final String additionalInfo = "; " + authors.toString();
                }
                if (coverPage != null) {
                    final String additionalCoverInfo = "; coverPage = " + coverPage.getPath();
                }
                final BookRecord bookRecord = getBookById(bookId);
                if (bookRecord != null) {
                    // Book columns are rewritten only when something differs: the title, a
                    // supplied cover path, a positive maxReadPosition, or the use-book-info flag.
                    // A null title never equals the stored one, so it always enters this block.
                    if (!bookRecord.getTitle().equals(title) ||
                            coverPage != null && (bookRecord.getCoverPageFile() == null || !bookRecord.getCoverPageFile().getFullFilePath().equals(coverPage.getPath())) ||
                            maxReadPosition > 0 && bookRecord.getMaxReadPosition() != maxReadPosition ||
                            bookRecord.isUseBookInfoFromFile() != isUseBookInfo) {
                        if(!bookRecord.getTitle().equals(title)) {
                            // Only a title change publishes a sync trigger at this point.
                            publishSyncTrigger();
                        }

                        final UpdateBuilderSyncWrapper<BookRecord, Long> updateBuilder = ormLiteHelper.getDaoBook().updateBuilder();
                        updateBuilder.where().idEq(bookId);

                        if (title != null) {
                            // The title is capitalised before storage, and the TitleUpdateEvent
                            // carries the formatted title; it is published before the update runs,
                            // so listeners may see it even if the write later fails.
                            final String bookTitle = formatBookTitle(title);
                            updateBuilder.updateColumnValue("title", new SelectArg(bookTitle));
                            eventManager.getBookUpdateEventPublishSubject().onNext(new TitleUpdateEvent(bookId, bookTitle));
                        }

                        // Only false is ever written to use_book_info_from_file here; a true
                        // argument leaves the column as it is.
                        if (!isUseBookInfo) {
                            updateBuilder.updateColumnValue("use_book_info_from_file", false);
                        }

                        if (coverPage != null) {
                            final FileRecord oldCoverFileRecord = bookRecord.getCoverPageFile();
                            if (removeOldCoverFile) {
                                // The old cover row is soft-deleted only when asked; the new cover
                                // record is reused when one with the same name, location and
                                // extension exists, otherwise created with cloudFileId.
                                markFileRecordDeleted(oldCoverFileRecord);
                            }
                            final FileRecord newCoverFileRecord = findOrCreateFileRecord(coverPage, cloudFileId);
                            if (newCoverFileRecord != null) {
                                updateBuilder.updateColumnValue("cover_page", newCoverFileRecord);
                            }
                        }

                        // keepMaxReadPosition blocks the write even when the new maximum differs
                        // from the stored one.
                        if (maxReadPosition > 0 && !keepMaxReadPosition) {
                            updateBuilder.updateColumnValue("max_read_position", maxReadPosition);
                        }

                        if (hasFullSizedCover) {
                            updateBuilder.updateColumnValue("has_full_sized_cover", true);
                        }

                        // Runs the update when at least one input that can add a column is
                        // present, so the builder is not executed with nothing set.
                        if (title != null || coverPage != null || maxReadPosition > 0 || hasFullSizedCover
                                || !isUseBookInfo) {
                            if (coverPage != null) {
                                final String additionalCoverInfo = "; coverPage = " + coverPage.getPath();
                            }

                            updateBuilder.update();
                        }
                    }

                    boolean authorsAreChanged = false;

                    // Author diff: each linked author whose name appears in authorsCopy consumes
                    // one occurrence of that name; linked authors with no match are unlinked.
                    // Example: linked [A, B] and new [B, C] unlink A and leave authorsCopy as [C].
                    if (replaceAuthors && authors != null) {
                        final List<Author> authorsToUnlink = new ArrayList<>();
                        final List<Author> currentAuthors = getAuthorsForBook(bookId);

                        // Удаление авторов из списка для переноса, если уже
                        // привязаны к книге
                        for (Author oldAuthor : currentAuthors) {
                            boolean authorFound = false;
                            for (Iterator<String> iterator = authorsCopy.iterator(); iterator.hasNext();) {
                                final String newAuthor = iterator.next();
                                if (oldAuthor.getName().equals(newAuthor)) {
                                    iterator.remove();
                                    authorFound = true;
                                    break;
                                }
                            }
                            if (!authorFound) {
                                authorsToUnlink.add(oldAuthor);
                            }
                        }
                        if (authorsToUnlink.size() > 0) {
                            removeAuthorLinks(bookId, authorsToUnlink);
                            authorsAreChanged = true;
                        }

                    }

                    // Remaining names are linked; without replaceAuthors this is the full list,
                    // and updateAuthorsForBook skips authors already linked.
                    if (authorsCopy != null && authorsCopy.size() > 0) {
                        updateAuthorsForBook(bookRecord, authorsCopy);
                        authorsAreChanged = true;
                    }

                    if (authorsAreChanged) {
                        // The event carries the caller's full authors list, not just the names
                        // that changed.
                        eventManager.getBookUpdateEventPublishSubject().onNext(new AuthorUpdateEvent(bookId, authors));
                    }

                    success = true;
                }
            } catch (SQLException e) {
            }
        }

        refreshHelper();

        return success;
    }

    public Single<Boolean> updateFinishedBookFlag(Set<Long> bookIds,
                                                  @Nullable Long finishedShelfDate) {
        // Deferred write of the finished-shelf start date for all given books; a null date clears
        // it.
        return Single.fromCallable(() -> setBooksFinishedShelfDate(bookIds, finishedShelfDate));
    }

    public void updateHasFullSizedCoverFlag(@NonNull BookInfo bookInfo) {
        try {
            // No openHelper or refreshHelper call surrounds this write, so it relies on
            // ormLiteHelper already being usable; errors are swallowed.
            final UpdateBuilderSyncWrapper<BookRecord, Long> updateBuilder = ormLiteHelper.getDaoBook().updateBuilder();
            updateBuilder.updateColumnValue("has_full_sized_cover", true);
            updateBuilder.where().idEq(bookInfo.getId());
            updateBuilder.update();
        } catch (SQLException e) {
        }
    }

    public Observable<Boolean> updateLastActionDate(long bookId, long time) {
        // Observable that emits one Boolean telling whether any row took the new date.
        return Observable.fromCallable(() -> setLastActionDate(bookId, time));
    }

    public Single<List<BookSearchHistory>> updateOrCreateBookSearchHistoryObject(@NonNull final Long bookId,
                                                                                 @NonNull final String searchedText) {
        // Bumps the date of an existing entry with the same text, otherwise inserts a new entry
        // (which trims the history to five), then reloads the list newest first; failures give an
        // empty list.
        return Single.fromCallable(() -> {
            List<BookSearchHistory> history = null;
            if (openHelper()) {
                try {
                    if (!updateSearchHistoryDate(bookId, searchedText)) {
                        addBookSearchHistory(bookId, searchedText);
                    }
                    history = getSearchHistoryForBook(bookId);
                } catch (SQLException e) {
                }
            }
            refreshHelper();
            return history != null ? history : Collections.<BookSearchHistory>emptyList();
        });
    }

    @WorkerThread
    public boolean updateServerBookId(Set<Long> bookIds,
                                      @NonNull Long moduleId) {
        // Creates a single BookFromStore row for moduleId and attaches it to all found books, so
        // they share one store record; success means at least one book row was updated.
        boolean success = false;
        if (openHelper()) {
            try {
                final List<BookRecord> bookRecords = getBooksByIds(bookIds);

                if (bookRecords != null && !bookRecords.isEmpty()) {
                    final BookFromStore bookFromStore = new BookFromStore(moduleId);
                    final int insertedCount = ormLiteHelper.getDaoBookFromStore().create(bookFromStore);
                    if (insertedCount == 1) {
                        for (BookRecord bookRecord : bookRecords) {
                            bookRecord.setBookFromStore(bookFromStore);
                        }
                        int updatedCount = ormLiteHelper.getDaoBook().update(bookRecords);
                        success = updatedCount > 0;
                        if (success) {
                            // The published event is a lambda supplying only its type,
                            // BOOK_FROM_STORE_INFO_CHANGED.
                            eventManager.getBookUpdateEventPublishSubject().onNext(() -> BookUpdateEventType.BOOK_FROM_STORE_INFO_CHANGED);
                        }
                    }
                }
            } catch (SQLException e) {
            }

            refreshHelper();
            // The sync trigger is sent whenever the helper opened, even if nothing was updated.
            publishSyncTrigger();
        }

        return success;
    }

    @Nullable
    public BookStatisticRecord updateStatisticRecord(@NonNull BookStatisticRecord bookStatisticRecord) {
        // Mirrors createStatisticRecord: the same object is returned when exactly one row changed,
        // otherwise null.
        if (openHelper()) {
            try {
                final int updatedCount = ormLiteHelper.getDaoBookStatistic().update(bookStatisticRecord);

                if (updatedCount != 1) {
                    bookStatisticRecord = null;
                }
            } catch (SQLException e) {
                bookStatisticRecord = null;
                refreshHelper();
            }
        } else {
            bookStatisticRecord = null;
            refreshHelper();
        }

        return bookStatisticRecord;
    }

    public final void addBookSearchHistory(final long bookId,
                                           @NonNull final String searchedText) throws SQLException {
        // Has no openHelper call, so the caller must have opened the helper; nothing is stored for
        // an unknown book id.
        final BookRecord bookRecord = ormLiteHelper.getDaoBook().queryForId(bookId);
        if (bookRecord != null) {
            final BookSearchHistory searchHistory =
                    new BookSearchHistory(bookRecord, searchedText, System.currentTimeMillis());
            final int insertedCount = ormLiteHelper.getDaoBookSearchHistory().create(searchHistory);
            if (insertedCount == 1) {
                // Trimming follows a successful insert, keeping the five newest entries for the
                // book.
                trimSearchHistory(bookId);
            }
        }
    }

    public final Set<Long> getHiddenShelfBookIds() throws SQLException {
        // First collects ids of shelves flagged hidden, then the books linked to those shelves; a
        // book on several hidden shelves appears once because the result is a set.
        final List<ShelfRecord> hiddenShelves = ormLiteHelper.getDaoShelf().
                queryBuilder().
                where().eq("hidden", true).
                query();

        if (hiddenShelves == null) {
            return new HashSet<>();
        }

        final Set<Long> shelfIds = new HashSet<>();
        for (ShelfRecord shelf : hiddenShelves) {
            shelfIds.add(shelf.getRecordId());
        }

        final List<ShelfBookLink> shelfBookLinks = ormLiteHelper.getDaoShelfBookLink().
                queryBuilder().
                where().in("shelf_id", shelfIds).
                query();
        if (shelfBookLinks == null) {
            return new HashSet<>();
        }

        final Set<Long> hiddenShelfBooks = new HashSet<>();
        for (ShelfBookLink shelfBookLink : shelfBookLinks) {
            hiddenShelfBooks.add(shelfBookLink.getBook().getRecordId());
        }

        return hiddenShelfBooks;
    }

    @WorkerThread
    public final void deleteAuthorIfUnused(@NonNull Author author) {
        try {
            // Deletes the author only when no link rows reference it, so it must run after the
            // book's link has been removed.
            final QueryBuilder<AuthorBookLink, Long> authorBookLinkQueryBuilder = ormLiteHelper.getDaoAuthorBookLink().queryBuilder();
            authorBookLinkQueryBuilder.where().eq("author_id", author.getId());
            final List<AuthorBookLink> links = authorBookLinkQueryBuilder.query();
            if (links.size() == 0) {
                ormLiteHelper.getDaoAuthor().delete(author);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // A sync trigger is published even when the query failed or the author was kept.
        publishSyncTrigger();
    }

    @WorkerThread
    public final boolean deleteBookRecord(@NonNull BookRecord bookRecord) {
        boolean success = false;

        try {
            // One timestamp is passed to the bookmark, quote and book deletions; restoreBookRecord
            // later restores quotes and bookmarks whose lastUpdate is at least the book's
            // lastUpdate.
            final long currentTime = System.currentTimeMillis();

            // Удаление закладок, цитат
            DeleteBuilderSyncWrapper<Bookmark, Long> bookmarkDeleteBuilder = ormLiteHelper.getDaoBookmark().deleteBuilder();
            bookmarkDeleteBuilder.where().eq("book_id", bookRecord.getId());
            bookmarkDeleteBuilder.delete(currentTime);

            DeleteBuilderSyncWrapper<Quote, Long> quoteDeleteBuilder = ormLiteHelper.getDaoQuote().deleteBuilder();
            quoteDeleteBuilder.where().eq("book_id", bookRecord.getId());
            quoteDeleteBuilder.delete(currentTime);

            // Удаление всех линков на авторов
            final List<Author> linkedAuthors = getAuthorsForBook(bookRecord.getId());
            // Each link is deleted before deleteAuthorIfUnused checks for remaining links, so an
            // author whose only book this was is removed too.
            for (Author author : linkedAuthors) {
                final DeleteBuilder<AuthorBookLink, Long> linkDeleteBuilder = ormLiteHelper.getDaoAuthorBookLink().deleteBuilder();
                linkDeleteBuilder.where().eq("author_id", author.getId()).and().eq("book_id", bookRecord.getId());
                linkDeleteBuilder.delete();
                deleteAuthorIfUnused(author);
            }

            // Удаление записи о файле обложки
            if (bookRecord.getCoverPageFile() != null) {
                // Both file rows are removed with removeFile, which deletes them rather than
                // flagging them deleted.
                removeFile(bookRecord.getCoverPageFile());
            }

            // Удаление записи о файле книги
            if (bookRecord.getFile() != null) {
                removeFile(bookRecord.getFile());
            }


            // Удаление записи о книге
            final int deletedRecordsCount = ormLiteHelper.getDaoBook().deleteById(bookRecord.getId(), currentTime);
            // Success needs exactly one deleted book row; any exception along the way leaves
            // success false and skips the later steps.
            if (deletedRecordsCount == 1) {
                success = true;
            }
            if (deletedRecordsCount != 1) {
                final String message = "Warning! Deleted records count = " + deletedRecordsCount
                        + " ( book id = " + bookRecord.getId() + ") for book: " + bookRecord.getTitle();
            }
        } catch (Exception e) {
        }
        if (!success) {
            final String message = "Failed to remove book: " + bookRecord;
        }

        // Published whether or not the deletion succeeded.
        publishSyncTrigger();

        return success;
    }

    public final boolean removeBook(long bookId) {
        boolean success = false;

        if (openHelper()) {
            // Shelf links are removed before the book is loaded, so they go even when the book row
            // is not found.
            removeShelfLinksForBook(bookId);
            final BookRecord bookRecord = getBookById(bookId);
            if (bookRecord != null) {
                success = deleteBookRecord(bookRecord);
            }
            refreshHelper();
        }

        return success;
    }

    @WorkerThread
    public final void removeAuthorLinks(final long bookId,
                                        @NonNull final List<Author> authors) {
        try {
            // Runs the unlinking and orphan-author cleanup as one DAO batch; exceptions are
            // swallowed.
            ormLiteHelper.getDaoAuthorBookLink().callBatchTasks(() -> unlinkAuthorsFromBook(bookId, authors));
        } catch (Exception e) {

            final String authorNamesList = authors.toString();
        }
    }

    public final void markFileRecordDeleted(@Nullable FileRecord fileRecord) {
        // A null record returns before openHelper, so refreshHelper is not called on that path.
        if (fileRecord == null) {
            return;
        }
        final String filePath = fileRecord.getFullFilePath();
        if (openHelper()) {
            try {
                // Soft delete: the cloud id is cleared, lastUpdate stamped, the deleted flag set
                // and the location emptied, then the row is written. The caller's object is
                // changed in place, so in-memory references see the same values.
                fileRecord.setCloudFileId(null);
                fileRecord.setLastUpdate(System.currentTimeMillis());
                fileRecord.setDeleted(true);
                fileRecord.setLocation("");
                final int deletedRows = ormLiteHelper.getDaoFile().update(fileRecord);
                if (deletedRows != 1) {
                    final String message = "Deleted old cover file records count = " + deletedRows
                            + " ( file id = " + fileRecord.getId() + ") for file: " + fileRecord.getFullFilePath();
                }
            } catch (SQLException e) {
                DebugLog.log("Failed to remove old cover file record (id = ").append(fileRecord.getId())
                        .append(") for file: ").append(fileRecord.getFullFilePath()).toString();
            }
        }
        refreshHelper();
    }

    public final void trimSearchHistory(@NonNull final Long bookId) throws SQLException {
        final BookRecord bookRecord = ormLiteHelper.getDaoBook().queryForId(bookId);
        if (bookRecord != null) {
            final Dao<BookSearchHistory, Long> bookSearchHistoryDao = ormLiteHelper.getDaoBookSearchHistory();
            // Loads the book's history newest first and deletes everything after the fifth entry.
            // Example: seven entries lose the ones at indexes 5 and 6, the two oldest.
            final List<BookSearchHistory> oldSearchResults = bookSearchHistoryDao.queryBuilder().
                    orderBy("search_date", false).
                    where().eq("books", bookRecord).query();

            if (oldSearchResults != null) {
                if (oldSearchResults.size() > 5) {
                    final List<BookSearchHistory> excessiveHistoryItems = oldSearchResults.subList(5, oldSearchResults.size());
                    final int deletedHistoryItemsCount = bookSearchHistoryDao.delete(excessiveHistoryItems);
                    if (deletedHistoryItemsCount != excessiveHistoryItems.size()) {
                        final String message = "Book with id: " +  bookId + " doesn't exist in DB";
                    }
                }
            }
        } else {
            final String message = "Failed to delete old search results for book with id: " +  bookId;
        }
    }

    public synchronized void markBooksAsDeleted(Set<Long> bookIds, boolean markAsDeleted) {
        if (openHelper()) {
            try {
                // Sets mark_as_deleted on all given ids in one update; unlike most methods here an
                // SQLException is rethrown wrapped in RuntimeException, after refreshHelper has
                // run.
                final UpdateBuilderSyncWrapper<BookRecord, Long> updateBuilder = ormLiteHelper.getDaoBook().updateBuilder();
                updateBuilder.where().in("id", bookIds);
                updateBuilder.updateColumnValue("mark_as_deleted", new SelectArg(markAsDeleted));
                updateBuilder.update();
            } catch (SQLException e) {
                refreshHelper();
                throw new RuntimeException(e);
            }
        }
        refreshHelper();
    }

    @Nullable
    @WorkerThread
    public final BookRecord saveBookRecord(@NonNull BookRecord bookRecord) {
        BookRecord savedBookRecord = null;
        // A book without a file record is not saved; the method returns null but still publishes a
        // sync trigger.
        FileRecord fileRecord = bookRecord.getFile();
        if (fileRecord != null) {
            if (openHelper()) {
                try {
                    final BookDaoSyncWrapper bookDao = ormLiteHelper.getDaoBook();
                    // Looks for a file record by name and size at any location, including deleted
                    // ones, so moving or re-adding a known file reuses its old row.
                    final FileRecord existingFileRecord = queryFileRecord(fileRecord.getName(), null,
                            fileRecord.getSize(), true);
                    if (existingFileRecord != null) {
                        // The found record is pointed at the new location and marked existing;
                        // anything other than one updated row is thrown and caught below, giving
                        // null.
                        existingFileRecord.setLocation(fileRecord.getLocation());
                        existingFileRecord.setExists(true);
                        final int updatedRecordsCount = ormLiteHelper.getDaoFile().update(existingFileRecord);
                        if (updatedRecordsCount != 1) {
                            throw new SQLException("Failed to update file location");
                        } else {
                            if (existingFileRecord.getDeleted()) {
                                // A deleted record is restored with the new name, location and
                                // cloud id; restoreFileRecord returns null on failure, which
                                // leaves no book to return.
                                fileRecord = restoreFileRecord(existingFileRecord, fileRecord);
                            } else {

                                fileRecord = existingFileRecord;
                            }
                        }
                        // Пытаемся найти связанную с файлом книгу
                        BookRecord existingBookRecord = null;
                        if (fileRecord != null) {
                            // The book is taken only when exactly one book row references the
                            // file; a deleted or marked book is restored with data from the
                            // incoming record.
                            final List<BookRecord> bookRecords = bookDao.queryForEq("file", fileRecord.getId());
                            if (bookRecords != null && bookRecords.size() == 1) {
                                existingBookRecord = bookRecords.get(0);
                            }
                            if (existingBookRecord != null &&
                                    (existingBookRecord.getDeleted() || existingBookRecord.getMarkAsDeleted())) {
                                restoreBookRecord(existingBookRecord, bookRecord);
                            }
                        } else {
                            existingBookRecord = null;
                        }
                        // When the file was known, the stored book is returned, or null if no
                        // single book references it; no new book row is created in that case.
                        savedBookRecord = existingBookRecord;
                    } else {
                        // Создаем новую запись о книге в базе
                        bookDao.create(bookRecord);
                        savedBookRecord = bookRecord;
                    }
                } catch (SQLException e) {
                }
            }
            refreshHelper();
        }

        publishSyncTrigger();

        return savedBookRecord;
    }

    public final void publishSyncTrigger() {
        // Each call emits a new SyncTriggerEvent to the sync subject.
        eventManager.getSyncTriggerEventPublishSubject().onNext(new SyncTriggerEvent());
    }

    @Nullable
    @WorkerThread
    public final FileRecord findOrCreateFileRecord(@NonNull File file,
                                                   @Nullable String cloudFileId) {
        // Reuses a record with the same name, location and extension whose exists flag is true;
        // size is not compared. The cloud id is set only on a newly created record, an existing
        // match keeps its own. An SQLException yields null.
        FileRecord result = null;
        if (openHelper()) {
            try {
                result = LocalStorage.createFileRecord(file);
                result.setCloudFileId(cloudFileId);
                final DaoSyncWrapper<FileRecord> fileRecordDao = ormLiteHelper.getDaoFile();
                final HashMap<String, Object> results = new HashMap<>();
                results.put("name", new SelectArg(result.getName()));
                results.put("location", new SelectArg(result.getLocation()));
                results.put("extension", new SelectArg(result.getExtension()));
                results.put("exists", new SelectArg(true));
                final List<FileRecord> files = fileRecordDao.queryForFieldValues(results);
                if (files != null && files.size() != 0) {
                    result = files.get(0);
                } else {
                    ormLiteHelper.getDaoFile().create(result);
                }
            } catch (SQLException e) {
                result = null;
            }
        }
        refreshHelper();

        return result;
    }

    public final boolean quotesChanged(@Nullable List<Quote> currentQuotes,
                                       @Nullable List<Quote> newQuotes) {
        // Same matching as bookmarksChanged: true at the first incoming quote with an unknown id,
        // or whose selected text, position, user comment or end position differs; quotes dropped
        // from newQuotes do not count, and a null list gives false.
        if (currentQuotes != null && newQuotes != null) {
            final LongSparseArray<Quote> currentQuotesMap = new LongSparseArray<>();

            for (Quote quote : currentQuotes) {
                currentQuotesMap.put(quote.getId(), quote);
            }

            for (Quote quote : newQuotes) {
                final Quote oldQuote = currentQuotesMap.get(quote.getId());

                if (oldQuote == null) {
                    return true;
                }

                if (!quote.getSelectedText().equals(oldQuote.getSelectedText()) ||
                        quote.getPosition() != oldQuote.getPosition() ||
                        !quote.getUserComment().equals(oldQuote.getUserComment()) ||
                        quote.getEndPosition() != oldQuote.getEndPosition()) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean updateSearchHistoryDate(@NonNull final Long bookId,
                                                 @NonNull final String searchedText) throws SQLException {
        // Matching is an exact, case-sensitive comparison, and only the first match is tried;
        // false from a failed update makes the caller insert a new entry.
        final List<BookSearchHistory> historyList = getSearchHistoryForBook(bookId);
        if (historyList != null) {
            for (BookSearchHistory historyItem : historyList) {
                if (historyItem.getSearchedText().equals(searchedText)) {
                    final UpdateBuilder<BookSearchHistory, Long> historyUpdateBuilder = ormLiteHelper.getDaoBookSearchHistory().updateBuilder();
                    historyUpdateBuilder.updateColumnValue("search_date", System.currentTimeMillis()).
                            where().idEq(historyItem.getRecordId());
                    final int updatedRowsCount = historyUpdateBuilder.update();
                    if (updatedRowsCount == 1) {
                        return true;
                    }
                    break;
                }
            }
        }

        return false;
    }

    public final List<BookSearchHistory> getSearchHistoryForBook(@NonNull final Long bookId)
            throws SQLException {
        List<BookSearchHistory> historyList = null;
        // Returns null for an unknown book; otherwise the history ordered newest first.
        final BookRecord bookRecord = ormLiteHelper.getDaoBook().queryForId(bookId);
        if (bookRecord != null) {
            final Dao<BookSearchHistory, Long> bookSearchHistoryDao = ormLiteHelper.getDaoBookSearchHistory();
            historyList = bookSearchHistoryDao.queryBuilder().
                    orderBy("search_date", false).
                    where().eq("books", bookRecord).query();
        }

        return historyList;
    }

    public final void removeShelfLinksForBook(@Nonnegative long bookId) {
        if (openHelper()) {
            try {
                // Removes all shelf links of the book; the sync trigger is published only when the
                // delete ran without an SQLException.
                DeleteBuilder<ShelfBookLink, Long> builder = ormLiteHelper.getDaoShelfBookLink().deleteBuilder();
                builder.where().eq("book_id", bookId);
                builder.delete();
                publishSyncTrigger();
            } catch (SQLException e) {
            }

            refreshHelper();
        }
    }

    @Nullable
    public final Bookmark findExistingBookmark(@NonNull BookRecord bookRecord,
                                               @NonNull Bookmark bookmark) throws SQLException {
        // Matches on book and position only, with no deleted filter, so a soft-deleted bookmark at
        // the same position is found and can be restored.
        final Dao<Bookmark, Long> bookmarkDAO = ormLiteHelper.getDao(Bookmark.class);
        return bookmarkDAO.queryBuilder().where().eq("book_id", bookRecord.getId()).
                and().eq("position", bookmark.getPosition()).queryForFirst();
    }

    public final void restoreDeletedBookmarks(long bookRecordId,
                                              Long lastUpdateTime) throws SQLException {
        // Includes deleted bookmarks and calls restore on those whose lastUpdate is at or after
        // lastUpdateTime; a null list returns without changes.
        final List<Bookmark> bookmarks = (List<Bookmark>) getSavedPoints(SavedPointType.BOOKMARK, bookRecordId, true);
        if (bookmarks == null) {
            return;
        }

        for (Bookmark bookmark : bookmarks) {
            if (bookmark.getLastUpdate() >= lastUpdateTime) {
                ormLiteHelper.getDaoBookmark().restore(bookmark);
            }
        }
    }

    @Nullable
    public final Quote findExistingQuote(@NonNull BookRecord bookRecord,
                                         @NonNull Quote quote) throws SQLException {
        // Matches on book, position and length, with no deleted filter, so a soft-deleted quote
        // covering the same range is found.
        final Dao<Quote, Long> quoteDao = ormLiteHelper.getDao(Quote.class);
        return quoteDao.queryBuilder().
                where().eq("book_id", bookRecord.getId()).
                and().eq("position", quote.getPosition()).
                and().eq("length", quote.getLength()).
                queryForFirst();
    }

    @WorkerThread
    public void preparePreloadedBook(@NonNull BookRecord bookRecord) {
        if (openHelper()) {
            try {
                final UpdateBuilderSyncWrapper<BookRecord, Long> updateBuilder =
                        ormLiteHelper.getDaoBook().updateBuilder();
                updateBuilder.where().idEq(bookRecord.getId());
                // Writes zero into creation_date for the book; errors are swallowed.
                updateBuilder.updateColumnValue("creation_date", 0).update();
            } catch (SQLException e) {
            }
        }
        refreshHelper();
    }

    public final void restoreDeletedQuotes(long bookRecordId,
                                           Long lastUpdateTime) throws SQLException {
        // Includes deleted quotes and calls restore on those whose lastUpdate is at or after
        // lastUpdateTime.
        final List<Quote> quotes = (List<Quote>) getSavedPoints(SavedPointType.QUOTE, bookRecordId, true);
        if (quotes == null) {
            return;
        }

        for (Quote quote : quotes) {
            if (quote.getLastUpdate() >= lastUpdateTime) {
                ormLiteHelper.getDaoQuote().restore(quote);
            }
        }
    }

    private Quote createQuote(long bookId,
                              QuoteColor quoteColor,
                              int quotePosition,
                              int length,
                              String selectedText,
                              String userComment) throws Exception {
        // A quote at the same position and length is reused: if deleted it is restored with the
        // new text and comment, and the returned new object takes its id information. A
        // non-deleted match gets no write, so a different colour or comment is not stored. An
        // unknown book or an SQLException gives null.
        Quote quote = null;
        if (openHelper()) {
            final BookRecord bookRecord = getBookById(bookId);
            if (bookRecord != null) {
                try {
                    quote = new Quote(bookRecord, quoteColor, quotePosition,
                            length, selectedText, userComment);

                    final Quote existingQuote = findExistingQuote(bookRecord, quote);
                    if (existingQuote != null) {
                        if (existingQuote.deleted) {
                            restoreQuote(existingQuote, quote);
                        }
                        quote.copyIdInfo(existingQuote);
                    } else {
                        ormLiteHelper.getDaoQuote().create(quote);
                    }
                } catch (SQLException e) {
                    quote = null;
                }
            }
        }
        refreshHelper();
        publishSyncTrigger();
        return quote;
    }

    @NonNull
    public static FileRecord createFileRecord(@NonNull File bookFile) {
        // Size is read from disk; File.length() returns 0 for a missing file.
        return createFileRecordWithSize(bookFile, bookFile.length());
    }

    public final String formatBookTitle(@NonNull String oldFormattedTitle) {
        // Upper-cases the first character and keeps the rest, then passes the result to
        // FileUtils.lowerExtensionCase. Example: "dune" becomes "Dune" before that call; an empty
        // string is passed through unchanged.
        final int minLength = 1;
        if (oldFormattedTitle.length() >= minLength) {
            final int splitPosition = 1;
            // Only a one-character title takes this branch and is upper-cased whole.
            if (oldFormattedTitle.length() < splitPosition + 1) {
                oldFormattedTitle = oldFormattedTitle.toUpperCase();
            } else {
                oldFormattedTitle = oldFormattedTitle.substring(0, splitPosition).toUpperCase().concat
                        (oldFormattedTitle.substring(splitPosition));
            }
        }

        return FileUtils.lowerExtensionCase(oldFormattedTitle);
    }

    public final void restoreBookRecord(BookRecord existingBookRecord,
                                        BookRecord bookRecord) throws SQLException {
        // Quotes and bookmarks are restored first, using the book's stored lastUpdate read before
        // the book row is restored.
        restoreDeletedQuotes(existingBookRecord.getId(), existingBookRecord.getLastUpdate());
        restoreDeletedBookmarks(existingBookRecord.getId(), existingBookRecord.getLastUpdate());

        // The restored book is taken off the mark-as-deleted state, takes the incoming
        // use-book-info flag and leaves the finished shelf.
        existingBookRecord.setMarkAsDeleted(false);
        existingBookRecord.setUseBookInfoFromFile(bookRecord.isUseBookInfoFromFile());
        existingBookRecord.setOnFinishedShelfStartDate(null);

        // Восстанавливаем информацию о хранилище, если существует информация  о ней
        if (bookRecord.getBookFromStore() != null) {
            existingBookRecord.setBookFromStore(bookRecord.getBookFromStore());
        }

        // Переносим файл обложки, если в новой импортированной книге он задан
        if (bookRecord.getCoverPageFile() != null) {
            // An existing cover or book file record is restored with the incoming record's name,
            // location and cloud id; without one the incoming record is attached as is.
            if (existingBookRecord.getCoverPageFile() != null) {
                restoreFileRecord(existingBookRecord.getCoverPageFile(), bookRecord.getCoverPageFile());
            } else {
                existingBookRecord.setCoverPageFile(bookRecord.getCoverPageFile());
            }
        }

        // Переносим файл книги, если в новой импортированной он задан
        if (bookRecord.getFile() != null) {
            if (existingBookRecord.getFile() != null) {
                restoreFileRecord(existingBookRecord.getFile(), bookRecord.getFile());
            } else {
                existingBookRecord.setFile(bookRecord.getFile());
            }
        }

        // Сбрасываем ID облачного файла обложки
        if (existingBookRecord.getCoverPageFile() != null && existingBookRecord.getCoverPageFile().getCloudFileId() != null) {
            // The cover file's cloud id is cleared and its row written.
            final FileRecord coverPageFile = existingBookRecord.getCoverPageFile();
            coverPageFile.setCloudFileId(null);
            ormLiteHelper.getDaoFile().update(coverPageFile);
        }

        // Обновляем существующую книгу
        final int updatedCount = ormLiteHelper.getDaoBook().restore(existingBookRecord);
        if (updatedCount != 1) {
            DebugLog.log("Failed to update existing book file with id: ").append(existingBookRecord.getId()).toString();
        }

        publishSyncTrigger();
    }

    @Nullable
    public final BookRecord getBookByFileName(@NonNull String bookFileName) {
        // A size of -1 skips the size criterion, so any non-deleted file row with this name
        // matches.
        final FileRecord fileRecord = findFileRecordByNameAndSize(bookFileName, -1);
        BookRecord bookRecord = null;
        if (fileRecord != null) {
            if (openHelper()) {
                try {
                    final List<BookRecord> books = ormLiteHelper.getDaoBook().queryForEq("file", fileRecord.getId());
                    if (books != null && books.size() == 1) {
                        bookRecord = books.get(0);
                    }
                } catch (SQLException e) {
                }
            }
            refreshHelper();
        }
        return bookRecord;
    }

    @Nullable
    public final FileRecord restoreFileRecord(FileRecord existingFileRecord,
                                              FileRecord fileRecord) {
        try {
            // Overwrites exists, name, location and cloud id from the incoming record and keeps
            // the stored size and extension; an SQLException returns null.
            existingFileRecord.setExists(true);
            existingFileRecord.setName(fileRecord.getName());
            existingFileRecord.setLocation(fileRecord.getLocation());
            existingFileRecord.setCloudFileId(fileRecord.getCloudFileId());

            ormLiteHelper.getDaoFile().restore(existingFileRecord);

            return existingFileRecord;
        } catch (SQLException e) {
            DebugLog.log("Error during updating existing file record with id: ").append(existingFileRecord.getId()).toString();
            return null;
        }
    }

    @Nullable
    @WorkerThread
    public final FileRecord findFileRecordByNameAndSize(@NonNull String fileName,
                                                        long fileSize) {
        // Passes no location, so only name and size, and the non-deleted filter, narrow the
        // search.
        return findFileRecordByLocation(fileName, null, fileSize);
    }

    public Completable updateBookReadState(final long bookId, @Nullable final Integer position,
                                           @Nullable final Integer lastReadPageEndPosition,
                                           final long lastActionDate) {
        // Writes position, end position and last action date; max read position and metadata
        // version are left untouched, and the top-page filter flag in the event is false.
        return Completable.fromAction(() -> updateBookReadProgress(bookId, position,
                null, lastReadPageEndPosition, lastActionDate, null, false));
    }

    @WorkerThread
    public synchronized void updateBookTitleByFileName(
            @NonNull String fileName, @NonNull String title) {
        if (openHelper()) {
            // Raw SQL with bound parameters: every book whose file row has this name gets the
            // title unformatted and use_book_info_from_file set to 0, and no event or sync trigger
            // follows. The unary plus before id yields the same value.
            ormLiteHelper.getWritableDatabase().execSQL(
                    "UPDATE books SET title = ?, use_book_info_from_file = 0 " +
                            " WHERE file IN (SELECT + id FROM files WHERE name = ?);",
                    new String[]{title, fileName});
        }
        refreshHelper();
    }

    @WorkerThread
    public void updateCountOfSearchForMissingFile(
            long bookId, @Nonnegative int currentCount) {
        if (openHelper()) {
            try {
                // Stores the caller's count of search attempts for the book's missing file; errors
                // are swallowed.
                final UpdateBuilderSyncWrapper<BookRecord, Long> updateBuilder = ormLiteHelper.getDaoBook().updateBuilder();
                updateBuilder.where().idEq(bookId);
                updateBuilder.updateColumnValue("count_of_search_for_missing_file",
                        currentCount).update();
            } catch (SQLException e) {
            }
        }
        refreshHelper();
    }

    @WorkerThread
    public void updateFilePathForBook(@NonNull BookInfo bookInfo) {
        // Sets the file record's location to the parent directory of the new path and keeps its
        // name; a missing book or file record changes nothing.
        final BookRecord bookRecord = getBookById(bookInfo.getId());
        if (bookRecord != null) {
            if (bookRecord.getFile() != null) {
                try {
                    updateFileRecordLocationForId(new File(bookInfo.getFilePath()).getParent(),
                            bookRecord.getFile().getId());
                } catch (SQLException e) {
                }
            }
        }
    }

    /**
     * Обновляет метаданные книги
     *
     * @param bookId             id книги
     * @param position           позиция на странице книге
     * @param maxReadPosition    максимальная позиция на странице книге
     * @param bookmarks          список закладок
     * @param quotes             список цитат
     */
    @WorkerThread
    public synchronized void updateBookMetadata(
            long bookId, int position, int maxReadPosition,
            int lastReadPageEndPosition, long lastActionDate,
            int metadataVersion, @NonNull List<Bookmark> bookmarks,
            @NonNull List<Quote> quotes) {
        if (openHelper()) {
            try {
                // Order is progress, then bookmarks, then quotes; an exception stops the later
                // steps and is swallowed.
                updateBookReadProgress(bookId, position, maxReadPosition,
                        lastReadPageEndPosition, lastActionDate, metadataVersion, false);
                syncBookmarks(bookmarks, bookId);
                syncQuotes(quotes, bookId);
            } catch (Exception e) {
            }
        }

        refreshHelper();
    }

    /**
     * Обновляет параметры для прочтения книги:
     * текущую и максимальную позицию чтения, а также дату последнего прочтения
     */
    @WorkerThread
    public final synchronized void updateBookReadProgress(
            long bookId, @Nullable Integer readReadPosition, @Nullable Integer maxReadPosition,
            @Nullable Integer lastReadPageEndPosition, long lastActionDate,
            @Nullable Integer metadataVersion, boolean hasFilterOnTopPage) {
        // Null arguments skip their columns, while last_action_date is always written. The
        // LastActionDateUpdateEvent goes out before the update runs and the
        // ReadProgressUpdateEvent after it; no sync trigger is published here.
        if (openHelper()) {
            try {
                final UpdateBuilderSyncWrapper<BookRecord, Long> updateBuilder =
                        ormLiteHelper.getDaoBook().updateBuilder();
                updateBuilder.where().idEq(bookId);
                if (readReadPosition != null) {
                    updateBuilder.updateColumnValue("position", readReadPosition);
                }
                if (lastReadPageEndPosition != null) {
                    updateBuilder.updateColumnValue("last_read_page_end_position",
                            lastReadPageEndPosition);
                }
                if (maxReadPosition != null) {
                    updateBuilder.updateColumnValue("max_read_position", maxReadPosition);
                }
                updateBuilder.updateColumnValue("last_action_date", lastActionDate);
                eventManager.getBookUpdateEventPublishSubject().onNext(
                        new LastActionDateUpdateEvent(bookId, lastActionDate, hasFilterOnTopPage));
                if (metadataVersion != null) {
                    updateBuilder.updateColumnValue("metadata_version", metadataVersion);
                }
                updateBuilder.update();
                if (readReadPosition != null) {
                    eventManager.getBookUpdateEventPublishSubject().onNext(
                            new ReadProgressUpdateEvent(bookId, readReadPosition));
                }
            } catch (SQLException e) {
            }
        }

        refreshHelper();
    }

    private List<BookRecord> findBooksMatchingNames(@NonNull List<String> bookNames) throws Exception {
        // An empty list returns at once, before any query is built.
        if (bookNames.isEmpty()) {
            return new ArrayList<>();
        }

        List<BookRecord> bookRecords = null;
        if (openHelper()) {
            try {
                // Each name becomes a LIKE pattern wrapped in % wildcards, so "war" matches "War
                // and Peace" only where the database's LIKE is case-insensitive; % or _ inside a
                // name also act as wildcards. Example: ["war", "peace"] yields "%war%" OR
                // "%peace%", with the not-deleted condition chained after them.
                final QueryBuilder<FileRecord, Long> fileRecordQueryBuilder = ormLiteHelper.getDaoFile().queryBuilder();
                Where<FileRecord, Long> fileRecordWhere = fileRecordQueryBuilder.where().like("name",
                        new SelectArg("%" + bookNames.get(0) + "%"));

                if (bookNames.size() > 1) {
                    for (int i = 1; i < bookNames.size(); i++) {
                        fileRecordWhere.or().like("name", new SelectArg("%" + bookNames.get(i) + "%"));
                    }
                }
                fileRecordWhere.and().not().eq("deleted", true);
                final List<FileRecord> fileRecords = fileRecordWhere.query();

                if (fileRecords != null && fileRecords.size() > 0) {
                    final DaoSyncWrapper<BookRecord> bookRecordDao = ormLiteHelper.getDaoBook();

                    final QueryBuilder<BookRecord, Long> bookRecordLongQueryBuilder = bookRecordDao.queryBuilder();
                    // Returns books whose file is among the matches and that are neither deleted
                    // nor marked as deleted; the SQLException is rethrown so the Single reports
                    // it.
                    bookRecordLongQueryBuilder.where().in("file", fileRecords).and().
                            not().eq("deleted", true).and().
                            not().eq("mark_as_deleted", true);
                    bookRecords = bookRecordLongQueryBuilder.query();
                }
            } catch (SQLException e) {
                throw e;
            }
        }

        if (bookRecords == null) {
            bookRecords = new ArrayList<>();
        }
        return bookRecords;
    }

    private List<BookStatisticRecord> queryStatisticsByPeriod(@Nullable Long startDate,
                                                              @Nullable final Long endDate) throws Exception {
        if (openHelper()) {
            try {
                // Both bounds null loads every record. Example: start 1000 and end 2000 give
                // read_start_time >= 1000 AND read_start_time < 2000; only one bound gives a
                // one-sided range.
                if (startDate == null && endDate == null) {
                    return ormLiteHelper.getDaoBookStatistic().queryForAll();
                }
                Where<BookStatisticRecord, Long> where =
                        ormLiteHelper.getDaoBookStatistic().queryBuilder().where();

                if (startDate != null) {
                    where = where.ge("read_start_time", startDate);
                    if (endDate != null) {
                        where = where.and();
                    }
                }

                if (endDate != null) {
                    where.lt("read_start_time", endDate);
                }

                return where.query();
            } catch (SQLException ignored) {
            }
        }
        // A failed query returns null, which RxJava 2 reports as an error from the Single created
        // by findStatisticByPeriod.
        refreshHelper();
        return null;
    }

    private List<BookRecord> queryBooksNotExistingInCloud() throws Exception {
        // Filters live books in memory: only those with a file record whose last sync status is
        // NOT_EXIST are kept; failures give an empty list.
        List<BookRecord> books = null;
        if (openHelper()) {
            try {
                final QueryBuilder<BookRecord, Long> queryBuilder = ormLiteHelper.getDaoBook().queryBuilder();

                queryBuilder.where().not().eq("mark_as_deleted", true).
                        and().not().eq("deleted", true);

                final List<BookRecord> queryResult = queryBuilder.query();

                books = new ArrayList<>();
                if (queryResult != null && !queryResult.isEmpty()) {
                    for (BookRecord bookRecord : queryResult) {
                        if (bookRecord.getFile() != null &&
                                bookRecord.getFile().getLastSyncStatus() == BookCloudFileStatus.NOT_EXIST) {
                            books.add(bookRecord);
                        }
                    }
                }
            } catch (SQLException e) {
            }
        }
        refreshHelper();

        if (books == null) {
            books = new ArrayList<>();
        }
        return books;
    }

    private List<BookRecord> queryBooksWaitingForUpload() throws Exception {
        // Filters live books in memory by a null cloud file id on the book; failures give an empty
        // list.
        List<BookRecord> books = null;
        if (openHelper()) {
            try {
                final QueryBuilder<BookRecord, Long> queryBuilder = ormLiteHelper.getDaoBook().queryBuilder();

                queryBuilder.where().not().eq("mark_as_deleted", true).
                        and().not().eq("deleted", true);

                final List<BookRecord> queryResult = queryBuilder.query();

                books = new ArrayList<>();
                if (queryResult != null && !queryResult.isEmpty()) {
                    for (BookRecord bookRecord : queryResult) {
                        if (bookRecord.getCloudFileId() == null) {
                            books.add(bookRecord);
                        }
                    }
                }
            } catch (SQLException e) {
            }
        }
        refreshHelper();

        if (books == null) {
            books = new ArrayList<>();
        }
        return books;
    }

    private QuoteColor queryLastUsedQuoteColor() throws Exception {
        // Starts from the default colour and takes the colour of the newest quote by creation
        // date; no deleted filter is applied, so a soft-deleted quote still counts.
        QuoteColor quoteColor = QuoteColor.getDefaultColor();

        if (openHelper()) {
            try {
                final QueryBuilder<Quote, Long> quoteLongQueryBuilder =
                        ormLiteHelper.getDaoQuote().queryBuilder();
                quoteLongQueryBuilder.orderBy("creation_date",
                        false);
                final Quote quote = quoteLongQueryBuilder.queryForFirst();
                if (quote != null) {
                    quoteColor = quote.getQuoteColor();
                }
            } catch (SQLException e) {
            }
        }
        refreshHelper();

        return quoteColor;
    }

    public final boolean isCoverMissing(@NonNull BookRecord bookRecord) {
        // Reports a missing cover only for books with non-empty default cover parameters and a
        // cover record whose file is absent from disk; other books give false.
        if (bookRecord.getDefaultCoverParameters() != null && !bookRecord.getDefaultCoverParameters().isEmpty()) {
            if (bookRecord.getCoverPageFile() != null) {
                final File coverFile = new File(bookRecord.getCoverPageFile().getFullFilePath());
                return !coverFile.exists();
            }
        }
        return false;
    }

    private Boolean setLastActionDate(long bookId, long time) throws Exception {
        // The LastActionDateUpdateEvent goes out before the update runs; the sync trigger is sent
        // only after a successful update call, and the result tells whether any row changed.
        if (openHelper()) {
            try {
                final UpdateBuilderSyncWrapper<BookRecord, Long> updateBuilder =
                        ormLiteHelper.getDaoBook().updateBuilder();
                updateBuilder.where().idEq(bookId);
                updateBuilder.updateColumnValue("last_action_date", time);

                eventManager.getBookUpdateEventPublishSubject().onNext(new LastActionDateUpdateEvent(bookId, time));

                final int updateRows = updateBuilder.update();
                publishSyncTrigger();
                return updateRows > 0;
            } catch (SQLException e) {
            }
        }
        refreshHelper();

        return false;
    }

    private Boolean setBooksFinishedShelfDate(Set<Long> bookIds,
                                              @Nullable Long finishedShelfDate) throws Exception {
        // One update sets the date on all given ids; true when at least one row changed, with a
        // sync trigger, false on failure.
        if (openHelper()) {
            try {
                final UpdateBuilderSyncWrapper<BookRecord, Long> updateBuilder = ormLiteHelper.getDaoBook().updateBuilder();

                updateBuilder.where().in("id", bookIds);
                updateBuilder.updateColumnValue("on_finished_shelf_start_date", finishedShelfDate);
                final int updatedCount = updateBuilder.update();

                publishSyncTrigger();
                return updatedCount > 0;
            } catch (SQLException ignored) {
            }
        }
        refreshHelper();

        return false;
    }

    @Nullable
    public List<?> getSavedPoints(@NonNull SavedPointType savedPointType,
                                  long bookId,
                                  boolean includeDeleted) {
        // Loads bookmarks or quotes of one book ordered by position ascending; includeDeleted
        // false adds deleted = false. An unknown book or an SQLException leaves null, and callers
        // cast the wildcard list to the concrete type.
        List<?> result = null;
        if (openHelper()) {
            try {
                final QueryBuilder<?, Long> builder = savedPointType == SavedPointType.BOOKMARK ?
                        ormLiteHelper.getDaoBookmark().queryBuilder() :
                        ormLiteHelper.getDaoQuote().queryBuilder();
                final BookRecord bookRecord = getBookById(bookId);
                if (bookRecord != null) {
                    final Where<?, Long> where = builder.where().eq("book_id", bookRecord);

                    if (!includeDeleted) {
                        where.and().eq("deleted", false);
                    }

                    builder.orderBy("position", true);
                    result = builder.query();
                }
            } catch (SQLException ignored) {
            }
        }
        refreshHelper();

        return result;
    }

    private Long deleteSavedPointRecord(SavedPointType savedPointType, long savedPointId) throws Exception {
        // Returns the id when exactly one row was deleted, and null for any other count or error;
        // those failure paths skip the sync trigger and refreshHelper.
        if (openHelper()) {
            try {
                final DeleteBuilderSyncWrapper<?, Long> builder = savedPointType == SavedPointType.BOOKMARK ?
                        ormLiteHelper.getDaoBookmark().deleteBuilder() :
                        ormLiteHelper.getDaoQuote().deleteBuilder();
                builder.where().idEq(savedPointId);
                int updatedRowsCount = builder.delete();
                if (updatedRowsCount != 1) {
                    return null;
                }
            } catch (Exception ignored) {
                return null;
            }
        }

        publishSyncTrigger();

        refreshHelper();

        return savedPointId;
    }

    private Quote updateQuote(Quote quoteRecord) throws Exception {
        // The update count is not checked: the same object is returned unless an SQLException
        // occurs, which gives null.
        if (openHelper()) {
            try {
                ormLiteHelper.getDaoQuote().update(quoteRecord);
            } catch (SQLException ignored) {
                refreshHelper();
                return null;
            }
        }
        refreshHelper();

        return quoteRecord;
    }

    private Object updateQuotes(final List quotes) throws Exception {
        // Raw list cast element by element; no helper handling here because syncQuotes runs it
        // inside callBatchTasks, and the null return only satisfies the Callable.
        for (Object genericQuote : quotes) {
            ormLiteHelper.getDaoQuote().update((Quote) genericQuote);
        }
        return null;
    }

    private Bookmark updateBookmarkRecord(Bookmark bookmarkRecord) throws Exception {
        // Null when the update does not change exactly one row or throws; the sync trigger and
        // refreshHelper run only on success or when the helper could not open.
        if (openHelper()) {
            try {
                int updatedRowsCount = ormLiteHelper.getDaoBookmark().update(bookmarkRecord);
                if (updatedRowsCount != 1) {
                    return null;
                }
            } catch (Exception ignored) {
                return null;
            }
        } else {
            refreshHelper();
            return null;
        }
        publishSyncTrigger();
        refreshHelper();

        return bookmarkRecord;
    }

    private Object updateBookmarkRecords(final List bookmarks) throws Exception {
        // Writes each bookmark by id inside the batch started by syncBookmarks; the null return
        // only satisfies the Callable.
        for (Object genericBookmark : bookmarks) {
            ormLiteHelper.getDaoBookmark().update((Bookmark) genericBookmark);
        }
        return null;
    }

    /**
     * Selects which DAO, bookmark or quote, the saved-point operations use.
     */
    public enum SavedPointType {
        BOOKMARK, QUOTE
    }

    private Quote updateQuoteFieldsRecord(long quoteId, int position, int length,
                                          String quoteText, String commentText) throws Exception {
        // Rewrites position, length, text and comment and sets position_web to 0; on exactly one
        // updated row the quote is re-read so the caller gets the stored values, otherwise null.
        Quote result = null;
        if (openHelper()) {
            try {
                final UpdateBuilderSyncWrapper<Quote, Long> updateBuilder =
                        ormLiteHelper.getDaoQuote().updateBuilder();
                updateBuilder.where().idEq(quoteId);
                updateBuilder.updateColumnValue("position", position);
                updateBuilder.updateColumnValue("length", length);
                updateBuilder.updateColumnValue("selected_text", new SelectArg(quoteText));
                updateBuilder.updateColumnValue("user_comment", new SelectArg(commentText));
                updateBuilder.updateColumnValue("position_web", 0);
                final int count = updateBuilder.update();
                if (count == 1) {
                    result = ormLiteHelper.getDaoQuote().queryForId(quoteId);
                }
            } catch (SQLException ignored) {
            }
        }
        refreshHelper();

        publishSyncTrigger();

        return result;
    }

    public final void restoreQuote(Quote existingQuote, Quote quote) throws SQLException {
        // Only text and comment are copied before the DAO restore; the existing colour, position
        // and length stay.
        existingQuote.setSelectedText(quote.getSelectedText());
        existingQuote.setUserComment(quote.getUserComment());
        ormLiteHelper.getDaoQuote().restore(existingQuote);
    }

    public final void restoreBookmark(Bookmark existingBookmark, Bookmark bookmark) throws SQLException {
        // Copies chapter name and the ancient flag and calls restore; createBookmark does this for
        // any existing match, deleted or not.
        existingBookmark.setChapterName(bookmark.getChapterName());
        existingBookmark.setAncient(bookmark.isAncient());
        ormLiteHelper.getDaoBookmark().restore(existingBookmark);
    }

    @NonNull
    public static FileRecord createFileRecordWithSize(@NonNull File file, long size) {
        // Location is the path text before the last occurrence of the file name, extension the
        // lower-cased text after the last dot, and name the text before it. Example:
        // "/sd/Books/Dune.FB2" gives name "Dune", extension "fb2", location "/sd/Books/";
        // "a.tar.gz" gives "a.tar" and "gz".
        final String fileName = file.getName();
        final String fullPath = file.getPath();
        final String location = fullPath.substring(0,
                fullPath.lastIndexOf(fileName));
        final int extensionPoint = fileName.lastIndexOf(".");
        final String extension;
        // A dot at index 0, as in ".hidden", counts as no extension, so the whole file name
        // becomes the name.
        if (extensionPoint > 0) {
            extension = fileName.substring(extensionPoint + 1).toLowerCase();
        } else {
            extension = "";
        }

        final String name;

        if (extensionPoint > 0) {
            name = fileName.substring(0, extensionPoint);
        } else {
            name = fileName;
        }

        // New records start with the exists flag set to true.
        return new FileRecord(name, extension, location, size, true);
    }

    public boolean updateFileRecordLocationForId(@NonNull String newFileLocation, long fileId)
            throws SQLException {
        boolean updated = false;
        if (openHelper()) {
            // True only when exactly one row changed; an SQLException propagates to the caller.
            final UpdateBuilderSyncWrapper<FileRecord, Long> updateBuilder =
                    ormLiteHelper.getDaoFile().updateBuilder();
            updateBuilder.updateColumnValue("location", new SelectArg(newFileLocation)).where().idEq(fileId);
            final int updatedCount = updateBuilder.update();
            if (1 == updatedCount) {
                updated = true;
            }
            refreshHelper();
        }
        return updated;
    }

    /**
     * Находит и возвращает, если запись о файле на диске с заданным именем и
     * размером уже существует в базе
     */
    @Nullable
    @WorkerThread
    public final FileRecord findFileRecordByLocation(@NonNull String fileName,
                                                     @Nullable String fileLocation,
                                                     long fileSize) {
        // Excludes deleted file rows; a null or empty location and a negative size each drop their
        // criterion.
        return queryFileRecord(fileName, fileLocation, fileSize, false);
    }

    @Nullable
    @WorkerThread
    public final FileRecord queryFileRecord(@NonNull String fileName,
                                            @Nullable String fileLocation,
                                            long fileSize,
                                            boolean includeDeletedFiles) {
        // Builds an equality map from the criteria: name always, location when not empty, size
        // when zero or more, and deleted = false unless deleted rows are wanted. With several
        // matches the first row returned is used.
        FileRecord existingFileRecord = null;
        if (openHelper()) {
            try {
                final DaoSyncWrapper<FileRecord> fileRecordDao = ormLiteHelper.getDaoFile();

                final HashMap<String, Object> queryFields = new HashMap<>();
                queryFields.put("name", new SelectArg(fileName));

                if (!TextUtils.isEmpty(fileLocation)) {
                    queryFields.put("location", new SelectArg(fileLocation));
                }

                if (fileSize >= 0) {
                    queryFields.put("size", new SelectArg(fileSize));
                }

                if (!includeDeletedFiles) {
                    queryFields.put("deleted", new SelectArg(false));
                }
                final List<FileRecord> result = fileRecordDao.queryForFieldValues(queryFields);
                if (result != null && result.size() > 0) {
                    existingFileRecord = result.get(0);
                }
            } catch (SQLException e) {
            }
        }
        refreshHelper();

        return existingFileRecord;
    }

    @WorkerThread
    public final void updateAuthorsForBook(@NonNull BookRecord bookRecord,
                                           @Nullable List<String> authors) {

        // Each name is found or created as an author, repeats are dropped by Author equality,
        // authors already linked are removed by id, and the rest get new links. Example: names [A,
        // B, A] with B linked creates one link, for A.
        if (authors.size() > 0) {
            final String authorNamesList = authors.toString();
            final ArrayList<Author> matchingAuthors = new ArrayList<>();
            for (String authorName : authors) {
                final Author matchingAuthor = findOrCreateAuthor(authorName);
                if (matchingAuthor != null && !matchingAuthors.contains(matchingAuthor)) {
                    matchingAuthors.add(matchingAuthor);
                }
            }
            final List<Author> alreadyLinkedAuthors = getAuthorsForBook(bookRecord.getId());
            for (Author linkedAuthor : alreadyLinkedAuthors) {

                for (Iterator<Author> iterator = matchingAuthors.iterator(); iterator.hasNext();) {
                    Author matchingAuthor = iterator.next();
                    if (linkedAuthor.getId().equals(matchingAuthor.getId())) {

                        iterator.remove();
                    }
                }
            }
            if (matchingAuthors.size() > 0) {
                for (Author author : matchingAuthors) {
                    createAuthorBookLink(author, bookRecord);
                }
            }
        }
    }

    private Object deleteBooksBatch(Set bookSet) throws Exception {
        try {
            // Raw set cast element by element; a failing book rethrows, so the surrounding
            // callBatchTasks ends with the exception.
            for (Object bookAsObject : bookSet) {
                removeBook(((BookInfo) bookAsObject).getId());
            }
        } catch (Exception e) {
            final String deletionFailMessage = "removeBooks (callBatchTasks): failed to delete book: " +
                    e;
            throw e;
        }

        return null;
    }

    private Object removeAuthorLinksFromBook(long bookId, List authors) throws Exception {
        // Deletes the link for each author and book pair, then deletes authors left without links.
        final String authorNamesList = authors.toString();
        for (Object authorAsObject : authors) {
            final Author author = (Author) authorAsObject;
            final DeleteBuilder<AuthorBookLink, Long> linkDeleteBuilder =
                    ormLiteHelper.getDaoAuthorBookLink().deleteBuilder();
            linkDeleteBuilder.where().eq("book_id", bookId).
                    and().eq("author_id", author.getId());
            linkDeleteBuilder.delete();
            deleteAuthorIfUnused(author);
        }

        return null;
    }

    private Bookmark createBookmark(final long bookId,
                                    final int position,
                                    final String chapterName,
                                    final String pageNumber) throws Exception {
        Bookmark bookmark = null;
        // A bookmark at the same position is reused and restored with the new chapter name and
        // flag instead of inserting a duplicate; an unknown book or an SQLException gives null.
        if (openHelper()) {
            final BookRecord bookRecord = getBookById(bookId);
            if (bookRecord != null) {
                try {
                    Bookmark newBookmark = new Bookmark(bookRecord, position, chapterName, pageNumber);
                    final Bookmark existingBookmark = findExistingBookmark(bookRecord, newBookmark);
                    if (existingBookmark != null) {
                        restoreBookmark(existingBookmark, newBookmark);
                        newBookmark = existingBookmark;
                    } else {
                        ormLiteHelper.getDaoBookmark().create(newBookmark);
                    }
                    bookmark = newBookmark;
                } catch (SQLException ignored) {
                }
            }
        }
        refreshHelper();
        publishSyncTrigger();

        return bookmark;
    }

    public final void syncBookmarks(@NonNull List<Bookmark> newBookmarks, Long bookId) throws Exception {
        // Compares against non-deleted bookmarks; when changed, each incoming bookmark is written
        // with update inside one batch, matching rows by id, and a sync trigger follows.
        final List<Bookmark> currentBookmarks = (List<Bookmark>) getSavedPoints(SavedPointType.BOOKMARK, bookId, false);
        if (bookmarksChanged(currentBookmarks, newBookmarks)) {
            ormLiteHelper.getDaoBookmark().callBatchTasks(() -> updateBookmarks(newBookmarks));
            publishSyncTrigger();
        }
    }

    public final void syncQuotes(@NonNull List<Quote> newQuotes, Long bookId)
            throws Exception {
        // Compares against non-deleted quotes; when changed, each incoming quote is written with
        // update inside one batch, then a sync trigger follows.
        final List<Quote> currentQuotes = (List<Quote>) getSavedPoints(SavedPointType.QUOTE, bookId, false);
        if (quotesChanged(currentQuotes, newQuotes)) {
            ormLiteHelper.getDaoQuote().callBatchTasks(() -> saveQuotes(newQuotes));
            publishSyncTrigger();
        }
    }

    public Bookmark addBookmark(long bookId, int position, String chapterName, String pageNumber) {
        try {
            // Public entry that rethrows checked exceptions unchanged through sneakyThrow, so
            // callers need no throws clause.
            return createBookmark(bookId, position, chapterName, pageNumber);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public Quote addQuote(long bookId, QuoteColor quoteColor, int quotePosition, int length,
                          String selectedText, String userComment) {
        try {
            // Same sneakyThrow wrapper around createQuote.
            return createQuote(bookId, quoteColor, quotePosition, length, selectedText, userComment);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public Object unlinkAuthorsFromBook(long bookId, List authors) {
        try {
            // Callable body for removeAuthorLinks' batch; exceptions escape unchanged through
            // sneakyThrow.
            removeAuthorLinksFromBook(bookId, authors);
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public Object deleteBooks(Set bookSet) {
        try {
            // Callable body for removeBooks' batch; exceptions escape unchanged through
            // sneakyThrow.
            deleteBooksBatch(bookSet);
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public Long deleteSavedPoint(SavedPointType savedPointType, long savedPointId) {
        try {
            // Returns the deleted id or null, rethrowing unexpected errors unchanged.
            return deleteSavedPointRecord(savedPointType, savedPointId);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public Bookmark updateBookmark(Bookmark bookmarkRecord) {
        try {
            // Returns the bookmark or null, rethrowing unexpected errors unchanged.
            return updateBookmarkRecord(bookmarkRecord);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public Object updateBookmarks(List bookmarks) {
        try {
            // Callable body for syncBookmarks' batch.
            updateBookmarkRecords(bookmarks);
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public Quote updateQuoteFields(long quoteId, int position, int length,
                                   String quoteText, String commentText) {
        try {
            // Returns the re-read quote or null, rethrowing unexpected errors unchanged.
            return updateQuoteFieldsRecord(quoteId, position, length, quoteText, commentText);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public Quote saveQuote(Quote quoteRecord) {
        try {
            // Returns the quote or null, rethrowing unexpected errors unchanged.
            return updateQuote(quoteRecord);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public Object saveQuotes(List quotes) {
        try {
            // Callable body for syncQuotes' batch.
            updateQuotes(quotes);
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Пробрасывает проверяемое исключение без объявления в сигнатуре
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable is thrown as it is; the
        // RuntimeException return type lets callers write throw sneakyThrow(...) so the compiler
        // accepts the method as ending there.
        throw (T) thrown;
    }
}
