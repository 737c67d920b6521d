/*
 * Merges library data received from synchronization into the local ORMLite database. syncCommonDto
 * parses a JSON payload and handles books first. Each incoming book is matched to a local record
 * by UUID, then by store server id, then by file name, size and extension. It is then either
 * created with its file, cover, bookmarks, quotes and author links, or merged field by field.
 * After that, shelves and their book links are reconciled. mergeRecord is the shared
 * last-write-wins rule, with per-type callbacks doing the writes, and every direct DAO call runs
 * between storage.lock() and storage.unlock(). Counters and the two UUID-changed flags build up
 * during one call and are zeroed when the result is built.
 */
package unnamed;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.stmt.Where;
import com.zalratec.books.data.db.Author;
import com.zalratec.books.data.db.AuthorBookLink;
import com.zalratec.books.data.db.BookFromStore;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.FileRecord;
import com.zalratec.books.data.db.Quote;
import com.zalratec.books.data.db.ShelfBookLink;
import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.data.db.SyncDBRecord;
import com.zalratec.books.data.db.synchronization.dto.AuthorSyncDto;
import com.zalratec.books.data.db.synchronization.dto.BookSyncDto;
import com.zalratec.books.data.db.synchronization.dto.CommonDBDto;
import com.zalratec.books.data.db.synchronization.dto.FileDto;
import com.zalratec.books.data.db.synchronization.dto.ReadProgressDto;
import com.zalratec.books.data.db.synchronization.dto.ShelfSyncDto;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the per-run tallies and flags, so one instance carries state from the start of a sync call
 * to the result it returns.
 */
public final class SyncMerger {

    public final LibraryDao storage;
    public final ReaderPreferences libraryContext;
    /**
     * Each mapper gets its own constructor argument and is used only for the entity kind it is
     * named after: books, files, bookmarks, quotes, authors and shelves.
     */
    public final SyncDtoMapper bookMapper = new SyncDtoMapper(2);
    public final SyncDtoMapper fileMapper = new SyncDtoMapper(4);
    public final SyncDtoMapper bookmarkMapper = new SyncDtoMapper(3);
    public final SyncDtoMapper quoteMapper = new SyncDtoMapper(0);
    public final SyncDtoMapper authorMapper = new SyncDtoMapper(1);
    public final SyncDtoMapper shelfMapper = new SyncDtoMapper(5);

    /**
     * Per-run tallies, incremented by the create and merge paths. syncCommonDto copies them into
     * its result and then zeroes them, and applyReadProgress zeroes them at its start.
     */
    public int addedBooks;
    public int updatedBooks;
    public int changedBooks;
    public int skippedBooks;
    public int addedShelves;
    public int updatedShelves;

    /**
     * Set by findOrCreateShelf when a system shelf found by type carries a UUID other than the
     * incoming one. While set, link removal is suppressed for shelves of that type in
     * syncCommonDto.
     */
    public boolean bookShelfUuidChanged = false;
    public boolean shelfUuidChanged = false;

    public SyncMerger(LibraryDao storage, ReaderPreferences libraryContext) {
        this.storage = storage;
        this.libraryContext = libraryContext;
    }

