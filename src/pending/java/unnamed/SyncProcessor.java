/*
 * Applies an incoming JSON snapshot of books and shelves to the local ORMLite database, and
 * separately applies read-progress entries to stored books. syncCommonDb matches each incoming
 * book to a local one by uuid, store server id, or file name, size and extension, then either
 * creates it or merges it through mergeRecord. Shelves are resolved and their book links
 * reconciled only after every book is handled. Every database access sits between an isAvailable
 * check and a release call, and release runs even when the check fails. The counters and
 * replacement flags accumulate over one syncCommonDb call and are cleared when its SyncResult is
 * built.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SyncProcessor {
    public final DatabaseHelper repository;
    public final PageNavigator syncHelper;
    /**
     * Shared converters that turn each book's bookmark and quote DTO lists into entities, reused
     * for every book in a pass.
     */
    public final SyncDtoConverter bookmarkConverter = new SyncDtoConverter(3);
    public final SyncDtoConverter quoteConverter = new SyncDtoConverter(0);
    /**
     * Running totals for the current syncCommonDb pass. addedBooks, changedBooks, addedShelves and
     * updatedShelves are copied into the SyncResult, updatedBooks is counted and cleared but never
     * reported, and any nonzero skippedBooks makes the result status 10.
     */
    public int addedBooks;
    public int updatedBooks;
    public int changedBooks;
    public int skippedBooks;
    public int addedShelves;
    public int updatedShelves;
    /**
     * Set when an incoming shelf of type 1 (shelfReplaced) or type 3 (shelfReplacedType3) has a
     * different uuid from the local shelf of that type. They stay set for the rest of the pass, so
     * every later shelf of that type in the same pass also takes the date-bump path instead of
     * unlinking books.
     */
    public boolean shelfReplaced = false;
    public boolean shelfReplacedType3 = false;

    public SyncProcessor(DatabaseHelper repository, PageNavigator syncHelper) {
        this.repository = repository;
        this.syncHelper = syncHelper;
    }


    /**
     * Converts the DTO and inserts it as a new shelf. Returns null when the insert throws or
     * reports a row count other than 1. When the repository is not available, the unsaved
     * converted record is returned rather than null.
     */
    public final ShelfRecord addShelf(ShelfSyncDto dto) {
        ShelfRecord shelfRecord = SyncDtoConverter.toShelfRecord(dto);

        // Counted before the insert, so a failed insert is still reported as an added shelf.
        ++this.addedShelves;

        if (this.repository.isAvailable()) {
            try {
                if (this.repository.ormHelper.getDao(ShelfRecord.class).create(shelfRecord) != 1) {
                    shelfRecord = null;
                }
            } catch (SQLException e) {
                shelfRecord = null;
            }
        }
        this.repository.release();

        return shelfRecord;
    }

    /**
     * Makes sure every author in the DTO exists locally and is linked to the book. An author
     * without a uuid is always saved as new. One with a uuid is looked up, then saved if absent or
     * merged into the stored author if present. Links are created only for author-book pairs with
     * no existing row, and a database error while linking counts as a skipped book, which makes
     * the whole pass report status 10.
     */
    public final void syncAuthors(BookSyncDto dto, BookRecord book) {
        List<AuthorSyncDto> newDtoAuthors = dto.getAuthorList();

        List<AuthorBookLink> authorBookList = new ArrayList<>();

        for (AuthorSyncDto newDtoAuthor : newDtoAuthors) {
            if (newDtoAuthor.getUuid() == null) {
                Author author = this.repository.saveAuthor(SyncDtoConverter.toAuthor(newDtoAuthor));
                if (author != null) {
                    AuthorBookLink authorBookLink = new AuthorBookLink(author, book);
                    authorBookList.add(authorBookLink);
                }
            } else {
                String authorUuid = newDtoAuthor.getUuid();
                Author author;
                if (this.repository.isAvailable()) {
                    try {
                        author = (Author) ((Dao) this.repository.ormHelper.authorDao().dao).queryBuilder().where()
                                .in("uuid", Collections.singletonList(authorUuid)).queryForFirst();
                    } catch (SQLException e) {
                        author = null;
                    }
                } else {
                    author = null;
                }
                this.repository.release();

                if (author == null) {
                    Author newDBAuthor = SyncDtoConverter.toAuthor(newDtoAuthor);
                    author = this.repository.saveAuthor(newDBAuthor);
                } else {
                    Author newDBAuthor = SyncDtoConverter.toAuthor(newDtoAuthor);
                    // The stored author stays the link target. mergeRecord decides from the
                    // deleted flags and timestamps whether the incoming fields are applied to it.
                    mergeRecord(author, newDBAuthor, new FieldMergeCallback(this, 1));
                }

                if (author != null) {
                    AuthorBookLink authorBookLink = new AuthorBookLink(author, book);
                    authorBookList.add(authorBookLink);
                }
            }
        }

        // links that already exist are not created again
        if (this.repository.isAvailable()) {
            for (AuthorBookLink link : authorBookList) {
                try {
                    Dao dao = this.repository.ormHelper.getDao(AuthorBookLink.class);
                    if (dao.queryBuilder().where()
                            .eq("author_id", new SelectArg(link.getAuthor().getId())).and()
                            .eq("book_id", new SelectArg(link.getBook().getId())).queryForFirst() == null) {
                        dao.create(link);
                    }
                } catch (SQLException e) {
                    ++this.skippedBooks;
                }
            }
        }
        this.repository.release();
    }

    /**
     * Stores an incoming file record when no local match was passed in; otherwise it updates the
     * match. The cloud file id is copied before mergeRecord, so it is taken over even when the
     * timestamp rules reject the rest of the incoming fields.
     */
    public final void syncFile(FileRecord fileRecord, FileRecord existingFile) {
        if (existingFile == null) {
            if (this.repository.isAvailable()) {
                try {
                    // createIfNotExists leaves a row that already has the same id untouched. A
                    // database error is ignored and the file simply stays unsaved.
                    this.repository.ormHelper.getDao(FileRecord.class).createIfNotExists(fileRecord);
                } catch (SQLException e) {
                }
            }
            this.repository.release();
        } else {
            existingFile.setCloudFileId(fileRecord.getCloudFileId());
            mergeRecord(existingFile, fileRecord, new FieldMergeCallback(this, 0));
        }

    }

    /**
     * Returns null when the DTO has no book file. Otherwise it returns the converted file, whose
     * cloud file id falls back to the book-level id from the DTO when its own is null or empty.
     */
    public final FileRecord buildFileRecord(BookSyncDto dto) {
        FileRecord bookFile = dto.getBookFile() != null ? SyncDtoConverter.toFileRecord(dto.getBookFile()) : null;
        if (bookFile == null) return null;

        if (bookFile.getCloudFileId() == null || bookFile.getCloudFileId().isEmpty()) {
            String cloudFileId = dto.getCloudFileId();
            bookFile.setCloudFileId(cloudFileId);
        }

        return bookFile;
    }

    /**
     * Runs one pass over the parsed JSON. Every book is handled first, and only when the book
     * iterator runs out are the shelves processed and the result returned from inside the loop.
     * The status is 9 when every shelf was resolved, no unlink failed and no book was skipped, and
     * 10 otherwise. success is always true and the deleted counts are always 0.
     */
    public final SyncResult syncCommonDb(String json, boolean isItFullSync) {

        CommonDBDto commonDBDto = (CommonDBDto) JsonHelper.getInstance().fromJson(CommonDBDto.class, json);
        List<BookSyncDto> bookSyncDtos = commonDBDto.getBookSyncDtos();
        List<ShelfSyncDto> shelfSyncDtos = commonDBDto.getShelfSyncDtos();
        Iterator bookIterator = bookSyncDtos.iterator();

        while (true) {
            BookSyncDto bookSyncDTO;
            while (true) {
                // Books are exhausted, so shelves run now; their link step can therefore find
                // books created earlier in this same pass.
                if (!bookIterator.hasNext()) {
                    // Stays 1 for a null or empty shelf list. It drops to 0 when a shelf cannot be
                    // resolved or an unlink throws, and no later shelf sets it back.
                    int shelfSyncStatus = 1;
                    if (shelfSyncDtos != null) {
                        if (shelfSyncDtos.isEmpty()) {
                            shelfSyncStatus = 1;
                        } else {
                            Iterator shelfIterator = shelfSyncDtos.iterator();

                            while (shelfIterator.hasNext()) {
                                ShelfSyncDto shelfSyncDto = (ShelfSyncDto) shelfIterator.next();

                                // A uuid match wins; the type-based lookups below run only when no
                                // local shelf has this uuid.
                                String shelfUuid = shelfSyncDto.getUuid();
                                ShelfRecord shelfDB;
                                if (this.repository.isAvailable()) {
                                    try {
                                        shelfDB = (ShelfRecord) ((Dao) this.repository.ormHelper.shelfDao().dao).queryBuilder().where()
                                                .in("uuid", Collections.singletonList(shelfUuid)).queryForFirst();
                                    } catch (SQLException e) {
                                        shelfDB = null;
                                    }
                                } else {
                                    shelfDB = null;
                                }
                                this.repository.release();

                                if (shelfDB == null) {
                                    // Types 1, 3 and 4 are single shelves matched by type. Any
                                    // other type with an unknown uuid is inserted as a new shelf.
                                    switch (shelfSyncDto.getShelfType()) {
                                        case 1:
                                            shelfDB = this.repository.findShelfByType(shelfSyncDto.getShelfType());
                                            if (shelfDB == null) {
                                                shelfDB = this.addShelf(shelfSyncDto);

                                                // A newly created, non-deleted type 1 shelf has its
                                                // record id stored in syncHelper's shelf settings
                                                // under a fixed tag.
                                                if (shelfDB != null && !shelfDB.getDeleted()) {
                                                    long shelfID = shelfDB.getRecordId();
                                                    this.syncHelper.booksShelfSettings.setShelfTag(shelfID, "litres_books_shelf_id");
                                                }
                                            } else if (!shelfDB.getDeleted() && shelfSyncDto.isDeleted()) {
                                                // The local type 1 shelf is live but the incoming
                                                // one is deleted. The incoming shelf is re-typed to
                                                // 0 and inserted as a separate shelf, while shelfDB
                                                // keeps the local type 1 shelf for the link step
                                                // below.
                                                shelfSyncDto.setShelfType(0);
                                                this.addShelf(shelfSyncDto);
                                            } else {
                                                // A live type 1 shelf arriving under another uuid
                                                // sets the flag that later makes the link step bump
                                                // the shelf date instead of unlinking books.
                                                if (!shelfDB.getUuid().equals(shelfSyncDto.getUuid())) {
                                                    this.shelfReplaced = true;
                                                }

                                                this.updateShelf(shelfDB, shelfSyncDto);
                                            }
                                            break;
                                        default:
                                            shelfDB = this.addShelf(shelfSyncDto);
                                            break;
                                        case 3:
                                            shelfDB = this.repository.findShelfByType(shelfSyncDto.getShelfType());

                                            // Type 3 shelves are never taken as deleted, whatever
                                            // the incoming flag says.
                                            shelfSyncDto.setDeleted(false);

                                            if (shelfDB == null) {
                                                shelfDB = this.addShelf(shelfSyncDto);
                                            } else {
                                                if (!shelfDB.getUuid().equals(shelfSyncDto.getUuid())) {
                                                    this.shelfReplacedType3 = true;
                                                    // Keeps the later of the two book dates: an incoming
                                                    // 1000 against a stored 2000 becomes 2000. After
                                                    // updateShelf both sides hold that same date, which
                                                    // lets the equal-date test in the link step pass.
                                                    if (shelfSyncDto.getUpdateBooksDate() < shelfDB.getUpdateBooksDate()) {
                                                        shelfSyncDto.setUpdateBooksDate(shelfDB.getUpdateBooksDate());
                                                    }
                                                }

                                                this.updateShelf(shelfDB, shelfSyncDto);
                                            }
                                            break;
                                        case 4:
                                            shelfDB = this.repository.findShelfByType(shelfSyncDto.getShelfType());
                                            if (shelfDB == null) {
                                                shelfDB = this.addShelf(shelfSyncDto);
                                            } else {
                                                if (!shelfDB.getUuid().equals(shelfSyncDto.getUuid())) {
                                                    // Same date adjustment as type 3 but without a
                                                    // replacement flag, so type 4 shelves still have
                                                    // missing books unlinked.
                                                    if (shelfSyncDto.getUpdateBooksDate() < shelfDB.getUpdateBooksDate()) {
                                                        shelfSyncDto.setUpdateBooksDate(shelfDB.getUpdateBooksDate());
                                                    }
                                                }
                                                this.updateShelf(shelfDB, shelfSyncDto);
                                            }
                                            break;
                                    }
                                } else {
                                    this.updateShelf(shelfDB, shelfSyncDto);
                                }

                                // shelfDB is null here only when addShelf's insert failed or
                                // threw. That marks the whole shelf sync as failed and skips
                                // linking for this shelf.
                                if (shelfDB == null) {
                                    shelfSyncStatus = 0;
                                } else {
                                    // Links are reconciled on a full sync. On a partial sync they
                                    // are reconciled only when the stored and incoming book dates
                                    // are equal and positive, so a zero date never qualifies.
                                    if (isItFullSync || shelfDB.getUpdateBooksDate() == shelfSyncDto.getUpdateBooksDate() && shelfDB.getUpdateBooksDate() > 0L) {
                                        List<BookRecord> allBooksOnShelf = this.repository.getBooksOnShelf(shelfDB.getRecordId());

                                        if (allBooksOnShelf == null) {
                                            allBooksOnShelf = new ArrayList<>();
                                        }

                                        List<String> dbBooksOnShelfUuid = new ArrayList<>();

                                        for (BookRecord bookRecord : allBooksOnShelf) {
                                            dbBooksOnShelfUuid.add(bookRecord.getUuid());
                                        }

                                        List<String> uuidBooksToAdd = new ArrayList<>();

                                        // Only books named in the incoming list and not yet linked
                                        // are queued; a null or empty list adds nothing.
                                        if (shelfSyncDto.getBooksUuids() != null && !shelfSyncDto.getBooksUuids().isEmpty()) {
                                            for (String uuid : shelfSyncDto.getBooksUuids()) {
                                                if (!(dbBooksOnShelfUuid.contains(uuid))) {
                                                    uuidBooksToAdd.add(uuid);
                                                }
                                            }
                                        }

                                        List<BookRecord> booksToAdd = new ArrayList<>();
                                        if (this.repository.isAvailable()) {
                                            try {
                                                // Books are fetched by uuid, so a uuid with no local
                                                // book is skipped silently, and a query error leaves
                                                // the list empty.
                                                booksToAdd = ((Dao) this.repository.ormHelper.bookDao().dao).queryBuilder().where()
                                                        .in("uuid", uuidBooksToAdd).query();
                                            } catch (SQLException e) {
                                            }
                                        }
                                        this.repository.release();

                                        if (booksToAdd == null) {
                                            booksToAdd = new ArrayList<>();
                                        }

                                        // New links go in as one batch. Errors are ignored and do
                                        // not affect the status.
                                        if (!booksToAdd.isEmpty()) {
                                            ArrayList<ShelfBookLink> links = new ArrayList<>();

                                            for (BookRecord book : booksToAdd) {
                                                ShelfBookLink bookShelfLink = new ShelfBookLink(shelfDB, book);
                                                links.add(bookShelfLink);
                                            }

                                            if (this.repository.isAvailable()) {
                                                try {
                                                    if (this.repository.ormHelper.shelfBookLinkDao().create(links) != links.size()) {
                                                        booksToAdd.size();
                                                    }
                                                } catch (SQLException e) {
                                                }
                                            }
                                            this.repository.release();
                                        }

                                        // When a single-type shelf was replaced, existing links
                                        // are kept and the stored book date moves forward by 1000
                                        // (5000 becomes 6000) and is saved. Otherwise, books
                                        // missing from the incoming list are unlinked.
                                        if ((shelfDB.getShelfType() == 3
                                                && this.shelfReplacedType3) || (shelfDB.getShelfType() == 1 && this.shelfReplaced)) {
                                            shelfDB.setUpdateBooksDate(shelfDB.getUpdateBooksDate() + 1000L);
                                            this.repository.saveShelf(shelfDB);
                                        } else {
                                            List<String> bookUuidsOnSyncShelf = shelfSyncDto.getBooksUuids();
                                            List<BookRecord> bookToDeleteList = new ArrayList<>();

                                            for (BookRecord book : allBooksOnShelf) {
                                                // A missing incoming list unlinks nothing. Books not
                                                // in the list are unlinked, and an empty list unlinks
                                                // all of them.
                                                if (bookUuidsOnSyncShelf != null && !bookUuidsOnSyncShelf.contains(book.getUuid())) {
                                                    bookToDeleteList.add(book);
                                                }
                                            }

                                            if (!bookToDeleteList.isEmpty()) {
                                                ArrayList<ShelfBookLink> links = new ArrayList<>();
                                                for (BookRecord bookRecord : bookToDeleteList) {
                                                    ShelfBookLink link = new ShelfBookLink(shelfDB, bookRecord);
                                                    links.add(link);
                                                }

                                                if (this.repository.isAvailable()) {
                                                    try {
                                                        DeleteBuilder deleteBuilder = this.repository.ormHelper.shelfBookLinkDao().deleteBuilder();
                                                        // Deletes by shelf and set of books; the built link
                                                        // objects are only used for their count.
                                                        deleteBuilder.where().eq("shelf_id", shelfDB).and().in("book_id", bookToDeleteList);
                                                        if (deleteBuilder.delete() != links.size()) {
                                                            bookToDeleteList.size();
                                                        }
                                                    } catch (SQLException e) {
                                                        // A failed unlink marks the shelf sync as failed;
                                                        // failed link inserts above do not.
                                                        shelfSyncStatus = 0;
                                                    }
                                                }
                                                this.repository.release();
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }

                    int addedShelvesCount = this.addedShelves;
                    int updatedShelvesCount = this.updatedShelves;
                    int addedBooksCount = this.addedBooks;
                    int changedBooksCount = this.changedBooks;
                    int skippedBooksCount = this.skippedBooks;
                    // One skipped book anywhere in the pass, including an author link failure,
                    // makes the status 10.
                    boolean succeeded = shelfSyncStatus != 0 && skippedBooksCount == 0;
                    SyncResult syncResult = new SyncResult();
                    syncResult.addedBooks = 0;
                    syncResult.changedBooks = 0;
                    syncResult.deletedBooks = 0;
                    syncResult.addedShelves = 0;
                    syncResult.updatedShelves = 0;
                    syncResult.deletedShelves = 0;
                    syncResult.extras = new HashMap<>();
                    syncResult.success = true;
                    syncResult.addedBooks = addedBooksCount;
                    syncResult.changedBooks = changedBooksCount;
                    if (succeeded) {
                        syncResult.status = 9;
                    } else {
                        syncResult.status = 10;
                    }
                    syncResult.addedShelves = addedShelvesCount;
                    syncResult.updatedShelves = updatedShelvesCount;
                    // Counters and flags are cleared so the same instance can run another pass;
                    // updatedBooks is cleared without ever being reported.
                    this.addedBooks = 0;
                    this.updatedBooks = 0;
                    this.changedBooks = 0;
                    this.skippedBooks = 0;
                    this.addedShelves = 0;
                    this.updatedShelves = 0;
                    this.shelfReplacedType3 = false;
                    this.shelfReplaced = false;

                    return syncResult;
                }

                // Null entries in the book list are ignored and count as neither added nor
                // skipped.
                bookSyncDTO = (BookSyncDto) bookIterator.next();
                if (bookSyncDTO != null) {
                    // Local matches are tried in order: uuid, then the store entry for the server
                    // id, then a file with the same name, size and extension. The first match
                    // found is used.
                    BookRecord bookDB = this.repository.findBookByUuid(bookSyncDTO.getUuid());

                    if (bookDB == null && bookSyncDTO.getServerId() != null) {
                        Long serverId = bookSyncDTO.getServerId();
                        // set when no store entry exists for the server id
                        boolean storeEntryMissing = false;
                        if (this.repository.isAvailable()) {
                            try {
                                BookFromStore bookFromStore = (BookFromStore) this.repository.ormHelper.bookFromStoreDao().queryBuilder().where()
                                        .eq("server_id", serverId).queryForFirst();
                                if (bookFromStore != null) {
                                    bookDB = (BookRecord) ((Dao) this.repository.ormHelper.bookDao().dao).queryBuilder().where()
                                            .eq("book_from_store_id", bookFromStore).queryForFirst();
                                } else {
                                    storeEntryMissing = true;
                                }
                            } catch (SQLException e) {
                                bookDB = null;
                            }
                        }
                        this.repository.release();
                    }

                    if (bookDB == null) {
                        FileDto bookFile = bookSyncDTO.getBookFile();
                        if (bookFile != null) {
                            String name = bookFile.getName();
                            String extension = bookFile.getExtension();
                            Long size = bookFile.getSize();
                            if (this.repository.isAvailable()) {
                                try {
                                    StatementBuilder bookQuery = ((Dao) this.repository.ormHelper.bookDao().dao).queryBuilder();
                                    // Matching on name, size and extension lets a book that
                                    // arrives with a new uuid and no known server id resolve to an
                                    // existing local book with the same file.
                                    FileRecord fileRecord = (FileRecord) ((Dao) this.repository.ormHelper.fileDao().dao).queryBuilder().where()
                                            .eq("name", new SelectArg(name)).and().eq("size", size).and()
                                            .eq("extension", new SelectArg(extension)).queryForFirst();
                                    if (fileRecord != null) {
                                        bookDB = (BookRecord) bookQuery.where().eq("file", fileRecord).queryForFirst();
                                    } else {
                                        bookDB = null;
                                    }
                                } catch (SQLException e) {
                                    bookDB = null;
                                }
                            } else {
                                bookDB = null;
                            }
                            this.repository.release();
                        }
                    }

                    BookRecord updatedBook = null;
                    // No local book was found, so a new one is created only when the DTO carries a
                    // book file. Without one, updatedBook stays null and the book is counted as
                    // skipped at the end.
                    if (bookDB == null) {
                        BookRecord book = SyncDtoConverter.toBookRecord(bookSyncDTO);

                        FileRecord newFileRecord = this.buildFileRecord(bookSyncDTO);

                        if (newFileRecord != null) {
                            FileRecord coverFile = bookSyncDTO.getCoverDto() != null ? SyncDtoConverter.toFileRecord(bookSyncDTO.getCoverDto()) : null;
                            if (coverFile != null) {
                                book.setCoverPageFile(coverFile);
                            }

                            BookFromStore savedBookFromStore = null;
                            // A store entry is inserted for the server id and attached only if the
                            // insert reported one row. On failure the book is stored without it.
                            if (bookSyncDTO.getServerId() != null) {
                                BookFromStore bookFromStore = new BookFromStore(bookSyncDTO.getServerId());
                                savedBookFromStore = bookFromStore;
                                if (this.repository.isAvailable()) {
                                    try {
                                        if (this.repository.ormHelper.getDao(BookFromStore.class).create(bookFromStore) != 1) {
                                            savedBookFromStore = null;
                                        }
                                    } catch (SQLException e) {
                                        savedBookFromStore = null;
                                    }
                                }
                                // released whether or not the insert succeeded
                                this.repository.release();
                            }
                            if (savedBookFromStore != null) {
                                book.setBookFromStore(savedBookFromStore);
                            }

                            book.setFile(newFileRecord);
                            // set when the book was neither created nor updated
                            boolean bookNotStored = false;
                            if (this.repository.isAvailable()) {
                                try {
                                    Dao dao = this.repository.ormHelper.getDao(BookRecord.class);
                                    // createOrUpdate followed by queryForSameId re-reads the
                                    // stored row, so bookmarks, quotes and author links point at
                                    // the persisted book with its id.
                                    Dao.CreateOrUpdateStatus status = dao.createOrUpdate(book);
                                    if (status.isCreated() || status.isUpdated()) {
                                        updatedBook = (BookRecord) dao.queryForSameId(book);
                                    } else {
                                        bookNotStored = true;
                                    }
                                } catch (SQLException e) {
                                    updatedBook = null;
                                }
                            }
                            this.repository.release();

                            if (updatedBook != null) {

                                // A new book gets all its bookmarks and quotes inserted in bulk,
                                // with no uuid matching against existing rows.
                                List<Bookmark> bookmarksToConvert = this.bookmarkConverter.convertAll(bookSyncDTO.getBookmarkList());

                                for (Bookmark bookmark: bookmarksToConvert) {
                                    if (bookmark != null) {
                                        bookmark.setBook(updatedBook);
                                    }
                                }

                                if (this.repository.isAvailable()) {
                                    try {
                                        Dao dao = this.repository.ormHelper.getDao(Bookmark.class);
                                        if (dao.create(bookmarksToConvert) != bookmarksToConvert.size()) {
                                            bookmarksToConvert.size();
                                        }
                                        List<Object> bookmarkIds = new ArrayList<>();
                                        for (Bookmark bookmark : bookmarksToConvert) {
                                            if (bookmark != null && bookmark.getId() != null) {
                                                bookmarkIds.add(bookmark.getId());
                                            }
                                        }
                                        dao.queryBuilder().where().in("id", bookmarkIds).query();
                                    } catch (SQLException e) {
                                    }
                                }
                                this.repository.release();

                                List<Quote> quotesToConvert = this.quoteConverter.convertAll(bookSyncDTO.getQuoteList());

                                for (Quote quote : quotesToConvert) {
                                    if (quote != null) {
                                        quote.setBook(updatedBook);
                                    }
                                }

                                if (this.repository.isAvailable()) {
                                    try {
                                        Dao dao = this.repository.ormHelper.getDao(Quote.class);
                                        if (dao.create(quotesToConvert) != quotesToConvert.size()) {
                                            quotesToConvert.size();
                                        }
                                        List<Object> quoteIds = new ArrayList<>();
                                        for (Quote quote : quotesToConvert) {
                                            if (quote != null && quote.getId() != null) {
                                                quoteIds.add(quote.getId());
                                            }
                                        }
                                        dao.queryBuilder().where().in("id", quoteIds).query();
                                    } catch (SQLException e) {
                                    }
                                }
                                this.repository.release();

                                // Authors are linked only once the book has been stored and
                                // re-read.
                                this.syncAuthors(bookSyncDTO, updatedBook);

                                // Deleted books are still stored but not counted as added.
                                if (!bookSyncDTO.isDeleted()) {
                                    this.addedBooks++;
                                }
                            }
                        }

                        // bookDB stays null when creation failed or there was no file, and the
                        // check at the end of the loop body turns that into a skipped book.
                        bookDB = updatedBook;

                    } else {
                        // Existing book: the DTO is converted and merged into the stored record.
                        // The merge callback fills the one-element arrays with flags that the
                        // steps below read.
                        BookRecord newDtoBook = SyncDtoConverter.toBookRecord(bookSyncDTO);

                        boolean[] bookUpdatedContainer = new boolean[]{false};
                        boolean[] fileUpdatedContainer = new boolean[]{false};
                        boolean[] reFileCoverContainer = new boolean[]{false};
                        boolean[] bookChangedContainer = new boolean[]{false};

                        mergeRecord(bookDB, newDtoBook, new BookMergeCallback(
                                this, fileUpdatedContainer, reFileCoverContainer, bookUpdatedContainer, bookSyncDTO, bookChangedContainer, bookDB));

                        // remove the old cover from disk and from the database
                        if (bookUpdatedContainer[0] && reFileCoverContainer[0]) {
                            // When the merge flagged both an update and a cover change, the old
                            // cover is removed from disk, its FileRecord is deleted, and the
                            // book's reference is cleared and saved. All of this happens before
                            // the incoming cover is handled below.
                            FileRecord coverPageFile = bookDB.getCoverPageFile();
                            if (coverPageFile != null) {
                                String filePath = coverPageFile.getFullFilePath();

                                File dbFileOnFs = new File(filePath);
                                if (dbFileOnFs.exists()) {
                                    if (!dbFileOnFs.delete()) {
                                        dbFileOnFs.getPath();
                                    }
                                }
                            }

                            if (this.repository.isAvailable()) {
                                try {
                                    if (bookDB.getCoverPageFile() != null) {
                                        FileRecord storedCover = bookDB.getCoverPageFile();
                                        FileRecordDao fileDao = this.repository.ormHelper.fileDao();
                                        if (fileDao.deleteById(storedCover.getRecordId()) != 1) {
                                            storedCover.getId();
                                            storedCover.getFullFilePath();
                                        }

                                        bookDB.setCoverPageFile(null);
                                        this.repository.ormHelper.bookDao().update(bookDB);
                                    }
                                } catch (SQLException e) {
                                }

                                this.repository.release();
                            }
                        }

                        // syncing file
                        FileRecord bookSyncDTOFile = buildFileRecord(bookSyncDTO);
                        if (bookSyncDTOFile != null) {
                            syncFile(bookSyncDTOFile, this.repository.findFile(bookSyncDTOFile));
                        }

                        // syncing file of cover
                        FileRecord coverFile = bookSyncDTO.getCoverDto() != null ? SyncDtoConverter.toFileRecord(bookSyncDTO.getCoverDto()) : null;

                        // After a cover removal this is null, so the incoming cover is matched
                        // through findFile instead of the old record.
                        FileRecord coverFileFromDB = bookDB.getCoverPageFile();

                        if (coverFile != null) {
                            coverFileFromDB = coverFileFromDB != null ? coverFileFromDB : this.repository.findFile(coverFile);

                            syncFile(coverFile, coverFileFromDB);
                        }

                        // syncing bookmarks
                        List<Bookmark> newDtoBookmarkList = bookmarkConverter.convertAll(bookSyncDTO.getBookmarkList());
                        List<Bookmark> oldBookmarkList = new ArrayList<>();
                        if (this.repository.isAvailable()) {
                            try {
                                Where where = this.repository.ormHelper.getDao(Bookmark.class).queryBuilder().where();
                                Long bookId = bookDB.getId();
                                oldBookmarkList = where.eq("book_id", new SelectArg(bookId)).query();
                            } catch (SQLException e) {
                            }
                        }
                        this.repository.release();

                        if (oldBookmarkList == null) {
                            oldBookmarkList = new ArrayList<>();
                        }
                        // Existing bookmarks are keyed by uuid. If two share a uuid, the later one
                        // in the query result replaces the earlier in the map and only that one is
                        // merged.
                        Map<String, Bookmark> oldBookmarksMap = new HashMap<>();

                        for (Bookmark bookmark : oldBookmarkList) {
                            oldBookmarksMap.put(bookmark.getUuid(), bookmark);
                        }

                        for (Bookmark bookmark : newDtoBookmarkList) {
                            bookmark.setBook(bookDB);

                            // An incoming bookmark with a known uuid is merged into the stored
                            // one; any other is inserted as new. Stored bookmarks absent from the
                            // DTO are left in place.
                            if (oldBookmarksMap.containsKey(bookmark.getUuid())) {
                                Bookmark oldBookmark = oldBookmarksMap.get(bookmark.getUuid());
                                mergeRecord(oldBookmark, bookmark, new AdapterBridge(this));
                            } else {
                                if (this.repository.isAvailable()) {
                                    try {
                                        this.repository.ormHelper.getDao(Bookmark.class).create(bookmark);
                                    } catch (SQLException e) {
                                    }
                                }
                                this.repository.release();
                            }
                        }

                        // syncing quotes
                        List<Quote> newDtoQuotes = quoteConverter.convertAll(bookSyncDTO.getQuoteList());
                        List<Quote> oldQuotesList = new ArrayList<>();
                        if (this.repository.isAvailable()) {
                            try {
                                oldQuotesList = this.repository.ormHelper.getDao(Quote.class).queryBuilder().where()
                                        .eq("book_id", bookDB.getId()).query();
                            } catch (SQLException e) {
                            }
                        }
                        this.repository.release();

                        Map<String, Quote> oldQuotesMap = new HashMap<>();
                        for (Quote quote : oldQuotesList) {
                            oldQuotesMap.put(quote.getUuid(), quote);
                        }

                        for (Quote quote : newDtoQuotes) {
                            quote.setBook(bookDB);
                            if (oldQuotesMap.containsKey(quote.getUuid())) {
                                Quote oldQuote = oldQuotesMap.get(quote.getUuid());
                                // Quotes follow the same uuid merge-or-insert rule as bookmarks.
                                mergeRecord(oldQuote, quote, new DispatchHolder2(this, 8));
                            } else {
                                if (this.repository.isAvailable()) {
                                    try {
                                        this.repository.ormHelper.getDao(Quote.class).create(quote);
                                    } catch (SQLException e) {
                                    }
                                }
                                this.repository.release();
                            }
                        }

                        this.syncAuthors(bookSyncDTO, bookDB);

                        // changedBooks counts merges flagged as touching the file, and
                        // updatedBooks those flagged as changed; one book can add to both.
                        if (fileUpdatedContainer[0]) {
                            ++this.changedBooks;
                        }

                        if (bookChangedContainer[0]) {
                            ++this.updatedBooks;
                        }
                    }

                    // Any book that could not be matched or created counts as skipped, which makes
                    // the result status 10.
                    if (bookDB == null) {
                        if (bookSyncDTO.getBookFile() != null) {
                            bookSyncDTO.getBookFile().getName();
                        }

                        ++this.skippedBooks;
                    }

                }
            }
        }
    }

    /**
     * Merges an incoming shelf into a stored one. The stored book date is raised to the incoming
     * one first, outside mergeRecord's timestamp rules, so a newer book date is applied even when
     * the rest of the merge is rejected. updatedShelves grows only when the merge callback sets
     * the flag.
     */
    public final void updateShelf(ShelfRecord shelfRecord, ShelfSyncDto newShelfDto) {
        ShelfRecord newShelfRecord = SyncDtoConverter.toShelfRecord(newShelfDto);

        boolean shelfUpdated = false;

        if (newShelfRecord.getUpdateBooksDate() > shelfRecord.getUpdateBooksDate()) {
            shelfRecord.setUpdateBooksDate(newShelfRecord.getUpdateBooksDate());
        }

        boolean[] shelfUpdatedContainer = new boolean[]{shelfUpdated};

        mergeRecord(shelfRecord, newShelfRecord, new ShelfMergeCallback(this, 12, shelfUpdatedContainer));

        if (shelfUpdatedContainer[0]) {
            ++this.updatedShelves;
        }
    }

    /**
     * Applies newRecord onto oldRecord in place by timestamp rules. An incoming deletion wins if
     * the stored record was created before the deletion's last update. A stored deletion is undone
     * if the incoming record was created at or after the stored last update. Otherwise, a newer or
     * equal last update wins, so both at 100 still merges. complete always runs, whatever the
     * outcome.
     */
    public final void mergeRecord(SyncDBRecord oldRecord, SyncDBRecord newRecord, RecordMerger merger) {
        // The uuid is taken over even when no fields are merged, so records matched by server id
        // or file end up under the incoming uuid.
        oldRecord.setUuid(newRecord.getUuid());

        if (newRecord.getDeleted()) {
            if (oldRecord.getCreationDate() < newRecord.getLastUpdate()) {
                merger.mergeFields(oldRecord, newRecord);
            }
        } else if (oldRecord.getDeleted()) {
            if (newRecord.getCreationDate() >= oldRecord.getLastUpdate()) {
                merger.mergeFields(oldRecord, newRecord);
                if (oldRecord instanceof BookRecord) {
                    // Reviving a deleted book counts as adding one.
                    ++this.addedBooks;
                }
            }
        } else if (newRecord.getLastUpdate() >= oldRecord.getLastUpdate()) {
            merger.mergeFields(oldRecord, newRecord);
        }

        merger.complete(oldRecord);
    }

    /**
     * Applies an array of read-progress entries to books found by uuid; null entries and unknown
     * books are skipped. For the book whose uuid equals useTextSpecified, the stored read position
     * is never overwritten. A newer, positive action date only reports the incoming position in
     * lastPosition and copies the date and max position. Every other book records a differing
     * position in positions, keyed by book id, and takes the incoming position when its action
     * date is positive and not older.
     */
    public final ReadProgressResult syncReadProgress(String jsonString, String useTextSpecified) {
        // Clears the shared counters and flags, although this method never changes them itself.
        this.addedBooks = 0;
        this.updatedBooks = 0;
        this.changedBooks = 0;
        this.skippedBooks = 0;
        this.addedShelves = 0;
        this.updatedShelves = 0;
        this.shelfReplacedType3 = false;
        this.shelfReplaced = false;
        ReadProgressResult readProgressResult = new ReadProgressResult();
        ReadProgressDto[] readProgressArray = (ReadProgressDto[]) JsonHelper.getInstance().fromJson(ReadProgressDto[].class, jsonString);

        ReadProgressDto dto = null;
        for (int i = 0; i < readProgressArray.length; i++) {
            dto = readProgressArray[i];
            if (dto != null) {
                String bookUid = dto.getBookUuid();

                BookRecord bookFromDB = this.repository.findBookByUuid(bookUid);

                if (bookFromDB != null) {
                    // the book with the given uuid only reports a newer position and keeps its own one
                    if (!TextHelper.isEmpty(useTextSpecified) && bookFromDB.getUuid().equals(useTextSpecified)
                            && bookFromDB.getReadPosition() != dto.getPosition().intValue()) {
                        Double dtoLastActionDate = dto.getLastActionDate();
                        // Requires a strictly newer date here, unlike the greater-or-equal test
                        // used for other books.
                        if (dtoLastActionDate != null && dtoLastActionDate > 0
                                && dto.getLastActionDate() > bookFromDB.getLastActionDate()) {
                            readProgressResult.lastPosition = dto.getPosition();
                            bookFromDB.setLastActionDate(dto
                                    .getLastActionDate());
                            bookFromDB.setMaxReadPosition(dto
                                    .getMaxReadPosition());
                        }
                        // The book is saved even when nothing was copied.
                        this.repository.updateBook(bookFromDB);
                    } else {
                        // The specified book also reaches this branch when its position already
                        // matches. A differing position is reported even if the date test below
                        // keeps the book from being updated.
                        if (bookFromDB.getReadPosition() != dto.getPosition().intValue()) {
                            readProgressResult.positions.put(bookFromDB.getId(), dto.getPosition());
                        }

                        Double dtoLastActionDate = dto.getLastActionDate();
                        // A null or non-positive date never updates the book, while an equal date
                        // does: a stored 50.0 and an incoming 50.0 still copies the incoming
                        // position.
                        if (dtoLastActionDate != null && dtoLastActionDate > 0
                                && dto.getLastActionDate() >= bookFromDB.getLastActionDate()) {
                            bookFromDB.setLastActionDate(dto.getLastActionDate());
                            bookFromDB.setMaxReadPosition(dto.getMaxReadPosition());

                            // The read position and the end-of-last-read-page position are both
                            // set to the incoming position.
                            bookFromDB.setReadPosition(dto.getPosition());
                            bookFromDB.setPositionForEndOfLastReadPage(dto.getPosition());
                        }
                        this.repository.updateBook(bookFromDB);
                    }
                }
            }
        }

        return readProgressResult;
    }
}
