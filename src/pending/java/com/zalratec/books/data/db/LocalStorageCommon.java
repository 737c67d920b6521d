/*
 * Stores the app's local book library in a SQLite database through ORMLite DAOs. It covers book
 * rows with their book-file and cover-page file rows, authors joined to books by link rows,
 * bookmarks and quotes per book, a short search history per book, and reading-statistic rows. Most
 * methods bracket their work with openHelper and releaseHelper, which take the helper from a
 * shared holder and store it in the ormLiteHelper field. Nested calls, such as getBookById inside
 * removeBook, open and release again and reassign that field. Writes to synchronised data call the
 * inherited emitSyncTriggerEvent. Work runs on the caller's worker thread, inside RxJava
 * fromCallable sources, or in AsyncTasks that report back on the main thread, and most failures
 * come back as null, false or no change.
 */
package com.zalratec.books.data.db;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.util.LongSparseArray;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.zalratec.books.data.ICompletionEventListener;
import com.zalratec.books.data.ICompletionResultListener;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookListSortMode;
import com.zalratec.books.data.db.dao.BookDaoSyncWrapper;
import com.zalratec.books.data.db.dao.DaoSyncWrapper;
import com.zalratec.books.data.db.dao.DeleteBuilderSyncWrapper;
import com.zalratec.books.data.db.dao.UpdateBuilderSyncWrapper;
import com.zalratec.books.gui.adapters.viewholders.QuoteColor;
import com.zalratec.books.utils.TextUtils;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Extends SyncEntitiesStorage, which supplies emitSyncTriggerEvent. The methods below call it
 * after writes that other parts of the app may need to synchronise.
 */
public class LocalStorageCommon extends SyncEntitiesStorage {

    private final static String TAG = "LocalStorageCommon";

    /**
     * The application context. getAllBooks uses it because its callers pass no context of their
     * own.
     */
    @NonNull
    protected final Context appContext;

    /**
     * The shared source of ORMLiteHelper instances. openHelper and releaseHelper are the only
     * places that talk to it.
     */
    @NonNull
    private final OrmLiteHelperHolder ormLiteHelperHolder;

    /**
     * The helper currently in use. openHelper sets it and releaseHelper resets it from the holder.
     * A nested open and release can therefore replace it while an outer method is still working.
     */
    protected ORMLiteHelper ormLiteHelper;

    /**
     * Package-private. No helper is opened here, so ormLiteHelper stays null until the first
     * openHelper call.
     */
    LocalStorageCommon(@NonNull Context appContext,
                              @NonNull OrmLiteHelperHolder ormLiteHelperHolder) {
        this.appContext = appContext;
        this.ormLiteHelperHolder = ormLiteHelperHolder;
    }

    /**
     * Opens a helper for the given context with no matching release inside this method.
     * releaseActivity supplies that release, so the two calls are meant to be paired.
     */
    public void setActivity(@NonNull Context context) {
        openHelper(context);
    }

    /**
     * Gives back the helper taken by setActivity.
     */
    public void releaseActivity() {
        releaseHelper();
    }

    /**
     * Builds a FileRecord from the file's name, extension, directory and current length, then
     * wraps it in a new BookRecord with no third value. createBookRecord then either revives a
     * stored book whose file has the same name and size, or inserts this one. Returns null when no
     * helper is available, on an SQL error, or when the matching file row belongs to zero or
     * several books.
     */
    @Nullable
    @WorkerThread
    public BookRecord addBook(Context context, @NonNull String title,
                                                  @NonNull File bookFile) {
        FileRecord fileRecord = createFileRecord(bookFile);
        BookRecord bookRecord = new BookRecord(title, fileRecord, null);

        return createBookRecord(context, bookRecord);
    }

    /**
     * Runs every removal inside one callBatchTasks call on the book DAO, so the deletes go through
     * ORMLite as a single batch. An exception from any book stops the remaining books and is
     * caught here. releaseHelper runs whether or not openHelper succeeded.
     */
    @WorkerThread
    public void removeBooks(Context context, @NonNull Set<BookInfo> books) {
        if (openHelper(context)) {
            try {
                ormLiteHelper.getBookDao().callBatchTasks(
                        () -> removeBooksBatch(books, context));
            } catch (Exception e) {
                StringBuilder msg = new StringBuilder()
                        .append("removeBooks: failed to delete book: ")
                        .append(e);
            }
        }

        releaseHelper();
    }

    /**
     * The Callable body for callBatchTasks, which is why it returns null. Each element is cast to
     * BookInfo, and only its id is used.
     */
    private Object removeBooksBatch(Set<?> books, Context context) throws Exception {
        try {
            for (Object itemObject : books) {
                BookInfo item = (BookInfo) itemObject;
                // removeBook opens and releases the helper again and looks the id up afresh. Its
                // boolean result is not checked, so an id with no stored book is skipped silently.
                removeBook(context, item.getId());
            }
        } catch (Exception e) {
            StringBuilder msg = new StringBuilder()
                    .append("removeBooks (callBatchTasks): failed to delete book: ")
                    .append(e);
            // Rethrowing lets callBatchTasks see the failure and stop the batch, and the exception
            // then reaches removeBooks' catch block.
            throw (e);
        }
        return null;
    }

    /**
     * Looks the book up by id and hands it to removeBookRecord. Returns false when no helper is
     * available or no row has that id.
     */
    @WorkerThread
    public boolean removeBook(Context context, long bookId) {
        boolean bookRemoved = false;

        if (openHelper(context)) {
            BookRecord bookRecord = getBookById(context, bookId);
            if (bookRecord != null) {
                bookRemoved = removeBookRecord(context, bookRecord);
            }

            releaseHelper();
        }

        return bookRemoved;
    }

    /**
     * Deletes a book and everything attached to it, in this order: bookmarks, quotes, author links
     * and authors left without books, the cover file row, the book file row, and finally the book
     * row. The result is true only when deleteById reports exactly one row. An exception ends the
     * sequence where it happens, and steps already run are not rolled back here.
     */
    @WorkerThread
    final boolean removeBookRecord(Context context, @NonNull BookRecord book) {
        boolean result = false;

        try {
            // One timestamp is taken and passed to each sync-wrapped delete, so the bookmark,
            // quote and book deletions all carry the same time.
            final long currentTime = System.currentTimeMillis();
            DeleteBuilderSyncWrapper<Bookmark, Long> deleteBookmarkBuilder =
                    ormLiteHelper.getBookmarkDao().deleteBuilder();
            // Matches every bookmark of this book, whether or not it is already flagged deleted.
            deleteBookmarkBuilder.where().eq("book_id", book.getId());
            deleteBookmarkBuilder.delete(currentTime);

            DeleteBuilderSyncWrapper<Quote, Long> deleteQuoteBuilder =
                    ormLiteHelper.getQuoteDao().deleteBuilder();
            deleteQuoteBuilder.where().eq("book_id", book.getId());
            deleteQuoteBuilder.delete(currentTime);

            // Reads the author list before any links are removed, because the join in
            // getAuthorsForBook depends on those link rows.
            List<Author> authors = getAuthorsForBook(context, book.getId());
            for (Author author : authors) {
                // delete book - author link
                DeleteBuilder<AuthorBookLink, Long> deleteBuilder =
                        ormLiteHelper.getAuthorBookLinkDao().deleteBuilder();
                // Filters on both author and book, so only this book's link is deleted and the
                // author's links to other books stay.
                Where<AuthorBookLink, Long> linkWhere = deleteBuilder.where();
                linkWhere.eq("author_id", author.getId());
                linkWhere.and();
                linkWhere.eq("book_id", book.getId());
                int deletedCount = deleteBuilder.delete();
                StringBuilder msg = new StringBuilder()
                        .append("Deleted book-author link record (")
                        .append(deletedCount)
                        .append(")");

                // delete author (if not used)
                removeAuthorIfUnused(author);
            }

            // A book may have no cover page. Only the book file row is removed unconditionally.
            if (book.getCoverPageFile() != null) {
                removeFile(context, book.getCoverPageFile());
            }

            // Deletes only the FileRecord row through the file DAO. This method does not touch the
            // file on disk.
            removeFile(context, book.getFile());

            // Uses the sync-wrapped deleteById with the shared timestamp, the same as the bookmark
            // and quote deletes above.
            int deletedRecordCount =
                    ormLiteHelper
                            .getBookDao()
                            .deleteById(book.getId(), currentTime);
            // A count other than one, such as zero for an id that is already gone, makes the
            // result false.
            result = deletedRecordCount == 1;

            if (!result) {
                StringBuilder msg = new StringBuilder()
                        .append("Warning! Deleted records count = ")
                        .append(deletedRecordCount)
                        .append(" ( book id = ")
                        .append(book.getId())
                        .append(") for book: ")
                        .append(book.getTitle());
            }
        } catch (Exception e) {
        }

        if (!result) {
            StringBuilder msg = new StringBuilder()
                    .append("Failed to remove book: ")
                    .append(book);
        }

        // Fires even when the removal failed, as well as after the author checks that fire their
        // own triggers.
        emitSyncTriggerEvent();
        return result;
    }