    /**
     * Books are handled before shelves so that the shelf step, which looks books up by UUID, can
     * link books inserted earlier in the same call. The returned event gets the added and changed
     * book counts and the shelf counts. Its status is 9 only when no shelf failed and no book was
     * skipped, otherwise 10.
     */
    public final ShelfToggleEvent syncCommonDto(String json, boolean syncShelfContent) {
        CommonDBDto commonDBDto = (CommonDBDto) ComparisonUtil.getInstance().fromJson(CommonDBDto.class, json);
        List<BookSyncDto> syncDtoList = commonDBDto.getBookSyncDtos();
        List<ShelfSyncDto> shelfSyncDtoList = commonDBDto.getShelfSyncDtos();

        for (BookSyncDto bookSyncDto : syncDtoList) {
            // Null entries in the book list are skipped without counting them.
            if (bookSyncDto == null) continue;

            // Lookup order is UUID first, then server id or file identity, so a book known locally
            // under another UUID is still merged rather than duplicated.
            BookRecord existingBook = storage.findBookByUuid(bookSyncDto.getUuid());

            if (existingBook == null) {
                existingBook = findBookByServerIdOrFileName(bookSyncDto);
            }

            // createNewBook returns null when the DTO has no book file or the save fails. Such
            // books are counted as skipped, which marks the whole run incomplete.
            if (existingBook == null) {
                existingBook = createNewBook(bookSyncDto);
            } else {
                updateExistingBook(existingBook, bookSyncDto);
            }

            if (existingBook == null && bookSyncDto.getBookFile() != null) {
                bookSyncDto.getBookFile().getName();
            }

            if (existingBook == null) {
                skippedBooks += 1;
            }
        }

        boolean successful = true;
        if (shelfSyncDtoList != null && !shelfSyncDtoList.isEmpty()) {
            for (ShelfSyncDto shelfSyncDto : shelfSyncDtoList) {
                ShelfRecord shelf = findOrCreateShelf(shelfSyncDto);

                if (shelf == null) {
                    successful = false;
                } else if (syncShelfContent || (shelf.getUpdateBooksDate() == shelfSyncDto.getUpdateBooksDate() && shelf.getUpdateBooksDate() > 0)) {
                    List<BookRecord> booksOnShelfList = storage.findBooksOnShelf(shelf.getRecordId());
                    if (booksOnShelfList == null) {
                        booksOnShelfList = new ArrayList<BookRecord>();
                    }

                    // UUIDs of the books currently linked to this shelf, used to spot which
                    // incoming UUIDs still need a link.
                    List<String> booksOnShelfDto = new ArrayList<String>();

                    for (BookRecord bookRecord : booksOnShelfList) {
                        booksOnShelfDto.add(bookRecord.getUuid());
                    }

                    // Incoming UUIDs with no existing link. A UUID with no matching local book is
                    // dropped silently by the query below.
                    List<String> difference = new ArrayList<String>();
                    List<String> shelfBooksUuids = shelfSyncDto.getBooksUuids();

                    if (shelfBooksUuids != null && !shelfBooksUuids.isEmpty()) {
                        for (String uuid : shelfSyncDto.getBooksUuids()) {
                            if (!booksOnShelfDto.contains(uuid)) {
                                difference.add(uuid);
                            }
                        }
                    }

                    // Loads the local books for the missing UUIDs in one IN query. A SQLException
                    // leaves the list empty, so no links are added.
                    List<BookRecord> books = new ArrayList<BookRecord>();
                    if (storage.lock()) {
                        try {
                            books = ((Dao) storage.databaseHelper.getBookRepository().dao).queryBuilder().where()
                                    .in("uuid", difference).query();
                        } catch (SQLException e) {}
                    }
                    storage.unlock();
                    // A null query result is treated the same as no matches.
                    if (books == null) {
                        books = new ArrayList<BookRecord>();
                    }

                    // New links are inserted as one batch; a shortfall in the created count does
                    // not change the result status.
                    if (!books.isEmpty()) {
                        List<ShelfBookLink> shelfBookLinks = new ArrayList<ShelfBookLink>();

                        for (BookRecord book : books) {
                            ShelfBookLink shelfBookLink = new ShelfBookLink(shelf, book);
                            shelfBookLinks.add(shelfBookLink);
                        }
                        if (storage.lock()) {
                            try {
                                if (storage.databaseHelper.getShelfBookLinkDao().create(shelfBookLinks) != shelfBookLinks.size()) {
                                    books.size();
                                }
                            } catch (SQLException e) {}
                        }
                        storage.unlock();
                    }

                    // When the system shelf's UUID was replaced in this run, links are only added,
                    // never removed. Its updateBooksDate is raised by 1000 above the value it now
                    // has and saved.
                    if ((shelf.getShelfType() == 3 && bookShelfUuidChanged) ||
                        (shelf.getShelfType() == 1 && shelfUuidChanged)) {
                        // After uuid changed
                        shelf.setUpdateBooksDate(shelf.getUpdateBooksDate() + 1000L);

                        storage.updateShelf(shelf);
                    } else {
                        // Removes links for local books missing from the incoming list. A null
                        // incoming list removes nothing, while an empty non-null list removes
                        // every link of the shelf.
                        List<String> syncBooksUuids = shelfSyncDto.getBooksUuids();

                        List<BookRecord> booksToDelete = new ArrayList<BookRecord>();

                        for (BookRecord book : booksOnShelfList) {
                            if (syncBooksUuids != null && !syncBooksUuids.contains(book.getUuid())) {
                                booksToDelete.add(book);
                            }
                        }

                        if (!booksToDelete.isEmpty()) {
                            List<ShelfBookLink> shelfBookLinks = new ArrayList<ShelfBookLink>();

                            for (BookRecord book : booksToDelete) {
                                ShelfBookLink shelfBookLinkToDelete = new ShelfBookLink(shelf, book);
                                shelfBookLinks.add(shelfBookLinkToDelete);
                            }
                            if (storage.lock()) {
                                try {
                                    // Deletes by shelf and book ids in one statement. The built
                                    // ShelfBookLink objects serve only as the expected count, and
                                    // only a SQLException here marks the run unsuccessful.
                                    DeleteBuilder builder = storage.databaseHelper.getShelfBookLinkDao().deleteBuilder();
                                    builder.where().eq("shelf_id", shelf).and().in("book_id", booksToDelete);
                                    if (builder.delete() != shelfBookLinks.size()) {
                                        booksToDelete.size();
                                    }
                                } catch (SQLException e) {
                                    successful = false;
                                }
                            }
                            storage.unlock();
                        }
                    }
                }
            }
        }

        // Counters are copied before being zeroed so the result reflects this run only.
        int addedShelvesCount = this.addedShelves;
        int updatedShelvesCount = this.updatedShelves;
        int addedBooksCount = this.addedBooks;
        int changedBooksCount = this.changedBooks;
        int skippedBooksCount = this.skippedBooks;
        // A run counts as complete only with no shelf failure and no skipped book.
        boolean completed = successful && skippedBooksCount == 0;

        // Deleted counts stay 0 and completed is always true here; the outcome is carried by
        // status.
        ShelfToggleEvent result = new ShelfToggleEvent();
        result.addedBooks = 0;
        result.changedBooks = 0;
        result.deletedBooks = 0;
        result.addedShelves = 0;
        result.updatedShelves = 0;
        result.deletedShelves = 0;
        result.extras = new HashMap<>();
        result.completed = true;
        result.addedBooks = addedBooksCount;
        result.changedBooks = changedBooksCount;
        if (completed) {
            result.status = 9;
        } else {
            result.status = 10;
        }
        result.addedShelves = addedShelvesCount;
        result.updatedShelves = updatedShelvesCount;

        // Resetting here means the next call starts from zero without the caller clearing
        // anything.
        this.addedBooks = 0;
        this.updatedBooks = 0;
        this.changedBooks = 0;
        this.skippedBooks = 0;
        this.addedShelves = 0;
        this.updatedShelves = 0;
        bookShelfUuidChanged = false;
        shelfUuidChanged = false;

        return result;
    }