    /**
     * Synchronized, so two metadata updates on the same instance cannot interleave. It writes the
     * read state first. It then compares the incoming bookmarks and quotes with the stored
     * non-deleted ones. If any incoming item differs or is missing, the whole incoming list of
     * that kind is written with update, which ORMLite matches by id. Any exception ends the method
     * silently, and the read-state update may already have been written by then.
     */
    @WorkerThread
    public synchronized void updateBookMetadata(@NonNull Context context, long bookId,
                                                       int position,
                                                       int lastReadPageEndPosition,
                                                       long lastActionDate, int metadataVersion,
                                                       @NonNull List<Bookmark> bookmarks,
                                                       @NonNull List<Quote> quotes) {
        if (openHelper(context)) {
            try {
                // Runs before any comparison, so position, end position, last action date and
                // metadata version are written even when nothing else changes.
                updateBookReadStateWithMetadata(context, bookId, position,
                        lastReadPageEndPosition, lastActionDate, metadataVersion);

                // Save updated bookmarks (with differences)
                boolean saveBookmarks = false;
                // Excludes deleted points and is ordered by position. A null result (book missing
                // or no helper) skips both the comparison and the save.
                List<Bookmark> savedBookmarks = (List<Bookmark>)
                        getSavedPoints(context, SavedPointType.BOOKMARK, bookId, false);
                if (savedBookmarks != null && bookmarks != null) {
                    // Create map for quick search of bookmark
                    LongSparseArray<Bookmark> existingBookmarkMap = new LongSparseArray<>();
                    for (Bookmark bookmark : savedBookmarks) {
                        existingBookmarkMap.put(bookmark.getId(), bookmark);
                    }

                    // Compare incoming bookmarks and local saved bookmarks
                    for (Bookmark bookmark : bookmarks) {
                        Bookmark existingBookmark =
                                existingBookmarkMap.get(bookmark.getId());

                        // Starts as true so that an id missing from the stored map forces a save.
                        // Example: stored ids {4, 7}, incoming {4, 9}. Id 4 matches on every field
                        // and the flag drops back to false. Id 9 is not found, the flag stays
                        // true, the loop breaks, and both incoming bookmarks are written.
                        saveBookmarks = true; // if not found
                        if (existingBookmark != null) {
                            saveBookmarks = false;

                            // The chapter name is compared only when the incoming one is non-null.
                            // Otherwise the checks go on to page number and then position, both
                            // compared with equals.
                            if (bookmark.getChapterName() != null &&
                                    !bookmark.getChapterName()
                                            .equals(existingBookmark.getChapterName())) {
                                saveBookmarks = true;
                            } else if (!bookmark.getPageNumber()
                                    .equals(existingBookmark.getPageNumber())) {
                                saveBookmarks = true;
                            } else if (!bookmark.getPosition()
                                    .equals(existingBookmark.getPosition())) {
                                saveBookmarks = true;
                            } else if (!bookmark.getPageNumber()
                                    .equals(existingBookmark.getPageNumber())) {
                                saveBookmarks = true;
                            } else if (!bookmark.getPosition()
                                    .equals(existingBookmark.getPosition())) {
                                saveBookmarks = true;
                            }
                        }

                        // Stop checking
                        if (saveBookmarks) {
                            // The first difference decides, so the remaining incoming items are
                            // not examined.
                            break;
                        }
                    }
                }

                // An empty incoming list never sets the flag, so nothing is written and no trigger
                // fires.
                if (saveBookmarks) {
                    // All incoming bookmarks are written, not only the ones that differ, inside
                    // one batch on the bookmark DAO.
                    ormLiteHelper.getBookmarkDao().callBatchTasks(
                            () -> updateBookmarksBatch(bookmarks));
                    emitSyncTriggerEvent();
                }

                // Save updated quotes (with differences)
                boolean saveQuotes = false;
                // The same comparison for quotes, against the stored non-deleted quotes of the
                // book.
                List<Quote> savedQuotes = (List<Quote>)
                        getSavedPoints(context, SavedPointType.QUOTE, bookId, false);
                if (savedQuotes != null && quotes != null) {
                    // Create map for quick search of quote
                    LongSparseArray<Quote> existingQuoteMap = new LongSparseArray<>();
                    for (Quote quote : savedQuotes) {
                        existingQuoteMap.put(quote.getId(), quote);
                    }

                    // Compare incoming quotes and local saved quotes
                    for (Quote quote : quotes) {
                        Quote existingQuote = existingQuoteMap.get(quote.getId());

                        saveQuotes = true; // if not found
                        if (existingQuote != null) {
                            saveQuotes = false;

                            // Selected text and user comment are compared with equals. Start and
                            // end positions are compared with !=.
                            if (!quote.getSelectedText().equals(existingQuote.getSelectedText())) {
                                saveQuotes = true;
                            } else if (quote.getPosition() != existingQuote.getPosition()) {
                                saveQuotes = true;
                            } else if (!quote.getUserComment().equals
                                    (existingQuote.getUserComment())) {
                                saveQuotes = true;
                            } else if (quote.getEndPosition() != existingQuote.getEndPosition()) {
                                saveQuotes = true;
                            }
                        }

                        // Stop checking
                        if (saveQuotes) {
                            break;
                        }
                    }
                }

                // As for bookmarks, one difference causes every incoming quote to be written in a
                // batch, and then a sync trigger fires.
                if (saveQuotes) {
                    ormLiteHelper.getQuoteDao().callBatchTasks(
                            () -> updateQuotesBatch(quotes));
                    emitSyncTriggerEvent();
                }
            } catch (Exception e) {
            }


        }

        // Runs whether or not openHelper succeeded.
        releaseHelper();
    }

    /**
     * The callBatchTasks body for bookmarks. It returns null as the Callable result, and the first
     * failing update ends the loop and propagates to updateBookMetadata.
     */
    private Object updateBookmarksBatch(List<Bookmark> items) throws Exception {
        for (Bookmark bookmark : items) {
            ormLiteHelper.getBookmarkDao().update(bookmark);
        }
        return null;
    }

    /**
     * The quote counterpart of updateBookmarksBatch, with the same per-item update and the same
     * failure behaviour.
     */
    private Object updateQuotesBatch(List<Quote> items) throws Exception {
        for (Quote quote : items) {
            ormLiteHelper.getQuoteDao().update(quote);
        }
        return null;
    }

    /**
     * Synchronized. It first decides whether any book column changed, and if so writes only the
     * supplied values. It then reconciles authors: links to authors missing from the new list are
     * removed, and names not yet linked are added. The author step runs whether or not the book
     * columns changed. Any SQLException ends the method silently.
     */
    @WorkerThread
    public synchronized void updateBookInfo(Context context, long bookId, @Nullable String title,
                                            @Nullable List<String> authors,
                                            @Nullable File coverPage, int maxReadPosition,
                                            boolean updateAuthors,
                                            boolean useBookInfoFromFile,
                                            boolean clearCoverImageOnImportMode) {
        if (openHelper(context)) {
            try {
                FileRecord oldCoverPage = null;

                List<String> newAuthorList = null;
                if (authors != null) {
                    // A copy, because the matching loop below removes names from it. After
                    // matching, it holds only the names that are not linked yet.
                    newAuthorList = new ArrayList<>(authors);
                }

                StringBuilder msg = new StringBuilder()
                        .append("updateBookInfo(")
                        .append(bookId)
                        .append("): ")
                        .append(title)
                        .append(authors != null ? ("; " + authors.toString()) : "")
                        .append("; maxReadPosition = ")
                        .append(maxReadPosition)
                        .append(coverPage == null ? "" : ("; coverPage = " + coverPage.getPath()));

                BookRecord bookRecord = getBookById(context, bookId);

                if (bookRecord != null) {
                    // Example: stored title "A", no cover, max read position 120, flag true. A
                    // call with title "A", no cover, max 0 and flag true finds no change. With max
                    // 150 it finds a change. A null title always counts as changed, because
                    // equals(null) is false.
                    boolean bookRecordUpdated =
                            !bookRecord.getTitle().equals(title) ||
                                    (coverPage != null &&
                                            (bookRecord.getCoverPageFile() == null ||
                                                    !bookRecord.getCoverPageFile()
                                                            .getFullFilePath()
                                                            .equals(coverPage.getPath())
                                            )
                                    ) ||
                                    (maxReadPosition > 0 &&
                                            bookRecord.getMaxReadPosition() != maxReadPosition) ||
                                    bookRecord.isUseBookInfoFromFile() != useBookInfoFromFile;

                    if (bookRecordUpdated) {
                        // Only a title change fires a sync trigger. Cover, position or flag
                        // changes alone do not.
                        if (!bookRecord.getTitle().equals(title)) {
                            emitSyncTriggerEvent();
                        }

                        UpdateBuilderSyncWrapper<BookRecord, Long> updateBuilder =
                                ormLiteHelper
                                        .getBookDao()
                                        .updateBuilder();
                        // Limits the update to this one book row.
                        updateBuilder.where().idEq(bookId);

                        // Wrapped in SelectArg, so the title is sent as a bound parameter. A null
                        // title leaves the column as it is.
                        if (title != null) {
                            updateBuilder.updateColumnValue("title",
                                    new SelectArg(title));
                        }
                        // This update can only clear the flag. Passing true leaves the stored
                        // value unchanged, even when it is false.
                        if (!useBookInfoFromFile) {
                            updateBuilder.updateColumnValue(
                                    "use_book_info_from_file", false);
                        }
                        if (coverPage != null) {
                            // Remembers the previous cover row so that import mode can delete it
                            // after the book points at the new one.
                            oldCoverPage = bookRecord.getCoverPageFile();
                            // Reuses a file row with the same name, location, extension and exists
                            // flag, or inserts a new one. A null result leaves the cover column
                            // unchanged.
                            FileRecord coverPageFileRecord = getOrCreateFileRecord(context,
                                    coverPage);
                            if (coverPageFileRecord != null) {
                                updateBuilder.updateColumnValue("cover_page",
                                        coverPageFileRecord);
                            }
                        }

                        // Zero or a negative value means keep the stored maximum, matching the
                        // change test above.
                        if (maxReadPosition > 0) {
                            updateBuilder.updateColumnValue("max_read_position",
                                    maxReadPosition);
                        }

                        // Runs the update only when at least one of the inputs that set a column
                        // was given.
                        if (title != null || coverPage != null || maxReadPosition > 0
                                || !useBookInfoFromFile) {
                            msg = new StringBuilder()
                                    .append("updateBookInfo.update(")
                                    .append(bookId)
                                    .append("): ")
                                    .append(title)
                                    .append("; maxReadPosition = ")
                                    .append(maxReadPosition)
                                    .append(coverPage == null ? "" :
                                            ("; coverPage = " + coverPage.getPath()));

                            updateBuilder.update();
                        }

                        // In import mode the old cover's file row is deleted once the book has
                        // been repointed. A failure here is ignored and the update stands.
                        if (clearCoverImageOnImportMode && oldCoverPage != null) {
                            try {
                                ormLiteHelper
                                        .getFileDao()
                                        .delete(oldCoverPage);
                            } catch (SQLException e) {
                            }
                        }
                    }

                    // Example: linked authors [Ann, Bob], new list [Bob, Cy]. Ann has no match and
                    // is queued for unlinking. Bob matches and is taken out of the copy, which
                    // leaves [Cy] to be added below.
                    if (updateAuthors && authors != null) {
                        List<Author> existingAuthors = getAuthorsForBook(context, bookId);
                        boolean equalAuthorFound;
                        List<Author> deletedOldAuthors = new ArrayList<>();
                        for (Author oldAuthor : existingAuthors) {
                            equalAuthorFound = false;
                            Iterator<String> iterator = newAuthorList.iterator();
                            while (iterator.hasNext()) {
                                String newAuthor = iterator.next();
                                if (oldAuthor.getName().equals(newAuthor)) {
                                    equalAuthorFound = true;
                                    // Removing the matched name means each new name can satisfy
                                    // only one existing author.
                                    iterator.remove();
                                    break;
                                }
                            }

                            if (!equalAuthorFound) {
                                deletedOldAuthors.add(oldAuthor);
                            }
                        }

                        // All stale links are removed in one batch on the link DAO. A failure only
                        // builds a message, and the adding step below still runs.
                        if (deletedOldAuthors.size() > 0) {
                            try {
                                ormLiteHelper.getAuthorBookLinkDao().callBatchTasks(
                                        () -> removeAuthorLinks(bookId, deletedOldAuthors));
                            } catch (Exception e) {
                                StringBuilder authorLog = new StringBuilder()
                                        .append("Failed to delete authors linked to book (")
                                        .append(deletedOldAuthors.toString())
                                        .append(")");
                            }
                        }
                    }

                    // Runs whenever authors is non-null, even when updateAuthors is false. In that
                    // case the copy still holds every name, and addAuthorsForBook skips the ones
                    // that are already linked.
                    if (newAuthorList != null && newAuthorList.size() > 0) {
                        addAuthorsForBook(context, bookRecord, newAuthorList);
                    }
                }
            } catch (SQLException e) {
            }
        }

        releaseHelper();
    }

    /**
     * Retitles every book whose file row has this name and clears its use_book_info_from_file
     * flag, in one raw SQL statement with bound parameters. createFileRecord stores names without
     * the extension, so fileName must be given without one too. The statement goes straight to the
     * writable database, bypassing the sync-wrapped DAOs, and no sync trigger fires.
     */
    @WorkerThread
    public synchronized void updateBookTitleByFileName(Context context,
                                                              @NonNull String fileName,
                                                              @NonNull String title) {
        if (openHelper(context)) {
            String sql = "UPDATE books SET title = ?, use_book_info_from_file = 0  WHERE file IN "
                    + "(SELECT + id FROM files WHERE name = ?);";

            Object[] params = new String[] {title, fileName};
            ormLiteHelper.getWritableDatabase().execSQL(sql, params);
        }

        releaseHelper();
    }


    /**
     * Replace file for book record
     * @param context - context
     * @param bookId - DB record id
     * @param path - file path
     * @param callback - completion listener (with result)
     */
    @MainThread
    @Deprecated
    public void replaceFile(Context context, long bookId, @NonNull String path,
                            @NonNull ICompletionResultListener<Boolean> callback) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected final Boolean doInBackground(Void... params) {
                // Resolves to the three-argument overload below, not to this method.
                return replaceFile(context, bookId, path);
            }