    /**
     * Builds and stores a book that has no local match. A DTO without a book file yields null and
     * is not stored. The store entry and cover are attached before saving, and bookmarks, quotes
     * and author links come after, because they need the saved record. A book arriving as deleted
     * is stored but not counted as added.
     */
    private BookRecord createNewBook(BookSyncDto bookSyncDto) {
        BookRecord book = bookMapper.toBookRecord(bookSyncDto);
        FileRecord bookFile = buildBookFile(bookSyncDto);
        BookRecord result = null;

        if (bookFile != null) {
            FileRecord cover = null;

            if (bookSyncDto.getCoverDto() != null) {
                cover = fileMapper.toFileRecord(bookSyncDto.getCoverDto());
            }

            if (cover != null) {
                book.setCoverPageFile(cover);
            }

            BookFromStore bookFromStore = null;

            // If storing the store entry fails, the book is still saved, just without that link.
            if (bookSyncDto.getServerId() != null) {
                bookFromStore = new BookFromStore(bookSyncDto.getServerId());

                if (!saveBookFromStore(bookFromStore)) {
                    bookFromStore = null;
                }
            }

            if (bookFromStore != null) {
                book.setBookFromStore(bookFromStore);
            }
            book.setFile(bookFile);

            result = saveBook(book);

            if (result != null) {
                saveSyncBookmarks(result, bookSyncDto);

                saveSyncQuotes(result, bookSyncDto);

                linkAuthors(bookSyncDto, result);

                if (!bookSyncDto.isDeleted()) this.addedBooks = this.addedBooks + 1;
            }
        }

        return result;
    }

    // Returns false when the record was not stored
    private boolean saveBookFromStore(BookFromStore bookFromStore) {
        // Gives false when create reports a count other than 1 or throws.
        if (storage.lock()) {
            try {
                if (storage.databaseHelper.getDao(BookFromStore.class).create(bookFromStore) != 1) {
                    storage.unlock();
                    return false;
                }
            } catch (SQLException e) {
                storage.unlock();
                return false;
            }
        }
        storage.unlock();
        return true;
    }

    // Returns null when the record was neither created nor updated
    private BookRecord saveBook(BookRecord book) {
        // createOrUpdate inserts or updates by id, then queryForSameId reads the row back, so the
        // caller gets the stored record. Null comes back on lock failure, a SQLException, or when
        // neither insert nor update happened.
        BookRecord saved;
        if (storage.lock()) {
            try {
                Dao dao = storage.databaseHelper.getDao(BookRecord.class);
                Dao.CreateOrUpdateStatus status = dao.createOrUpdate(book);
                if (!status.isCreated() && !status.isUpdated()) {
                    storage.unlock();
                    return null;
                }
                saved = (BookRecord) dao.queryForSameId(book);
            } catch (SQLException e) {
                saved = null;
            }
        } else {
            saved = null;
        }
        storage.unlock();
        return saved;
    }