            @Override
            protected final void onPostExecute(@Nullable Boolean result) {
                // Delivers the result even when it is false. It is never null here, because the
                // worker overload returns a primitive boolean.
                callback.onComplete(result);
            }
        }.execute();
    }

    /**
     * Replace file for book record
     * @param context - context
     * @param bookId - DB record id
     * @param path - file path
     */
    @WorkerThread
    public boolean replaceFile(Context context, long bookId, @NonNull String path) {
        boolean result = false;
        if (openHelper(context)) {
            try {
                BookRecord existingBookRecord = getBookById(context, bookId);
                // Built before the book lookup. Only its location is used, which is the path up to
                // and including the last separator.
                FileRecord fileRecord = createFileRecord(new File(path));

                if (existingBookRecord != null) {
                    UpdateBuilderSyncWrapper<FileRecord, Long> updateBuilder =
                            ormLiteHelper
                                    .getFileDao()
                                    .updateBuilder();
                    updateBuilder.updateColumnValue("location", fileRecord.getLocation())
                            .where().idEq(existingBookRecord.getFile().getId());
                    result = updateBuilder.update() == 1;
                }
            } catch (SQLException e) {
            }
        }

        releaseHelper();
        return result;
    }

    /**
     * The callBatchTasks body used by updateBookInfo. For each author it deletes the link to this
     * book, then deletes the author if no links remain. It returns null as the Callable result.
     */
    private Object removeAuthorLinks(long bookId, List<Author> deletedOldAuthors)
            throws Exception {

        StringBuilder log = new StringBuilder()
                .append("deleteAuthorsLinkedToBook (")
                .append(bookId)
                .append("): ")
                .append(deletedOldAuthors.toString());

        for (Author deletedAuthor : deletedOldAuthors) {
            // delete book - author link
            DeleteBuilder<AuthorBookLink, Long> deleteBuilder =
                    ormLiteHelper.getAuthorBookLinkDao().deleteBuilder();
            Where<AuthorBookLink, Long> linkWhere = deleteBuilder.where();
            // Filters on both book and author, so the author's links to other books are kept.
            linkWhere.eq("book_id", bookId);
            linkWhere.and();
            linkWhere.eq("author_id", deletedAuthor.getId());
            int deletedCount = deleteBuilder.delete();
            StringBuilder msg = new StringBuilder()
                    .append("Deleted link to author ")
                    .append(deletedAuthor.getName())
                    .append(" (")
                    .append(deletedCount)
                    .append(")");

            // delete author (if not used)
            removeAuthorIfUnused(deletedAuthor);
        }

        return null;
    }

    /**
     * Deletes the author row only when no link row still points at it. It does not open a helper
     * itself, so it relies on the caller's ormLiteHelper. A sync trigger fires whether or not
     * anything was deleted.
     */
    @WorkerThread
    private void removeAuthorIfUnused(@NonNull Author author) {
        try {
            QueryBuilder<AuthorBookLink, Long> queryBuilder =
                    ormLiteHelper
                            .getAuthorBookLinkDao()
                            .queryBuilder();
            // The eq condition is attached to queryBuilder, so query() below returns only this
            // author's links.
            Where<AuthorBookLink, Long> where =
                    queryBuilder
                            .where()
                            .eq("author_id", author.getId());
            List<AuthorBookLink> links = queryBuilder.query();

            if (links.size() == 0) {
                // delete author
                int deletedCount =
                        ormLiteHelper
                                .getAuthorDao()
                                .delete(author);
                StringBuilder msg = new StringBuilder()
                        .append("Deleted author record (")
                        .append(deletedCount)
                        .append("): ")
                        .append(author.getName());
            }
        } catch (SQLException e) {
            // Unlike most handlers here, this one prints the stack trace. The sync trigger below
            // still fires.
            e.printStackTrace();
        }

        emitSyncTriggerEvent();
    }

    /**
     * Resolves each name to an Author row, creating missing ones. It then drops any author already
     * linked to the book, comparing by id, and links the rest. Example: names [Ann, Bob] with Ann
     * already linked create exactly one new link, to Bob.
     */
    @WorkerThread
    protected void addAuthorsForBook(@NonNull Context context, @NonNull BookRecord bookRecord,
                                     @Nullable List<String> authors) {
        if (authors != null && authors.size() > 0) {
            StringBuilder sb = new StringBuilder()
                    .append("addAuthorsForBook: ")
                    .append(authors.toString());

            // add authors for book
            List<Author> authorsForAdding = new ArrayList<>();
            for (String authorName : authors) {
                Author author = getOrCreateAuthor(context, authorName);
                // Skips null authors and authors already queued, which relies on Author's equals.
                if (author != null && !authorsForAdding.contains(author)) {
                    authorsForAdding.add(author);
                }
            }

            List<Author> linkedAuthors = getAuthorsForBook(context, bookRecord.getId());
            for (Author linkedAuthor : linkedAuthors) {
                Iterator<Author> iterator = authorsForAdding.iterator();
                while (iterator.hasNext()) {
                    Author author = iterator.next();
                    // Compares ids, so a stored author counts as linked even when it is a
                    // different object from the one just looked up.
                    if (linkedAuthor.getId().equals(author.getId())) {
                        iterator.remove();
                    }
                }
            }

            for (Author newAuthorLink : authorsForAdding) {
                // The returned link is not checked, and a failed insert yields null.
                AuthorBookLink link = linkAuthorToBook(context, newAuthorLink, bookRecord);
            }
        }
    }

    /**
     * Joins Author to AuthorBookLink, filtered on book_id, through ORMLite's join on their foreign
     * field, which adds the link builder's where clause to the query. Returns an empty list when
     * the book has no authors, and null when no helper is available or the query fails.
     */
    public List<Author> getAuthorsForBook(Context context, long bookId) {
        List<Author> queryResults = null;
        if (openHelper(context)) {
            try {
                QueryBuilder<AuthorBookLink, Long> authorBookLinkLongQueryBuilder =
                        ormLiteHelper
                                .getAuthorBookLinkDao()
                                .queryBuilder();
                QueryBuilder<Author, Long> authorLongQueryBuilder =
                        ormLiteHelper.getAuthorDao().queryBuilder();

                Where<AuthorBookLink, Long> where =
                        authorBookLinkLongQueryBuilder
                                .where()
                                .eq("book_id", bookId);

                queryResults =
                        authorLongQueryBuilder
                                .join(authorBookLinkLongQueryBuilder)
                                .query();
            } catch (SQLException e) {
            }
        }

        releaseHelper();

        return queryResults;
    }

    /**
     * Returns the whole stored history of the book, newest first. The list stays short because
     * addSearchHistory keeps at most five entries per book; no limit is applied here. Null means
     * no helper, no such book, or an SQL error.
     */
    @Nullable
    public List<BookSearchHistory> getLimitedSearchHistoryForBook(Context context, long bookId) {
        List<BookSearchHistory> books = null;

        if (openHelper(context)) {
            try {
                books = getSearchHistory(bookId);
            } catch (SQLException e) {
            }
        }

        releaseHelper();
        return books;
    }

    /**
     * Does not open or release the helper, so callers must hold one. Returns null when the book id
     * has no row.
     */
    private List<BookSearchHistory> getSearchHistory(@NonNull Long bookId) throws SQLException {
        BookRecord bookRecord = ormLiteHelper.getBookDao().queryForId(bookId);
        if (bookRecord == null) {
            return null;
        }

        // Sorted by search_date descending, so the most recent search comes first.
        return ormLiteHelper
                .getBookSearchHistoryDao()
                .queryBuilder()
                .orderBy("search_date", false)
                .where()
                .eq("books", bookRecord)
                .query();
    }

    /**
     * Nothing runs until subscription, and then it runs on whatever scheduler the subscriber
     * chooses. In RxJava 2 a null from the callable reaches the subscriber as a
     * NullPointerException error.
     */
    final Observable<Quote> addQuoteAsync(@NonNull Context context,
                                                                  @NonNull QuoteColor color,
                                                                  long bookId, int position,
                                                                  int endPosition,
                                                                  @NonNull String selectedText,
                                                                  @Nullable String comment) {
        return Observable.fromCallable(() -> {
            return addQuote(context, bookId, color, position, endPosition, selectedText, comment);
        });
    }

    /**
     * Treats a quote with the same book, position and length as the same quote. Such a quote is
     * revived and refreshed in place instead of duplicated. Returns null when no helper is
     * available or the book is missing.
     */
    private Quote addQuote(Context context, long bookId, QuoteColor color, int position,
                                                    int endPosition, String selectedText,
                                                    String comment) throws Exception {
        Quote quoteRecord = null;

        if (openHelper(context)) {
            BookRecord bookRecord = getBookById(context, bookId);
            if (bookRecord != null) {
                quoteRecord = new Quote(bookRecord, color, position, endPosition,
                        selectedText, comment);
                try {
                    // Looks up an existing quote, including soft-deleted ones, by book id, start
                    // position and the "length" column. updateQuote writes the end position into
                    // that same column.
                    Quote existingQuote =
                            (Quote) ormLiteHelper.getDao(Quote.class)
                                    .queryBuilder()
                                    .where()
                                    .eq("book_id", bookRecord.getId())
                                    .and()
                                    .eq("position", quoteRecord.getPosition())
                                    .and()
                                    .eq("length", quoteRecord.getLength())
                                    .queryForFirst();

                    // Only the deleted flag, creation date, text and comment are refreshed. The
                    // stored colour is kept, and the colour passed in is not applied.
                    if (existingQuote != null) {
                        existingQuote.setDeleted(false);
                        existingQuote.setCreationDate(System.currentTimeMillis());
                        existingQuote.setSelectedText(quoteRecord.getSelectedText());
                        existingQuote.setUserComment(quoteRecord.getUserComment());
                        ormLiteHelper.getQuoteDao().update(existingQuote);
                        quoteRecord = existingQuote;
                    } else {
                        ormLiteHelper.getQuoteDao().create(quoteRecord);
                    }
                } catch (SQLException e) {
                }
            }
        }

        releaseHelper();

        // Fires whether or not a row was written.
        emitSyncTriggerEvent();
        // Returns the stored object: the existing row when one was reused, otherwise the new
        // one.
        return quoteRecord;
    }

    /**
     * Deferred like addQuoteAsync. A null bookmark (book missing or failure) surfaces as an error
     * to the subscriber.
     */
    final Observable<Bookmark> addBookmarkAsync(Context context, long bookId,
                                                                    int bookPosition,
                                                                    @NonNull String chapterName,
                                                                    @NonNull String pageNumber) {
        return Observable.fromCallable(() ->
                addBookmark(context, bookId, bookPosition, chapterName, pageNumber));
    }

    /**
     * A bookmark at the same book position as an existing one revives that row instead of adding a
     * second. Returns null when no helper is available, the book is missing, or an SQL error
     * occurs.
     */
    private Bookmark addBookmark(Context context, long bookId,
                                                      int bookPosition, String chapterName,
                                                      String pageNumber) throws Exception {
        Bookmark bookmark = null;

        if (openHelper(context)) {
            BookRecord bookRecord = getBookById(context, bookId);
            if (bookRecord != null) {
                try {
                    Bookmark newBookmark = new Bookmark(bookRecord, bookPosition, chapterName, pageNumber);
                    Bookmark existingBookmark =
                            (Bookmark) ormLiteHelper.getDao(Bookmark.class)
                                    .queryBuilder()
                                    .where()
                                    .eq("book_id", bookRecord.getId())
                                    .and()
                                    .eq("position", newBookmark.getPosition())
                                    .queryForFirst();

                    // The existing row gets the new chapter name and ancient flag, but keeps its
                    // stored page number.
                    if (existingBookmark != null) {
                        existingBookmark.setDeleted(false);
                        existingBookmark.setCreationDate(System.currentTimeMillis());
                        existingBookmark.setChapterName(newBookmark.getChapterName());
                        existingBookmark.setAncient(newBookmark.isAncient());

                        ormLiteHelper.getBookmarkDao().update(existingBookmark);
                        bookmark = existingBookmark;
                    } else {
                        ormLiteHelper.getBookmarkDao().create(newBookmark);
                        bookmark = newBookmark;
                    }
                } catch (SQLException e) {
                }
            }
        }

        releaseHelper();

        emitSyncTriggerEvent();
        return bookmark;
    }

    /**
     * Emits the same bookmark object back when the update succeeds.
     */
    final Observable<Bookmark> updateBookmarkAsync(@NonNull Context context,
                                                                       @NonNull Bookmark bookmark) {
        return Observable.fromCallable(() -> updateBookmark(context, bookmark));
    }

    /**
     * Writes the whole bookmark row by its id. Returns the bookmark only when exactly one row
     * changed, and the sync trigger fires only then. Each path releases the helper exactly once.
     */
    private Bookmark updateBookmark(Context context,
                                                         Bookmark bookmark) throws Exception {
        if (openHelper(context)) {
            int result;
            try {
                result = ormLiteHelper.getBookmarkDao().update(bookmark);
            } catch (Exception e) {
                releaseHelper();
                return null;
            }
            if (result != 1) {
                releaseHelper();
                return null;
            }
        } else {
            releaseHelper();
            return null;
        }

        emitSyncTriggerEvent();
        releaseHelper();
        return bookmark;
    }

    /**
     * Emits the deleted id. A delete that removes no row, or more than one, becomes an error to
     * the subscriber, because the callable returns null.
     */
    final Observable<Long> deleteSavedPointAsync(@NonNull Context context,
                                                                         @NonNull SavedPointType
                                                                                 savedPointType,
                                                                         long id) {
        return Observable.fromCallable(() ->  deleteSavedPoint(context, savedPointType, id));
    }

    /**
     * Picks the bookmark or quote DAO from the enum and deletes by primary key. Unlike
     * removeBookRecord, it calls the delete builder without a timestamp.
     */
    private Long deleteSavedPoint(Context context,
                                                           SavedPointType savedPointType,
                                                           long id) throws Exception {
        if (openHelper(context)) {
            try {
                DeleteBuilderSyncWrapper deleteBuilder =
                        savedPointType == SavedPointType.BOOKMARK ?
                                ormLiteHelper.getBookmarkDao().deleteBuilder()
                                : ormLiteHelper.getQuoteDao().deleteBuilder();

                deleteBuilder.where().idEq(id);

                int deletedRecordCount = deleteBuilder.delete();
                // Any count other than one returns null after releasing the helper, and no sync
                // trigger fires.
                if (deletedRecordCount != 1) {
                    StringBuilder msg = new StringBuilder()
                            .append("Warning! Deleted records count = ")
                            .append(deletedRecordCount)
                            .append(" ( saved point id = ")
                            .append(id)
                            .append(")");
                    releaseHelper();
                    return null;
                }
            } catch (Exception e) {
                releaseHelper();
                return null;
            }
        }

        emitSyncTriggerEvent();
        releaseHelper();
        return id;
    }

    /**
     * Writes the read state on an AsyncTask background thread. The optional callback runs on the
     * main thread once the write has been attempted, whether or not it succeeded.
     */
    @MainThread
    public void updateBookReadStateAsync(Context context, long bookId,
                                                @Nullable Integer position,
                                                @Nullable Integer lastReadPageEndPosition,
                                                long lastActionDate,
                                                @Nullable ICompletionEventListener callback) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected final Void doInBackground(Void... params) {
                // Renames the pooled AsyncTask thread, so the name shows up in thread dumps while
                // this work runs and stays on that thread afterwards.
                Thread.currentThread().setName("updateBookReadStateAsync");
                updateBookReadState(context, bookId, position, lastReadPageEndPosition, lastActionDate);
                return null;
            }

            @Override
            protected final void onPostExecute(Void aVoid) {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        }.execute();
    }

    /**
     * Emits the quote as re-read from the database after the update. An update that does not
     * change exactly one row ends in an error, because of the null result.
     */
    final Observable<Quote> updateQuoteAsync(@NonNull Context context,
                                                                     long id, int position,
                                                                     int endPosition,
                                                                     @NonNull String selectedText,
                                                                     @Nullable String comment) {
        return Observable.fromCallable(() -> updateQuote(context, id, position, endPosition,
                selectedText, comment));
    }

    /**
     * Overwrites position, the "length" column (given endPosition), text and comment for one quote
     * id, then re-reads the row. Returns null when no helper is available, the count is not one,
     * or an SQL error occurs. The sync trigger fires regardless.
     */
    private Quote updateQuote(Context context, long id,
                                                           int position, int endPosition,
                                                           String selectedText,
                                                           String comment) throws Exception {
        Quote quoteRecord = null;

        if (openHelper(context)) {
            try {
                UpdateBuilderSyncWrapper<Quote, Long> updateBuilder =
                        ormLiteHelper
                                .getQuoteDao()
                                .updateBuilder();
                updateBuilder.where().idEq(id);

                updateBuilder.updateColumnValue(
                        "position", position);
                updateBuilder.updateColumnValue(
                        "length", endPosition);
                updateBuilder.updateColumnValue(
                        "selected_text", selectedText);
                updateBuilder.updateColumnValue(
                        "user_comment", comment);

                int updatedItemCount = updateBuilder.update();
                if (updatedItemCount == 1) {
                    quoteRecord =
                            ormLiteHelper
                                    .getQuoteDao()
                                    .queryForId(id);
                }
            } catch (SQLException e) {
            }
        }

        releaseHelper();

        emitSyncTriggerEvent();
        return quoteRecord;
    }

    /**
     * Deferred wrapper around updateQuoteRecord.
     */
    final Observable<Quote> updateQuoteRecordAsync(Context context,
                                                                       @NonNull Quote quote) {
        return Observable.fromCallable(() ->  updateQuoteRecord(context, quote));
    }

    /**
     * Writes every column of the passed quote over the row with the same id.
     */
    private Quote updateQuoteRecord(Context context,
                                                         Quote quote) throws Exception {
        if (openHelper(context)) {
            try {
                // The update count is ignored. The passed quote is returned unless an error
                // occurs, and no sync trigger fires.
                ormLiteHelper.getQuoteDao().update(quote);
            } catch (SQLException e) {
                releaseHelper();
                return null;
            }
        }

        releaseHelper();
        return quote;
    }

    /**
     * Every non-deleted book in database order, read with the application context.
     */
    @WorkerThread
    public synchronized List<BookRecord> getAllBooks() {
        return getBooks(appContext, null, false);
    }

    /**
     * Synchronized. It hides rows flagged deleted or mark_as_deleted unless includeDeleted is set.
     * It orders by title, or by last activity with creation date as the fallback. A null sort mode
     * leaves the database order. Returns null when no helper is available or on an SQL error.
     */
    @Nullable
    @WorkerThread
    public synchronized List<BookRecord> getBooks(Context context,
                                                         @Nullable BookListSortMode bookListSortMode,
                                                         boolean includeDeleted) {
        List<BookRecord> books = null;
        if (openHelper(context)) {
            try {
                // Query books
                QueryBuilder<BookRecord, Long> queryBuilder =
                        ormLiteHelper
                                .getBookDao()
                                .queryBuilder();

                if (!includeDeleted) {
                    // Both negated checks must pass, so a row with either flag set is excluded.
                    Where<BookRecord, Long> where = queryBuilder.where();
                    where.not()
                            .eq("deleted", true)
                            .and()
                            .not()
                            .eq("mark_as_deleted", true);
                }

                if (bookListSortMode != null) {
                    String valueSortField;
                    switch (bookListSortMode) {
                        case BY_DATE_DESC:
                            // A book never acted on (last_action_date 0) sorts by its creation
                            // date. Example: A created at 100 and never opened has key 100. B
                            // created at 50 and last opened at 300 has key 300. Descending order
                            // gives B, then A.
                            valueSortField = "CASE WHEN  last_action_date = 0 THEN creation_date"
                                    + " ELSE last_action_date END DESC";
                            // Raw SQL is needed because the sort key is a CASE expression, not a
                            // single column.
                            queryBuilder.orderByRaw(valueSortField);
                            break;
                        case BY_DATE_ASC:
                            valueSortField = "CASE WHEN  last_action_date = 0 THEN creation_date"
                                    + " ELSE last_action_date END";
                            queryBuilder.orderByRaw(valueSortField);
                            break;
                        case BY_TITLE_ASC:
                            // Sorted by title column value, ascending here and descending in the
                            // next case.
                            queryBuilder.orderBy("title", true);
                            break;
                        case BY_TITLE_DESC:
                            queryBuilder.orderBy("title", false);
                            break;
                    }
                }

                books = queryBuilder.query();
            } catch (SQLException e) {
            }
        }

        releaseHelper();
        return books;
    }

    /**
     * Returns the book rows whose file column is one of the given file ids. An empty id list
     * returns null without running a query. Null also means no helper or an SQL error.
     */
    @Nullable
    @WorkerThread
    public List<BookRecord> getBookIdsByRecordFileIds(
            @NonNull Context context, @NonNull List<Long> fileIds) {
        List<BookRecord> bookInfoList = null;
        if (openHelper(context)) {
            try {
                // Query books
                QueryBuilder<BookRecord, Long> queryBuilder =
                        ormLiteHelper
                                .getBookDao()
                                .queryBuilder();
                if (!fileIds.isEmpty()) {
                    queryBuilder.where().in("file", fileIds);
                    bookInfoList = queryBuilder.query();
                }
            } catch (SQLException e) {
            }
        }

        releaseHelper();
        return bookInfoList;
    }

    /**
     * A plain primary-key lookup that includes books flagged deleted. Null when no row has the id,
     * no helper is available, or the query fails.
     */
    @Nullable
    @WorkerThread
    public BookRecord getBookById(Context context, long id) {
        BookRecord queryResult = null;

        if (openHelper(context)) {
            try {
                queryResult = ormLiteHelper
                        .getBookDao()
                        .queryForId(id);
            } catch (SQLException e) {
            }
        }

        releaseHelper();
        return queryResult;
    }

    /**
     * The third argument is the id of a search-history entry, not of a book. touchSearchHistory
     * receives it first.
     */
    public Observable<List<BookSearchHistory>> updateBookSearchHistoryObject(
            @NonNull Context context, @NonNull Long bookId,
            @NonNull Long searchedBookId) {
        return Observable.fromCallable(
                () -> touchSearchHistory(context, searchedBookId, bookId));
    }

    /**
     * Sets the entry's search_date to now, which moves it to the top of the newest-first list,
     * then returns that list. Returns null when the id matches no row.
     */
    private List<BookSearchHistory> touchSearchHistory(Context context,
                                                       Long historyEntryId, Long bookId)
            throws Exception {
        List<BookSearchHistory> books = null;

        if (openHelper(context)) {
            try {
                UpdateBuilder<BookSearchHistory, Long> updateBuilder =
                        ormLiteHelper
                                .getBookSearchHistoryDao()
                                .updateBuilder();

                updateBuilder
                        .updateColumnValue("search_date",
                                System.currentTimeMillis())
                        .where().idEq(historyEntryId);

                if (updateBuilder.update() == 1) {
                    books = getSearchHistory(bookId);
                }
            } catch (SQLException e) {
            }
        }

        releaseHelper();

        return books;
    }

    /**
     * Emits the refreshed history of the book after the new text is stored.
     */
    public Observable<List<BookSearchHistory>> addNewSearchedTextToHistory(
            @NonNull Context context, @NonNull Long bookId, @NonNull String searchText) {
        return Observable.fromCallable(
                () -> addSearchHistory(context, bookId, searchText));
    }

    /**
     * Inserts a new entry stamped with the current time, then trims the book's history to the five
     * newest entries. Identical search texts are not merged. Returns null when the book is
     * missing, the insert fails, or an SQL error occurs.
     */
    private List<BookSearchHistory> addSearchHistory(Context context,
                                                     Long bookId,
                                                     String searchedText) throws Exception {
        List<BookSearchHistory> books = null;

        if (openHelper(context)) {
            try {
                BookRecord bookRecord = ormLiteHelper.getBookDao().queryForId(bookId);
                if (bookRecord != null) {
                    BookSearchHistory bookSearchHistory =
                            new BookSearchHistory(
                                    bookRecord, searchedText, System.currentTimeMillis());
                    if (ormLiteHelper.getBookSearchHistoryDao().create(bookSearchHistory) == 1) {

                        // keep only last 5 records for each book
                        final int itemsLimitCount = 5;
                        BookRecord linkedBookRecord =
                                ormLiteHelper.getBookDao().queryForId(bookId);

                        if (linkedBookRecord != null) {
                            Dao<BookSearchHistory, Long> daoBookSearchHistory =
                                    ormLiteHelper.getBookSearchHistoryDao();
                            // Newest first, so entries from index five onward are the oldest ones.
                            List<BookSearchHistory> bookHistories =
                                    daoBookSearchHistory
                                            .queryBuilder()
                                            .orderBy("search_date",
                                                    false)
                                            .where()
                                            .eq("books",
                                                    linkedBookRecord)
                                            .query();

                            if (bookHistories != null && bookHistories.size() > itemsLimitCount) {
                                // Example: six entries after the insert. subList(5, 6) holds only
                                // the oldest, and that one row is deleted.
                                int removedItemsCount = daoBookSearchHistory.delete(
                                        bookHistories.subList(itemsLimitCount,
                                                bookHistories.size()));
                                if (removedItemsCount !=
                                        bookHistories.size() - itemsLimitCount) {
                                    StringBuilder infoMessage = new StringBuilder()
                                            .append("Book with id: ")
                                            .append(bookId)
                                            .append(" doesn't exist in DB");
                                }
                            }

                        } else {
                            StringBuilder infoMessage = new StringBuilder()
                                    .append("Failed to delete old search results for book with id: ")
                                    .append(bookId);
                        }

                        // Re-read after trimming, so the caller gets at most five entries.
                        books = getSearchHistory(bookId);
                    }
                } else {
                    StringBuilder infoMessage = new StringBuilder()
                            .append("Book with id ")
                            .append(bookId)
                            .append(" doesn't exist!");
                }
            } catch (SQLException e) {
            }
        }

        releaseHelper();
        return books;
    }

    /**
     * Raw types are used so one method serves both kinds. Callers cast the result to
     * List<Bookmark> or List<Quote> to match savedPointType. Points come ordered by position
     * ascending. Null means no helper, no such book, or an SQL error.
     */
    @Nullable
    final List<?> getSavedPoints(Context context, @NonNull SavedPointType
            savedPointType, long bookId, boolean includeDeleted) {
        List<?> items = null;

        if (openHelper(context)) {
            try {
                QueryBuilder queryBuilder =
                        savedPointType == SavedPointType.BOOKMARK ?
                                ormLiteHelper.getBookmarkDao().queryBuilder()
                                : ormLiteHelper.getQuoteDao().queryBuilder();
                // getBookById opens and releases the helper in between. The query builder was
                // already taken from the earlier helper.
                BookRecord bookRecord = getBookById(context, bookId);
                if (bookRecord != null) {
                    Where where = queryBuilder.where()
                            .eq("book_id", bookRecord);
                    if (!includeDeleted) {
                        where.and()
                                .eq("deleted", false);
                    }
                    queryBuilder.orderBy("position", true);

                    items = queryBuilder.query();
                }
            } catch (SQLException e) {
            }
        }

        releaseHelper();
        return items;
    }

    /**
     * Looks for a stored file row with the same name and size, ignoring location and including
     * deleted rows. With no match, the passed book is inserted and returned. With a match, the
     * single book on that file is returned, and revived first when deleted. When zero or several
     * books use the file, the result is null. Returns null without touching the database when the
     * book has no file.
     */
    @Nullable
    @WorkerThread
    protected BookRecord createBookRecord(Context context,
                                                              @NonNull BookRecord
                                                                      bookRecord) {
        BookRecord resultBookRecord = null;
        FileRecord bookRecordFile = bookRecord.getFile();
        if (bookRecordFile != null) {
            if (openHelper(context)) {
                try {
                    BookDaoSyncWrapper bookDaoSyncWrapper =
                            ormLiteHelper.getBookDao();

                    // The location argument is null, so a file moved to another folder with the
                    // same name and length is still recognised.
                    FileRecord fileRecord = findFileRecordWithDeletedFlag(context,
                            bookRecordFile.getName(), null, bookRecordFile.getSize(),
                            true);
                    if (fileRecord != null) {
                        if (fileRecord.getDeleted()) {
                            // A deleted file row takes the new name, location and cloud id and is
                            // marked present again. A null result, from an SQL error, skips the
                            // book handling, and null is returned.
                            fileRecord = updateFileRecord(fileRecord, bookRecordFile);
                        }
                        if (fileRecord != null) {
                            // try to find existing book
                            List<BookRecord> existingBooks =
                                    bookDaoSyncWrapper.queryForEq(
                                            "file",
                                            fileRecord.getId());

                            BookRecord existingBook = null;
                            // Only an unambiguous match is used. Zero or several books on one file
                            // leave the result null.
                            if (existingBooks != null && existingBooks.size() == 1) {
                                existingBook = existingBooks.get(0);
                            }

                            if (existingBook != null && existingBook.getDeleted()) {
                                // mark as not deleted existing quotes
                                List<Quote> quotes = (List<Quote>) getSavedPoints(context,
                                        SavedPointType.QUOTE, existingBook.getId(),
                                        true);
                                if (quotes != null) {
                                    for (Quote quote : quotes) {
                                        // Only points updated at or after the book's own last
                                        // update are restored. Example: book last update 1000; a
                                        // quote at 1000 is restored and one at 900 stays deleted.
                                        if (quote.getLastUpdate() >= existingBook.getLastUpdate()) {
                                            quote.setDeleted(false);
                                            ormLiteHelper.getQuoteDao().update(quote);
                                        }
                                    }
                                }

                                // mark as not deleted existing bookmarks
                                List<Bookmark> bookmarks = (List<Bookmark>) getSavedPoints(context,
                                        SavedPointType.BOOKMARK, existingBook.getId(),
                                        true);
                                if (bookmarks != null) {
                                    for (Bookmark bookmark : bookmarks) {
                                        if (bookmark.getLastUpdate() >=
                                                existingBook.getLastUpdate()) {
                                            bookmark.setDeleted(false);
                                            ormLiteHelper.getBookmarkDao().update(bookmark);
                                        }
                                    }
                                }

                                // mark as not deleted existing book
                                existingBook.setDeleted(false);
                                // Reset to now, so date sorting treats the revived book as newly
                                // added unless it has a last action date.
                                existingBook.setCreationDate(System.currentTimeMillis());
                                existingBook.setMarkAsDeleted(false);
                                existingBook.setUseBookInfoFromFile(bookRecord.isUseBookInfoFromFile());
                                if (bookRecord.getBookFromStore() != null) {
                                    existingBook.setBookFromStore(bookRecord.getBookFromStore());
                                }
                                // An existing cover row is updated in place from the new record.
                                // Without one, the new cover record is attached directly.
                                if (bookRecord.getCoverPageFile() != null) {
                                    if (existingBook.getCoverPageFile() != null) {
                                        updateFileRecord(
                                                existingBook.getCoverPageFile(),
                                                bookRecord.getCoverPageFile());
                                    } else {
                                        existingBook.setCoverPageFile(bookRecord.getCoverPageFile());
                                    }
                                }
                                if (bookRecord.getFile() != null) {
                                    if (existingBook.getFile() != null) {
                                        updateFileRecord(
                                                existingBook.getFile(), bookRecord.getFile());
                                    } else {
                                        existingBook.setFile(bookRecord.getFile());
                                    }
                                }

                                // A count other than one only builds a message. The revived book
                                // is still returned.
                                int updatedCount = ormLiteHelper.getBookDao().update(existingBook);
                                if (!(updatedCount == 1)) {
                                    StringBuilder error = new StringBuilder()
                                            .append("Failed to update existing book file with id: ")
                                            .append(existingBook.getId());
                                }

                                emitSyncTriggerEvent();
                            }

                            // Also covers a matched book that was not deleted, which is returned
                            // unchanged.
                            resultBookRecord = existingBook;
                        }
                    } else {
                        // The path taken for a file that has never been stored.
                        bookDaoSyncWrapper.create(bookRecord);
                        resultBookRecord = bookRecord;
                    }
                } catch (SQLException e) {
                }
            }

            releaseHelper();
        }

        // Fires on every path, in addition to the trigger fired when a book is revived.
        emitSyncTriggerEvent();
        return resultBookRecord;
    }

    /**
     * Matches a non-deleted file row by name and length, and by directory as well when
     * checkForFullPath is set. Example: with checkForFullPath false, a same-named copy of equal
     * length in another folder counts as already imported.
     */
    @WorkerThread
    public boolean isFileAlreadyImported(Context context, @NonNull String bookFilePath,
                                                boolean checkForFullPath) {
        FileRecord record = createFileRecord(new File(bookFilePath));
        String location = (checkForFullPath) ? record.getLocation() : null;
        return findFileRecord(context, record.getName(), location, record.getSize()) != null;
    }

    @Nullable
    @WorkerThread
    private FileRecord findFileRecord(Context context, @NonNull String fileName,
                                             @Nullable String fileLocation, long size) {
        return findFileRecordWithDeletedFlag(context, fileName,
                fileLocation, size, false);
    }

    /**
     * Builds an equality query from field values, with each value bound through SelectArg. An
     * empty or null location is left out of the query, and deleted rows are excluded unless
     * includeDeleted is set. When several rows match, the first returned is used.
     */
    @Nullable
    @WorkerThread
    private FileRecord findFileRecordWithDeletedFlag(Context context, @NonNull String fileName,
                                                     @Nullable String fileLocation,
                                                     long size,
                                                     boolean includeDeleted) {
        FileRecord record = null;
        if (openHelper(context)) {
            try {
                DaoSyncWrapper<FileRecord> daoSyncWrapper = ormLiteHelper.getFileDao();
                HashMap<String, Object> queryMap = new HashMap<>();

                queryMap.put("name", new SelectArg(fileName));
                if (!TextUtils.isEmpty(fileLocation)) {
                    queryMap.put("location", new SelectArg(fileLocation));
                }
                queryMap.put("size", new SelectArg(size));
                if (!includeDeleted) {
                    queryMap.put("deleted",
                            new SelectArg(false));
                }

                List<FileRecord> records = daoSyncWrapper.queryForFieldValues(queryMap);
                if (records != null && records.size() > 0) {
                    record = records.get(0);
                }
            } catch (SQLException e) {
            }
        }

        releaseHelper();

        return record;
    }

    /**
     * Copies the database into a "temp" folder under the external storage root by way of
     * ORMLiteHelper's static method, and returns the string it gives back.
     */
    @Nullable
    public String copyDBToExternalStorage(@NonNull Context context) {
        return ORMLiteHelper.copyDatabaseToDirectory(context,
                new File(Environment.getExternalStorageDirectory(), "/temp/"));
    }

    /**
     * The same as the metadata variant, but the metadata version is never written.
     */
    @WorkerThread
    private synchronized void updateBookReadState(Context context, long id,
                                                         @Nullable Integer position,
                                                         @Nullable Integer prevReadPageBookPosition,
                                                         long lastActionDate) {
        updateBookReadStateWithMetadata(context, id, position, prevReadPageBookPosition,
                lastActionDate, null);
    }

    /**
     * Synchronized. last_action_date is always written. Position, last read page end position and
     * metadata version are written only when non-null. The updated row count is not checked, so an
     * unknown id changes nothing and reports nothing.
     */
    @WorkerThread
    private synchronized void updateBookReadStateWithMetadata(Context context, long id,
                                                              @Nullable Integer position,
                                                              @Nullable Integer prevReadPageBookPosition,
                                                              long lastActionDate,
                                                              @Nullable Integer metadataVersion) {
        if (openHelper(context)) {
            try {
                UpdateBuilderSyncWrapper<BookRecord, Long> updateBuilder =
                        ormLiteHelper
                                .getBookDao()
                                .updateBuilder();

                updateBuilder.where().idEq(id);

                if (position != null) {
                    updateBuilder
                            .updateColumnValue("position", position);
                }
                if (prevReadPageBookPosition != null) {
                    updateBuilder.updateColumnValue(
                            "last_read_page_end_position",
                            prevReadPageBookPosition);
                }
                updateBuilder.updateColumnValue(
                        "last_action_date",
                        lastActionDate);

                if (metadataVersion != null) {
                    updateBuilder.updateColumnValue(
                            "metadata_version",
                            metadataVersion);
                }

                int updatedRecordCount = updateBuilder.update();
            } catch (SQLException e) {
            }
        }

        releaseHelper();
    }

    /**
     * Deletes the FileRecord row through the file DAO. A count other than one, or an SQLException,
     * only builds a message.
     */
    @WorkerThread
    protected void removeFile(Context context, @NonNull FileRecord fileRecord) {

        StringBuilder log = new StringBuilder()
                .append("Deleting file record ")
                .append(fileRecord.getFullFilePath())
                .append("...");

        if (openHelper(context)) {
            try {
                int deletedCount = ormLiteHelper
                        .getFileDao()
                        .delete(fileRecord);

                if (deletedCount != 1) {
                    StringBuilder msg = new StringBuilder()
                            .append("Deleted file records count = ")
                            .append(deletedCount)
                            .append(" ( file id = ")
                            .append(fileRecord.getId())
                            .append(") for file: ")
                            .append(fileRecord.getFullFilePath());
                }
            } catch (SQLException e) {
                StringBuilder msg = new StringBuilder()
                        .append("Failed to remove file record (id = ")
                        .append(fileRecord.getId())
                        .append(") for file: ")
                        .append(fileRecord.getFullFilePath());
            }
        }

        releaseHelper();
    }

    /**
     * Trims the name, then returns the stored author with exactly that name, creating it when none
     * exists. Returns null when no helper is available or on an SQL error. The sync trigger fires
     * on every path.
     */
    @Nullable
    @WorkerThread
    private Author getOrCreateAuthor(Context context, @Nullable String name) {
        if (name != null) {
            name = name.trim();
        }

        Author authorRecord = null;
        if (openHelper(context)) {
            authorRecord = new Author(name);
            try {
                Dao<Author, Long> daoAuthor = ormLiteHelper.getAuthorDao();
                QueryBuilder<Author, Long> authorLongQueryBuilder = daoAuthor.queryBuilder();

                Where where = authorLongQueryBuilder.where();
                where.eq("name", new SelectArg(name));

                List<Author> authorList = authorLongQueryBuilder.query();

                if (authorList.size() == 0) {
                    daoAuthor.create(authorRecord);
                } else {
                    authorRecord = authorList.get(0);
                }
            } catch (SQLException e) {
                authorRecord = null;
            }
        }

        releaseHelper();

        emitSyncTriggerEvent();
        return authorRecord;
    }

    /**
     * Reuses a file row with the same name, location, extension and exists flag, or inserts the
     * freshly built record. Unlike findFileRecord, size is not compared. A row at the same path
     * with a different length is therefore reused as it stands.
     */
    @Nullable
    @WorkerThread
    private FileRecord
    getOrCreateFileRecord(Context context,
                          @NonNull File file) {
        FileRecord fileRecord = null;
        if (openHelper(context)) {
            try {
                fileRecord = createFileRecord(file);

                DaoSyncWrapper<FileRecord> daoSyncWrapper = ormLiteHelper.getFileDao();

                HashMap<String, Object> queryMap = new HashMap<>();
                queryMap.put("name", new SelectArg(fileRecord.getName()));
                queryMap.put("location",
                        new SelectArg(fileRecord.getLocation()));
                queryMap.put("extension",
                        new SelectArg(fileRecord.getExtension()));
                queryMap.put("exists", new SelectArg(true));

                List<FileRecord> records = daoSyncWrapper.queryForFieldValues(queryMap);

                if (records != null && records.size() != 0) {
                    fileRecord = records.get(0);
                } else {
                    ormLiteHelper
                            .getFileDao()
                            .create(fileRecord);
                }
            } catch (SQLException e) {
                fileRecord = null;
            }
        }

        releaseHelper();
        return fileRecord;
    }

    /**
     * Inserts a new link row without checking for an existing one. addAuthorsForBook filters
     * already-linked authors beforehand. Returns null on failure.
     */
    @Nullable
    @WorkerThread
    private AuthorBookLink linkAuthorToBook(Context context, @NonNull Author authorRecord,
                                                   @NonNull BookRecord bookRecord) {
        AuthorBookLink link = null;

        if (openHelper(context)) {
            link = new AuthorBookLink(authorRecord, bookRecord);
            try {
                ormLiteHelper
                        .getAuthorBookLinkDao()
                        .create(link);
            } catch (SQLException e) {
                link = null;
            }
        }

        releaseHelper();
        return link;
    }

    /**
     * Replaces ormLiteHelper with whatever the holder returns for this context. It is false only
     * when that is null, and callers then skip their database work.
     */
    final boolean openHelper(@Nullable Context context) {
        ormLiteHelper = ormLiteHelperHolder.openAndReturnOrmLiteHelper(context);
        return ormLiteHelper != null;
    }

    /**
     * Gives the helper back to the holder and then re-reads the field from it, so after a nested
     * release an outer method continues with the holder's current helper.
     */
    final void releaseHelper() {
        ormLiteHelperHolder.releaseOrmLiteHelper();
        ormLiteHelper = ormLiteHelperHolder.getOrmLiteHelper();
    }

    /**
     * Finds the single book whose non-deleted file row matches the path's file name and length,
     * ignoring the directory. Returns null when no file matches, the file is shared by several
     * books, or the query fails.
     */
    @Nullable
    public BookRecord getBookRecordByPath(@NonNull Context context, @NonNull String path) {
        FileRecord nextFileRecord = createFileRecord(new File(path));
        FileRecord existingFileRecord = findFileRecord(context, nextFileRecord.getName(),
                null, nextFileRecord.getSize());

        BookRecord result = null;
        if (existingFileRecord != null) {
            if (openHelper(context)) {
                try {
                    List<BookRecord> existingBooks =
                            ormLiteHelper
                                    .getBookDao()
                                    .queryForEq(
                                            "file",
                                            existingFileRecord.getId());

                    if (existingBooks != null && existingBooks.size() == 1) {
                        result = existingBooks.get(0);
                    }
                } catch (SQLException e) {
                }
            }

            releaseHelper();
        }

        return result;
    }

    /**
     * Splits a path into name, extension and directory. Example:
     * "/sdcard/Books/war.and.peace.epub" gives name "war.and.peace", extension "epub" and location
     * "/sdcard/Books/". A name with no dot, or with only a leading dot such as ".notes", keeps the
     * whole name and gets an empty extension.
     */
    @NonNull
    private static FileRecord createFileRecord(@NonNull File file, long fileSize) {
        String bookFileName = file.getName();
        String bookLocation = file.getPath();
        // Cuts at the last occurrence of the file name, so the location keeps its trailing
        // separator.
        bookLocation = bookLocation.substring(0, bookLocation.lastIndexOf(bookFileName));

        int indexOfExtension =  bookFileName.lastIndexOf(".");
        String extension = indexOfExtension > 0 ?
                bookFileName.substring(indexOfExtension + 1) : "";
        String fileName = indexOfExtension > 0 ?
                bookFileName.substring(0, indexOfExtension) : bookFileName;
        return new FileRecord(fileName, extension, bookLocation,
                fileSize, true);
    }

    @NonNull
    private static FileRecord createFileRecord(@NonNull File file) {
        // Uses the current length on disk. File.length() returns 0 for a file that does not exist.
        return createFileRecord(file, file.length());
    }

    /**
     * With an id, returns the books whose server_id equals it. With null, returns every book that
     * has any server_id. Deleted books are included. Null means no helper or an SQL error.
     */
    @Nullable
    public List<BookRecord> getServerBookCopies(Context context,
                                                @Nullable Long id) {
        List<BookRecord> books = null;

        if (openHelper(context)) {
            try {
                BookDaoSyncWrapper bookDao =
                        ormLiteHelper.getBookDao();
                if (id != null) {
                    books = bookDao.queryForEq(
                            "server_id",
                            id);
                } else {
                    books = bookDao.queryBuilder().where()
                            .isNotNull("server_id")
                            .query();

                }
            } catch (SQLException e) {
            }
        }

        releaseHelper();
        return books;
    }

    /**
     * Sets the book's creation_date to 0. With date sorting and no last action date, this gives it
     * the lowest sort key: last in BY_DATE_DESC and first in BY_DATE_ASC.
     */
    @WorkerThread
    public void preparePreloadedBook(@NonNull Context context, @NonNull
            BookRecord bookRecord) {
        if (openHelper(context)) {
            try {
                UpdateBuilderSyncWrapper<BookRecord, Long>
                        updateBuilder = ormLiteHelper.getBookDao().updateBuilder();
                updateBuilder.where().idEq(bookRecord.getId());
                updateBuilder.updateColumnValue("creation_date", 0);
                updateBuilder.update();
            } catch (SQLException e) {
            }
        }

        releaseHelper();
    }

    /**
     * Inserts the statistic row and returns the same object when exactly one row was created,
     * otherwise null. The helper is released exactly once on every path.
     */
    @Nullable
    public BookStatisticRecord createStatisticRecord(@NonNull Context context,
                                                        @NonNull BookStatisticRecord
                                                                statisticRecord) {
        if (openHelper(context)) {
            int result;
            try {
                result = ormLiteHelper.getBookStatisticDao().create(statisticRecord);
            } catch (SQLException e) {
                releaseHelper();
                return null;
            }
            releaseHelper();
            if (result != 1) {
                return null;
            }
            return statisticRecord;
        }

        releaseHelper();
        return null;
    }

    /**
     * Returns a statistic row for the book whose read_start_time is at or after the given time, or
     * null. No ordering is applied, so with several matches the row returned is whichever the
     * database yields first.
     */
    @Nullable
    public BookStatisticRecord findStatisticRecord(@NonNull Context context,
                                                   @NonNull BookRecord bookRecord,
                                                   long readStartTime) {
        if (openHelper(context)) {
            try {
                BookStatisticRecord record = (BookStatisticRecord)
                        ormLiteHelper.getBookStatisticDao()
                                .queryBuilder()
                                .where()
                                .eq("book", bookRecord)
                                .and()
                                .ge("read_start_time",
                                        readStartTime)
                                .queryForFirst();
                releaseHelper();
                return record;
            } catch (SQLException e) {
            }
        }

        releaseHelper();
        return null;
    }

    /**
     * Deferred. Records are matched on read_start_time from startPeriod inclusive to endPeriod
     * exclusive. Example: 1000 and 2000 include a start at 1000 but not one at 2000. A null result
     * reaches the subscriber as an error.
     */
    public Single<List<BookStatisticRecord>> findStatisticByPeriod(
            @NonNull Context context, @Nullable Long startPeriod, @Nullable Long endPeriod) {
        return Single.fromCallable(()
                -> queryStatisticsByPeriod(context, startPeriod, endPeriod));
    }

    private List<BookStatisticRecord> queryStatisticsByPeriod(
            @NonNull Context context, @Nullable Long startPeriod, @Nullable Long endPeriod) throws Exception {
        if (openHelper(context)) {
            try {
                // With no bounds, every statistic row is returned.
                if (startPeriod == null && endPeriod == null) {
                    List<BookStatisticRecord> allRecords = ormLiteHelper.getBookStatisticDao()
                            .queryForAll();
                    releaseHelper();
                    return allRecords;
                }
                Where<BookStatisticRecord, Long> queryBuilder =
                        ormLiteHelper.getBookStatisticDao()
                                .queryBuilder()
                                .where();
                if (startPeriod != null) {
                    queryBuilder = queryBuilder.ge(
                            "read_start_time", startPeriod);

                    if (endPeriod != null) {
                        // The and() is added only when both bounds are present, so a single bound
                        // forms the whole where clause.
                        queryBuilder = queryBuilder.and();
                    }
                }

                if (endPeriod != null) {
                    queryBuilder.lt("read_start_time",
                            endPeriod);
                }
                List<BookStatisticRecord> records = queryBuilder.query();
                releaseHelper();
                return records;
            } catch (SQLException e) {
            }
        }

        releaseHelper();
        return null;
    }

    /**
     * Writes the whole statistic row by id. Returns the same object only when exactly one row
     * changed, and the helper is released once on every path.
     */
    @Nullable
    public BookStatisticRecord updateStatisticRecord(@NonNull Context context,
                                                     @NonNull BookStatisticRecord statisticRecord) {
        if (openHelper(context)) {
            int result;
            try {
                result = ormLiteHelper.getBookStatisticDao().update(statisticRecord);
            } catch (SQLException e) {
                releaseHelper();
                return null;
            }
            releaseHelper();
            if (result != 1) {
                return null;
            }
            return statisticRecord;
        }

        releaseHelper();
        return null;
    }

    /**
     * Does not open or release a helper, so it relies on the caller's. It mutates the passed
     * record before saving: not deleted, exists, creation date now, plus name, location and cloud
     * id from newRecord. Size and extension are not copied. Returns null on an SQL error, though
     * the object has been changed by then.
     */
    @Nullable
    private FileRecord updateFileRecord(FileRecord fileRecord,
                                        FileRecord newRecord) {
        try {
            fileRecord.setDeleted(false);
            fileRecord.setExists(true);
            fileRecord.setCreationDate(System.currentTimeMillis());
            fileRecord.setName(newRecord.getName());
            fileRecord.setLocation(newRecord.getLocation());
            fileRecord.setCloudFileId(newRecord.getCloudFileId());
            ormLiteHelper.getFileDao().update(fileRecord);
        } catch (SQLException e) {
            StringBuilder message = new StringBuilder()
                    .append("Error during updating existing file record with id: ")
                    .append(fileRecord.getId());
            fileRecord = null;
        }
        return fileRecord;
    }

    /**
     * Selects which DAO getSavedPoints and deleteSavedPoint use: bookmarks or quotes.
     */
    public enum SavedPointType {
        BOOKMARK,
        QUOTE
    }
}