    /**
     * Merges an incoming book into a matched local one. Scalar fields go through mergeRecord with
     * BookMergeCallback, then come cover removal, the file and cover records, bookmarks and quotes
     * by UUID, and author links. Only then are the changed and updated tallies bumped.
     */
    private void updateExistingBook(BookRecord existingBook, BookSyncDto syncBook) {
        BookRecord tmp = bookMapper.toBookRecord(syncBook);

        // One-element arrays let BookMergeCallback report outcomes back to this method.
        final boolean[] changed = {false};
        final boolean[] updated = {false};
        final boolean[] coverChanged = {false};
        final boolean[] coverRemoved = {false};

        mergeRecord(existingBook, tmp,
                new BookMergeCallback(this, changed, coverChanged, coverRemoved, syncBook, updated, existingBook));

        // The cover is removed only when the callback reported both flags. The file on disk goes
        // first, then the file row, and the book's cover reference is cleared only if deleting the
        // row did not throw.
        if (coverRemoved[0] && coverChanged[0]) {
            FileRecord cover = existingBook.getCoverPageFile();

            if (cover != null) {
                String filePath = cover.getFullFilePath();
                File fileToRemove = new File(filePath);

                if (fileToRemove.exists() && !fileToRemove.delete()) fileToRemove.getPath();
            }

            if (storage.lock()) {
                if (existingBook.getCoverPageFile() != null) {
                    boolean coverRecordRemoved = true;
                    try {
                        FileRecord existingCover = existingBook.getCoverPageFile();

                        int removed = storage.databaseHelper.getFileRepository()
                                .deleteById(Long.valueOf(existingCover.getRecordId()));

                        if (removed != 1) {
                            existingCover.getId();
                            existingCover.getFullFilePath();
                        }
                    } catch (SQLException e) {
                        coverRecordRemoved = false;
                    }

                    if (coverRecordRemoved) {
                        try {
                            existingBook.setCoverPageFile(null);
                            storage.databaseHelper.getBookRepository().update(existingBook);
                        } catch (SQLException e) {}
                    }
                }
                storage.unlock();
            }
        }

        // The book file is matched to a stored record through storage.findFile, and saveFile
        // inserts it when none is found or merges into it otherwise.
        FileRecord bookFile = buildBookFile(syncBook);
        if (bookFile != null) {
            FileRecord existing = storage.findFile(bookFile);

            saveFile(bookFile, existing);
        }

        FileRecord cover = null;

        if (syncBook.getCoverDto() != null) {
            cover = fileMapper.toFileRecord(syncBook.getCoverDto());
        }

        // Prefers the book's own cover record as merge target. If the block above removed it, this
        // is null and a matching record is looked up instead.
        FileRecord existingCover = existingBook.getCoverPageFile();

        if (cover != null) {
            if (existingCover == null) {
                existingCover = storage.findFile(cover);
            }

            saveFile(cover, existingCover);
        }

        // Bookmarks are matched by UUID: known ones go through mergeRecord, unknown ones are
        // inserted. Local bookmarks absent from the sync data are left as they are.
        List<Bookmark> newBookmarks = bookmarkMapper.toEntities(syncBook.getBookmarkList());

        List<Bookmark> existingBookmarks = new ArrayList<Bookmark>();
        if (storage.lock()) {
            try {
                Where where = storage.databaseHelper.getDao(Bookmark.class).queryBuilder().where();
                Long id = existingBook.getId();
                existingBookmarks = where.eq("book_id", new SelectArg(id)).query();
            } catch (SQLException e) {}
        }
        storage.unlock();
        if (existingBookmarks == null) {
            existingBookmarks = new ArrayList<Bookmark>();
        }
        // If two local bookmarks share a UUID, the later one in the query result is the one
        // merged.
        HashMap<String, Bookmark> keyBookmarks = new HashMap<String, Bookmark>();
        for (Bookmark keyBookmark : existingBookmarks) {
            keyBookmarks.put(keyBookmark.getUuid(), keyBookmark);
        }

        for (Bookmark bookmark : newBookmarks) {
            bookmark.setBook(existingBook);

            if (keyBookmarks.containsKey(bookmark.getUuid())) {
                Bookmark existingBookmark = keyBookmarks.get(bookmark.getUuid());

                mergeRecord(existingBookmark, bookmark, new BookmarkSaveCallback(this, 9));
            } else {
                if (storage.lock()) {
                    try {
                        storage.databaseHelper.getDao(Bookmark.class).create(bookmark);
                    } catch (SQLException e) {}
                }
                storage.unlock();
            }
        }

        // Quotes follow the same UUID rule as bookmarks, each attached to the local book before
        // merge or insert.
        List<Quote> newQuotes = quoteMapper.toEntities(syncBook.getQuoteList());

        List<Quote> existingQuotes = new ArrayList<Quote>();
        if (storage.lock()) {
            try {
                existingQuotes = storage.databaseHelper.getDao(Quote.class).queryBuilder().where()
                        .eq("book_id", existingBook.getId()).query();
            } catch (SQLException e) {}
        }
        storage.unlock();

        HashMap<String, Quote> keyQuotes = new HashMap<String, Quote>();

        for (Quote keyQuote : existingQuotes) {
            keyQuotes.put(keyQuote.getUuid(), keyQuote);
        }

        for (Quote quote : newQuotes) {
            quote.setBook(existingBook);

            if (keyQuotes.containsKey(quote.getUuid())) {
                Quote existingQuote = keyQuotes.get(quote.getUuid());

                mergeRecord(existingQuote, quote, new QuoteSaveCallback(this, 6));
            } else {
                if (storage.lock()) {
                    try {
                        storage.databaseHelper.getDao(Quote.class).create(quote);
                    } catch (SQLException e) {}
                }
                storage.unlock();
            }
        }

        // Runs on every update, and linkAuthors skips links that already exist.
        linkAuthors(syncBook, existingBook);

        if (changed[0]) this.changedBooks = this.changedBooks + 1;
        if (updated[0]) this.updatedBooks = this.updatedBooks + 1;
    }

    /**
     * Inserts the file when there is no current record. Otherwise the cloud file id is copied
     * before merging, so it is taken over even when mergeRecord keeps the local fields.
     */
    public final void saveFile(FileRecord file, FileRecord currentCover) {
        if (currentCover == null) {
            if (storage.lock()) {
                try {
                    storage.databaseHelper.getDao(FileRecord.class).createIfNotExists(file);
                } catch (SQLException e) {}
            }
            storage.unlock();
        } else {
            currentCover.setCloudFileId(file.getCloudFileId());

            mergeRecord(currentCover, file, new RecordMergeCallback(this, 0));
        }
    }

    /**
     * Attaches each non-null quote to the saved book and inserts the list in one batch. Errors are
     * swallowed, so a failed insert does not stop the book from being counted.
     */
    private void saveSyncQuotes(BookRecord book, BookSyncDto bookSyncDto) {
        List<Quote> quotes = quoteMapper.toEntities(bookSyncDto.getQuoteList());
        for (Quote quote : quotes) {
            if (quote != null) {
                quote.setBook(book);
            }
        }
        if (storage.lock()) {
            try {
                Dao dao = storage.databaseHelper.getDao(Quote.class);
                if (dao.create(quotes) != quotes.size()) {
                    quotes.size();
                }
                List<Object> ids = new ArrayList<Object>();
                for (Quote quote : quotes) {
                    if (quote != null && quote.getId() != null) {
                        ids.add(quote.getId());
                    }
                }
                dao.queryBuilder().where().in("id", ids).query();
            } catch (SQLException e) {}
        }
        storage.unlock();
    }

    /**
     * Same batch insert as saveSyncQuotes, for bookmarks.
     */
    private void saveSyncBookmarks(BookRecord book, BookSyncDto bookSyncDto) {
        List<Bookmark> bookmarks = bookmarkMapper.toEntities(bookSyncDto.getBookmarkList());
        for (Bookmark bookmark : bookmarks) {
            if (bookmark != null) {
                bookmark.setBook(book);
            }
        }
        if (storage.lock()) {
            try {
                Dao dao = storage.databaseHelper.getDao(Bookmark.class);
                if (dao.create(bookmarks) != bookmarks.size()) {
                    bookmarks.size();
                }
                List<Object> ids = new ArrayList<Object>();
                for (Bookmark bookmark : bookmarks) {
                    if (bookmark != null && bookmark.getId() != null) {
                        ids.add(bookmark.getId());
                    }
                }
                dao.queryBuilder().where().in("id", ids).query();
            } catch (SQLException e) {}
        }
        storage.unlock();
    }

    private ShelfRecord findOrCreateShelf(ShelfSyncDto shelfSyncDto) {
        // Searching a shelf by UUID.
        // If shelf found, simply update it with new data from sync shelf DTO.
        // If shelf not found, then:
        // * If shelf is system shelf, try to search it by type.
        //   If a system shelf with given type exists, its UUID must be changed during update.
        //   If not found - create new shelf.
        // * If shelf is user shelf, create new shelf.

        String uuid = shelfSyncDto.getUuid();
        // A lookup error or failed lock leaves shelf null, so the type search or creation below
        // runs as if no UUID match existed.
        ShelfRecord shelf;
        if (storage.lock()) {
            try {
                shelf = (ShelfRecord) ((Dao) storage.databaseHelper.getShelfRepository().dao).queryBuilder().where()
                        .in("uuid", Collections.singletonList(uuid)).queryForFirst();
            } catch (SQLException e) {
                shelf = null;
            }
        } else {
            shelf = null;
        }
        storage.unlock();

        if (shelf == null) {
            // Types 1, 3 and 4 are looked up by type before anything is created; every other type
            // always gets a new shelf.
            switch (shelfSyncDto.getShelfType()) {
                case 1:
                    shelf = storage.findShelfByType(shelfSyncDto.getShelfType());
                    if (shelf == null) {
                        shelf = createShelf(shelfSyncDto);

                        if (shelf != null && !shelf.getDeleted()) {
                            long id = shelf.getRecordId();
                            // The id of a newly created, non-deleted shelf of this type is stored
                            // in settings under a fixed key.
                            libraryContext.settings.putLong(id, "litres_books_shelf_id");
                        }
                    } else {
                        // A live local shelf meeting a deleted incoming one is not merged. The
                        // incoming data is stored as a separate shelf of type 0, and the untouched
                        // local shelf is returned.
                        if (!shelf.getDeleted() && shelfSyncDto.isDeleted()) {
                            shelfSyncDto.setShelfType(0);
                            createShelf(shelfSyncDto);
                        } else {
                            if (!shelf.getUuid().equals(shelfSyncDto.getUuid())) {
                                shelfUuidChanged = true;
                            }
                            updateShelf(shelf, shelfSyncDto);
                        }
                    }
                    break;
                case 3:
                    shelf = storage.findShelfByType(shelfSyncDto.getShelfType());
                    // Incoming shelves of this type are never treated as deleted.
                    shelfSyncDto.setDeleted(false);

                    if (shelf == null) {
                        shelf = createShelf(shelfSyncDto);
                    } else {
                        // On a UUID mismatch the larger updateBooksDate is kept so the merge never
                        // moves it backwards. For example, incoming 100 and local 300 sets the DTO
                        // to 300.
                        if (!shelf.getUuid().equals(shelfSyncDto.getUuid())) {
                            bookShelfUuidChanged = true;
                            if (shelfSyncDto.getUpdateBooksDate() < shelf.getUpdateBooksDate()) {
                                shelfSyncDto.setUpdateBooksDate(shelf.getUpdateBooksDate());
                            }
                        }
                        updateShelf(shelf, shelfSyncDto);
                    }
                    break;
                case 4:
                    shelf = storage.findShelfByType(shelfSyncDto.getShelfType());
                    if (shelf == null) {
                        shelf = createShelf(shelfSyncDto);
                    } else {
                        // Same date rule as type 3, but no flag is set, so link removal still runs
                        // for this type.
                        if (!shelf.getUuid().equals(shelfSyncDto.getUuid())) {
                            if (shelfSyncDto.getUpdateBooksDate() < shelf.getUpdateBooksDate()) {
                                shelfSyncDto.setUpdateBooksDate(shelf.getUpdateBooksDate());
                            }
                        }
                        updateShelf(shelf, shelfSyncDto);
                    }
                    break;
                default:
                    shelf = createShelf(shelfSyncDto);
                    break;
            }
        } else {
            updateShelf(shelf, shelfSyncDto);
        }

        return shelf;
    }

    /**
     * The books date is raised before merging, so it only grows even when mergeRecord keeps the
     * local fields. The tally goes up once if ShelfMergeCallback reports a change.
     */
    public final void updateShelf(ShelfRecord shelf, ShelfSyncDto shelfSyncDto) {
        ShelfRecord tmp = shelfMapper.toShelfRecord(shelfSyncDto);

        final boolean[] onChanged = {false};

        // For example, stored 200 and incoming 500 sets 500, while incoming 100 leaves 200.
        if (tmp.getUpdateBooksDate() > shelf.getUpdateBooksDate()) {
            shelf.setUpdateBooksDate(tmp.getUpdateBooksDate());
        }

        mergeRecord(shelf, tmp, new ShelfMergeCallback(2, this, onChanged, false));

        if (onChanged[0]) this.updatedShelves = this.updatedShelves + 1;
    }

    /**
     * addedShelves grows before the insert, so a failed insert still counts. Null is returned when
     * create throws or reports a count other than 1.
     */
    public final ShelfRecord createShelf(ShelfSyncDto shelfSyncDto) {
        ShelfRecord shelf = shelfMapper.toShelfRecord(shelfSyncDto);
        this.addedShelves = this.addedShelves + 1;

        if (storage.lock()) {
            try {
                if (storage.databaseHelper.getDao(ShelfRecord.class).create(shelf) != 1) {
                    storage.unlock();
                    return null;
                }
            } catch (SQLException e) {
                storage.unlock();
                return null;
            }
        }
        storage.unlock();
        return shelf;
    }

    /**
     * Each author is found by UUID and has the incoming data merged in. Without a UUID match it is
     * resolved through storage.findAuthor with the mapped author, and a null there gives no link.
     */
    public final void linkAuthors(BookSyncDto bookSyncDto, BookRecord book) {
        List<AuthorSyncDto> authorSyncDtos = bookSyncDto.getAuthorList();

        List<AuthorBookLink> links = new ArrayList<AuthorBookLink>();

        for (AuthorSyncDto authorSyncDto : authorSyncDtos) {
            Author foundAuthor = null;

            if (authorSyncDto.getUuid() != null) {
                String uuid = authorSyncDto.getUuid();
                if (storage.lock()) {
                    try {
                        foundAuthor = (Author) ((Dao) storage.databaseHelper.getAuthorRepository().dao).queryBuilder().where()
                                .in("uuid", Collections.singletonList(uuid)).queryForFirst();
                    } catch (SQLException e) {
                        foundAuthor = null;
                    }
                }
                storage.unlock();

                if (foundAuthor == null) {
                    foundAuthor = storage.findAuthor(authorMapper.toAuthor(authorSyncDto));
                } else {
                    mergeRecord(foundAuthor, authorMapper.toAuthor(authorSyncDto), new RecordMergeCallback(this, 1));
                }
            } else {
                foundAuthor = storage.findAuthor(authorMapper.toAuthor(authorSyncDto));
            }

            if (foundAuthor != null) {
                links.add(new AuthorBookLink(foundAuthor, book));
            }
        }

        if (storage.lock()) {
            for (AuthorBookLink link : links) {
                try {
                    Dao dao = storage.databaseHelper.getDao(AuthorBookLink.class);
                    // The existence check keeps repeated syncs from adding a second link for the
                    // same author and book.
                    if (dao.queryBuilder().where()
                            .eq("author_id", new SelectArg(link.getAuthor().getId())).and()
                            .eq("book_id", new SelectArg(link.getBook().getId())).queryForFirst() == null) {
                        dao.create(link);
                    }
                } catch (SQLException e) {
                    // A database error while linking counts as a skipped book, which makes
                    // syncCommonDto report the run incomplete.
                    skippedBooks += 1;
                }
            }
        }
        storage.unlock();
    }

    /**
     * Applies the incoming record when it wins and always calls afterMerge. An incoming deletion
     * wins when the local creation date is earlier than its lastUpdate: created 100 and deleted
     * 200 applies, deleted 50 is ignored. A locally deleted record is revived when the incoming
     * one was created at or after the local lastUpdate, and a revived book counts as added.
     * Otherwise an equal or newer lastUpdate wins.
     */
    public final void mergeRecord(SyncDBRecord existing, SyncDBRecord incoming, MergeCallback callback) {
        // The UUID is taken over before any comparison, so a record matched by server id, file or
        // type ends up with the incoming UUID even when its fields are kept.
        existing.setUuid(incoming.getUuid());

        if (incoming.getDeleted()) {
            if (existing.getCreationDate() < incoming.getLastUpdate()) {
                callback.applyIncoming(existing, incoming);
            }
        } else if (existing.getDeleted()) {
            if (incoming.getCreationDate() >= existing.getLastUpdate()) {
                callback.applyIncoming(existing, incoming);

                if (existing instanceof BookRecord) this.addedBooks = this.addedBooks + 1;
            }
        } else if (incoming.getLastUpdate() >= existing.getLastUpdate()) {
            callback.applyIncoming(existing, incoming);
        }

        callback.afterMerge(existing);
    }

    /**
     * Fallback matching when the UUID lookup fails. The server id is tried first, then a stored
     * file with the same name, size and extension, and then the book referencing that file. Null
     * means no match.
     */
    private BookRecord findBookByServerIdOrFileName(BookSyncDto syncBook) {
        BookRecord book = null;

        if (syncBook.getServerId() != null) {
            book = findBookByServerId(syncBook.getServerId());
        }

        if (book == null && syncBook.getBookFile() != null) {
            FileDto bookFile = syncBook.getBookFile();
            String name = bookFile.getName();
            String extension = bookFile.getExtension();
            Long size = bookFile.getSize();

            if (storage.lock()) {
                try {
                    StatementBuilder bookQuery = ((Dao) storage.databaseHelper.getBookRepository().dao).queryBuilder();
                    // All three attributes must match exactly, and only the first matching file is
                    // used.
                    FileRecord localFile = (FileRecord) ((Dao) storage.databaseHelper.getFileRepository().dao).queryBuilder().where()
                            .eq("name", new SelectArg(name)).and().eq("size", size).and()
                            .eq("extension", new SelectArg(extension)).queryForFirst();

                    if (localFile != null) {
                        book = (BookRecord) bookQuery.where().eq("file", localFile).queryForFirst();
                    } else {
                        book = null;
                    }
                } catch (SQLException e) {
                    book = null;
                }
            } else {
                book = null;
            }
            storage.unlock();
        }

        return book;
    }

    // Returns null when no store entry has the given server id
    private BookRecord findBookByServerId(Long serverId) {
        // Two steps: the store entry by server_id, then the book pointing at that entry.
        BookRecord book = null;
        if (storage.lock()) {
            try {
                BookFromStore bookFromStore = (BookFromStore) storage.databaseHelper.getBookFromStoreDao().queryBuilder().where()
                        .eq("server_id", serverId).queryForFirst();

                if (bookFromStore == null) {
                    storage.unlock();
                    return null;
                }
                book = (BookRecord) ((Dao) storage.databaseHelper.getBookRepository().dao).queryBuilder().where()
                        .eq("book_from_store_id", bookFromStore).queryForFirst();
            } catch (SQLException e) {
                book = null;
            }
        }
        storage.unlock();
        return book;
    }

    /**
     * Converts the DTO's file. When the file has no cloud id, or an empty one, the book-level
     * cloud id is used. Null when the DTO carries no file.
     */
    public final FileRecord buildBookFile(BookSyncDto syncBook) {
        FileRecord file = null;

        if (syncBook.getBookFile() != null) {
            file = fileMapper.toFileRecord(syncBook.getBookFile());
        }

        if (file != null) {

            if (file.getCloudFileId() == null || file.getCloudFileId().isEmpty()) {
                file.setCloudFileId(syncBook.getCloudFileId());
            }

            return file;
        }

        return null;
    }

    /**
     * Applies reading positions from a JSON array to local books found by UUID; unknown UUIDs and
     * null entries are skipped. The book named by bookUuid has a newer position only returned in
     * result.position, not written to readPosition. Other books have differing positions collected
     * in result.positions, keyed by local id.
     */
    public final ReadProgressResult applyReadProgress(String dto, String bookUuid) {
        addedBooks = 0;
        updatedBooks = 0;
        changedBooks = 0;
        skippedBooks = 0;
        addedShelves = 0;
        updatedShelves = 0;
        bookShelfUuidChanged = false;
        shelfUuidChanged = false;

        ReadProgressResult result = new ReadProgressResult();
        ReadProgressDto[] readProgressDtos = (ReadProgressDto[]) ComparisonUtil.getInstance().fromJson(ReadProgressDto[].class, dto);

        for (ReadProgressDto readProgressDto : readProgressDtos) {
            if (readProgressDto == null) continue;
            String uuid = readProgressDto.getBookUuid();
            BookRecord book = storage.findBookByUuid(uuid);
            if (book != null) {
                // For the named book, a strictly newer lastActionDate is needed. For example,
                // stored 1000 and incoming 1000 leaves result.position unset, and updateBook is
                // called either way.
                if (!ResourceUtil.isEmptyText(bookUuid) && book.getUuid().equals(bookUuid) && book.getReadPosition() != readProgressDto.getPosition()) {
                    if (readProgressDto.getLastActionDate() != null && readProgressDto.getLastActionDate() > 0 && readProgressDto.getLastActionDate() > book.getLastActionDate()) {
                        result.position = readProgressDto.getPosition();
                        book.setLastActionDate(readProgressDto.getLastActionDate());
                        book.setMaxReadPosition(readProgressDto.getMaxReadPosition());
                    }
                    storage.updateBook(book);
                } else {
                    // Positions are reported whenever they differ, even when the date check below
                    // keeps the record unchanged.
                    if (book.getReadPosition() != readProgressDto.getPosition())
                        result.positions.put(book.getId(), readProgressDto.getPosition());
                    // For other books an equal lastActionDate also wins: stored 1000 and incoming
                    // 1000 applies the position, while a null or non-positive incoming date never
                    // does.
                    if (readProgressDto.getLastActionDate() != null &&
                            readProgressDto.getLastActionDate() > 0 &&
                            readProgressDto.getLastActionDate() >= book.getLastActionDate()) {
                        book.setLastActionDate(readProgressDto.getLastActionDate());
                        book.setMaxReadPosition(readProgressDto.getMaxReadPosition());
                        book.setReadPosition(readProgressDto.getPosition());
                        book.setPositionForEndOfLastReadPage(readProgressDto.getPosition());
                    }
                    storage.updateBook(book);
                }
            }
        }
        return result;
    }

}
