/*
 * Imports a synchronization snapshot from JSON into local storage and, separately, applies
 * read-progress updates. updateDatabaseFromJson matches each incoming book to a local one by uuid,
 * then server id, then file name, extension and size. It either creates the book with its file,
 * cover, bookmarks, quotes and authors or merges it, and then handles shelves and their book
 * lists. Each merge of an existing record goes through mergeRecord, which decides whether remote
 * fields win and leaves copying and saving to a per-type SyncRecordCallback. Counters and shelf
 * flags are instance fields shared by the helpers during a run and reset at its end, so runs on
 * one instance must not overlap.
 */
package com.zalratec.books.data.db.synchronization;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.db.Author;
import com.zalratec.books.data.db.AuthorBookLink;
import com.zalratec.books.data.db.BookFromStore;
import com.zalratec.books.data.db.BookMetaDataRecord;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.FileRecord;
import com.zalratec.books.data.db.Quote;
import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.data.db.SyncDBRecord;
import com.zalratec.books.data.db.SyncDataStorage;
import com.zalratec.books.data.db.synchronization.dto.AuthorSyncDto;
import com.zalratec.books.data.db.synchronization.dto.BookSyncDto;
import com.zalratec.books.data.db.synchronization.dto.CommonDBDto;
import com.zalratec.books.data.db.synchronization.dto.FileDto;
import com.zalratec.books.data.db.synchronization.dto.ReadProgressDto;
import com.zalratec.books.data.db.synchronization.dto.ShelfSyncDto;
import com.zalratec.books.data.db.synchronization.mapper.AuthorMapper;
import com.zalratec.books.data.db.synchronization.mapper.BookMapper;
import com.zalratec.books.data.db.synchronization.mapper.BookmarkMapper;
import com.zalratec.books.data.db.synchronization.mapper.FileRecordMapper;
import com.zalratec.books.data.db.synchronization.mapper.QuoteMapper;
import com.zalratec.books.data.db.synchronization.mapper.ShelfMapper;
import com.zalratec.books.data.shelf.ShelfType;
import com.zalratec.books.utils.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class ImportSyncDataManager {

    public final String logTag = getClass().getSimpleName();

    @NonNull
    public final SyncDataStorage storage;

    @NonNull
    public final UserSettings settings;

    /**
     * Each mapper turns one DTO kind into its storage entity; they are built once per manager and
     * reused for every record.
     */
    public final BookMapper bookMapper = new BookMapper();
    public final FileRecordMapper fileRecordMapper = new FileRecordMapper();
    public final BookmarkMapper bookmarkMapper = new BookmarkMapper();
    public final QuoteMapper quoteMapper = new QuoteMapper();
    public final AuthorMapper authorMapper = new AuthorMapper();
    public final ShelfMapper shelfMapper = new ShelfMapper();

    /**
     * Per-run book counters, accumulated across updateDatabaseFromJson and its helpers and zeroed
     * after the result is built. addedBooksCount also grows when mergeRecord revives a deleted
     * local book, and booksWithoutFileCount also grows when syncAuthors fails to store its links.
     * Any nonzero booksWithoutFileCount makes the run unsuccessful.
     */
    public int addedBooksCount;
    public int readPositionUpdatesCount;
    public int changedBooksCount;
    public int booksWithoutFileCount;

    /**
     * addedShelvesCount grows in createShelf; changedShelvesCount grows only when syncShelf sees a
     * live local shelf turned deleted by the remote copy.
     */
    public int addedShelvesCount = 0;
    public int changedShelvesCount = 0;

    /**
     * defaultShelfChanged is set when the local LITRES_BOOKS shelf carries a different uuid than
     * the incoming one, and customShelfChanged is set in the same case for FINISHED_BOOKS. They
     * stay set until the run ends, so every later shelf of that type in the same run has its book
     * removals skipped and its update date bumped instead.
     */
    public boolean defaultShelfChanged = false;
    public boolean customShelfChanged = false;

    /**
     * mergeRecord calls copyFields only when the remote record wins, and then calls saveRecord in
     * every case. Each implementation casts both records to its own entity type, so the records
     * handed to mergeRecord must match the callback.
     */
    public interface SyncRecordCallback {

        void saveRecord(@NonNull SyncDBRecord localRecord);

        void copyFields(@NonNull SyncDBRecord localRecord, @NonNull SyncDBRecord remoteRecord);

    }

    @Inject
    public ImportSyncDataManager(@NonNull SyncDataStorage storage, @NonNull UserSettings settings) {
        this.storage = storage;
        this.settings = settings;
    }

    /**
     * Maps the DTO to a new shelf, counts it as added and returns what storage.createNewShelf
     * returns; updateDatabaseFromJson treats a null return as a failed shelf.
     */
    public final ShelfRecord createShelf(ShelfSyncDto shelfSyncDto) {
        final ShelfRecord shelf = shelfMapper.toEntity(shelfSyncDto);
        addedShelvesCount++;
        return storage.createNewShelf(shelf);
    }

    /**
     * Resolves each incoming author to a local one and links all of them to the book. An author
     * with a uuid is looked up by it and merged when found, copying last update, deleted flag and
     * name; otherwise it is created through createAuthorIfNotExist. Any author storage cannot
     * supply is left out of the links.
     */
    public final void syncAuthors(BookSyncDto bookSyncDto, BookRecord bookRecord) {
        final List<AuthorSyncDto> authorSyncDtoList = bookSyncDto.getAuthorList();
        final List<AuthorBookLink> authorBookLinks = new ArrayList<>();

        for (AuthorSyncDto authorSyncDto : authorSyncDtoList) {
            Author author;

            if (authorSyncDto.getUuid() != null) {
                final String authorUuid = authorSyncDto.getUuid();
                author = storage.findAuthorByUuid(authorUuid);

                if (author == null) {
                    author = storage.createAuthorIfNotExist(authorMapper.toEntity(authorSyncDto));
                } else {
                    final Author incomingAuthor = authorMapper.toEntity(authorSyncDto);

                    mergeRecord(author, incomingAuthor, new SyncRecordCallback() {
                        @Override
                        public void saveRecord(@NonNull SyncDBRecord localRecord) {
                            storage.updateAuthor((Author) localRecord);
                        }

                        @Override
                        public void copyFields(@NonNull SyncDBRecord localRecord, @NonNull SyncDBRecord remoteRecord) {
                            Author localAuthor = (Author) localRecord;
                            Author remoteAuthor = (Author) remoteRecord;

                            localAuthor.setLastUpdate(remoteAuthor.getLastUpdate());
                            localAuthor.setDeleted(remoteAuthor.getDeleted());
                            localAuthor.setName(remoteAuthor.getName());
                        }

                    });
                }
            } else {
                // Without a uuid there is nothing to merge on, so storage alone decides whether an
                // equal author already exists.
                author = storage.createAuthorIfNotExist(authorMapper.toEntity(authorSyncDto));
            }

            if (author != null) {
                authorBookLinks.add(new AuthorBookLink(author, bookRecord));
            }
        }

        // All links go to storage in one call, and an empty list is passed when nothing resolved.
        // A link that fails to store makes the run unsuccessful.
        if (!storage.createAuthorBookLinks(authorBookLinks)) {
            booksWithoutFileCount++;
        }
    }

    /**
     * Creates the incoming file record when no local match is given, or merges it into the local
     * one. The local cloud file id is overwritten before the merge, so it takes the incoming value
     * even when mergeRecord keeps the other local fields; saveRecord then stores the local record
     * either way.
     */
    public final void syncFileRecord(@NonNull FileRecord fileRecord, @Nullable FileRecord existingBookRecord) {
        if (existingBookRecord == null) {
            storage.createFileRecord(fileRecord);
        } else {
            existingBookRecord.setCloudFileId(fileRecord.getCloudFileId());

            mergeRecord(existingBookRecord, fileRecord, new SyncRecordCallback() {
                @Override
                public void saveRecord(@NonNull SyncDBRecord localRecord) {
                    storage.updateFileRecord((FileRecord) localRecord);
                }

                @Override
                public void copyFields(@NonNull SyncDBRecord localRecord, @NonNull SyncDBRecord remoteRecord) {
                    FileRecord localFileRecord = (FileRecord) localRecord;
                    FileRecord remoteFileRecord = (FileRecord) remoteRecord;

                    localFileRecord.setLastUpdate(remoteFileRecord.getLastUpdate());
                    localFileRecord.setCreationDate(remoteFileRecord.getCreationDate());

                    localFileRecord.setDeleted(remoteFileRecord.getDeleted());
                    localFileRecord.setUuid(remoteFileRecord.getUuid());
                    localFileRecord.setCloudFileId(remoteFileRecord.getCloudFileId());
                }
            });
        }
    }

    /**
     * Maps the book file DTO and returns null when there is none or the mapper yields none. A file
     * record whose cloud file id is null or empty inherits the book-level cloud file id.
     * updateDatabaseFromJson treats a null result as a book that cannot be created.
     */
    @Nullable
    public final FileRecord mapBookFile(@NonNull BookSyncDto bookSyncDto) {
        FileRecord fileRecord = null;

        if (bookSyncDto.getBookFile() != null) {
            fileRecord = fileRecordMapper.toEntity(bookSyncDto.getBookFile());
        }

        if (fileRecord == null) {
            return null;
        }

        if (fileRecord.getCloudFileId() == null || fileRecord.getCloudFileId().isEmpty()) {
            final String bookCloudFileId = bookSyncDto.getCloudFileId();
            fileRecord.setCloudFileId(bookCloudFileId);
        }

        return fileRecord;
    }

    /**
     * Unlike mapBookFile, no cloud file id fallback is applied here; null means the DTO carries no
     * cover or it did not map.
     */
    @Nullable
    public final FileRecord mapCoverFile(@NonNull BookSyncDto bookSyncDto) {
        FileRecord fileRecord = null;

        if (bookSyncDto.getCoverDto() != null) {
            fileRecord = fileRecordMapper.toEntity(bookSyncDto.getCoverDto());
        }

        return fileRecord;
    }

    /**
     * Merges an incoming shelf into the given local one and returns that same local instance. The
     * books update date is raised before the merge and only ever moves forward, so it survives
     * even if the remote record loses. For example, local 100 with incoming 200 becomes 200, while
     * local 300 with incoming 200 stays 300.
     */
    public final ShelfRecord syncShelf(ShelfRecord existingRecord, ShelfSyncDto shelfSyncDto) {
        final ShelfRecord incomingRecord = shelfMapper.toEntity(shelfSyncDto);
        final boolean[] isShelfDeleted = {false};

        if (incomingRecord.getUpdateBooksDate() > existingRecord.getUpdateBooksDate()) {
            existingRecord.setUpdateBooksDate(incomingRecord.getUpdateBooksDate());
        }

        mergeRecord(existingRecord, incomingRecord, new SyncRecordCallback() {
            @Override
            public void saveRecord(@NonNull SyncDBRecord localRecord) {
                storage.updateShelfRecord((ShelfRecord) localRecord);
            }

            @Override
            public void copyFields(@NonNull SyncDBRecord localRecord, @NonNull SyncDBRecord remoteRecord) {
                final ShelfRecord localShelf = (ShelfRecord) localRecord;
                final ShelfRecord remoteShelf = (ShelfRecord) remoteRecord;

                localShelf.setLastUpdate(remoteShelf.getLastUpdate());
                // The deletion is noted only on a live-to-deleted change, and it must be checked
                // before the flag is overwritten on the next line.
                if (!localRecord.getDeleted() && remoteRecord.getDeleted()) {
                    isShelfDeleted[0] = true;
                }
                localShelf.setDeleted(remoteShelf.getDeleted());
                localShelf.setName(remoteShelf.getName());
                localShelf.setHidden(remoteShelf.getHidden());
            }
        });

        if (isShelfDeleted[0]) {
            changedShelvesCount++;
        }

        return existingRecord;
    }


    /**
     * Copies the remote uuid onto the local record unconditionally, then picks the winner by
     * timestamps. A deleted remote wins when the local record was created before that update: with
     * a local record created at 100, a remote update at 150 runs copyFields, while one at 90 keeps
     * the local fields. A live remote over a deleted local record wins when it was created at or
     * after the local last update, and a revived book counts as added. Between two live records
     * the later lastUpdate wins, and a tie goes to the remote. saveRecord always runs, so the uuid
     * change is always stored.
     */
    public final void mergeRecord(SyncDBRecord localRecord, SyncDBRecord remoteRecord,
                             SyncRecordCallback callback) {
        localRecord.setUuid(remoteRecord.getUuid());

        if (remoteRecord.getDeleted()) {
            if (localRecord.getCreationDate() < remoteRecord.getLastUpdate()) {
                callback.copyFields(localRecord, remoteRecord);
            }
        } else {
            if (localRecord.getDeleted()) {
                if (remoteRecord.getCreationDate() >= localRecord.getLastUpdate()) {
                    callback.copyFields(localRecord, remoteRecord);

                    if (localRecord instanceof BookRecord) {
                        addedBooksCount++;
                    }
                }
            } else {
                if (remoteRecord.getLastUpdate() >= localRecord.getLastUpdate()) {
                    callback.copyFields(localRecord, remoteRecord);
                }
            }
        }
        callback.saveRecord(localRecord);
    }

    /**
     * Returns null when storage gives no synced-book list. Otherwise it lists books whose cover
     * record is marked as not existing, or whose cover file is absent on disk. Books with no cover
     * record at all are never returned, and an empty list means every recorded cover is present.
     */
    @Nullable
    public List<BookRecord> getBooksWithMissingCovers() {
        final List<BookRecord> resultBooks = new ArrayList<>();
        final List<BookRecord> syncedBooks = storage.findSyncedBooks();
        File coverFile;
        FileRecord coverPageFile;

        if (syncedBooks == null) {
            return null;
        }

        for (BookRecord bookRecord : syncedBooks) {
            coverPageFile = bookRecord.getCoverPageFile();

            if (coverPageFile != null) {
                boolean needToDownload = false;

                if (!coverPageFile.getExists()) {
                    needToDownload = true;
                } else {
                    // The existing flag alone is not relied on; the recorded path is also checked
                    // on disk.
                    coverFile = new File(coverPageFile.getFullFilePath());

                    if (!coverFile.exists()) {
                        needToDownload = true;
                    }
                }

                if (needToDownload) {
                    resultBooks.add(bookRecord);
                }
            }
        }

        return resultBooks;
    }

    /**
     * Records a downloaded cover file at lastCoverPath for the book; a null or empty path changes
     * nothing. The file name is split at its last dot, so cover.jpg gives name cover and extension
     * jpg. A name without a dot, or one whose only dot comes first, like .jpg, keeps the whole
     * name and gets an empty extension. A book without a cover record gets a new one and the book
     * is saved; otherwise the existing record is updated in place and saved.
     */
    public void processDownloadedBookCover(@NonNull BookRecord book, @Nullable String lastCoverPath) {
        final FileRecord coverPageFile = book.getCoverPageFile();

        if (lastCoverPath != null && !lastCoverPath.isEmpty()) {
            final File coverFile = new File(lastCoverPath);
            String filename = coverFile.getName();
            final int lastDotIndex = filename.lastIndexOf(".");
            String extension = "";

            // The extension must be taken before the name is cut at the dot, because both read the
            // original name.
            if (lastDotIndex > 0) {
                extension = filename.substring(lastDotIndex + 1);
            }

            if (lastDotIndex > 0) {
                filename = filename.substring(0, lastDotIndex);
            }

            // File.length() gives 0 when the file does not exist, so the recorded size is 0 in
            // that case.
            FileRecord downloadedCoverFile =
                    new FileRecord(filename, extension, coverFile.getParent(), coverFile.length(), true);

            if (coverPageFile == null) {
                book.setCoverPageFile(downloadedCoverFile);
                storage.updateBookRecord(book);
            } else {
                coverPageFile.setLocation(coverFile.getParent());
                coverPageFile.setName(filename);
                coverPageFile.setSize(coverFile.length());
                coverPageFile.setExtension(extension);
                coverPageFile.setExists(true);
                storage.updateFileRecord(coverPageFile);
            }
        }
    }

    /**
     * Parses the snapshot, then syncs books first and shelves second, so shelf book lists can find
     * by uuid the books created in the same run. Malformed JSON surfaces as JsonSyntaxException
     * from Gson before anything is written. When shouldUpdateBooks is false, a shelf's book list
     * is reconciled only when its books update date matches the incoming one.
     */
    public FullSyncResult updateDatabaseFromJson(@NonNull String jsonDB, boolean shouldUpdateBooks) throws JsonSyntaxException {
        final Gson gson = SyncGsonHelper.getSyncGson();
        final CommonDBDto commonDto = gson.fromJson(jsonDB, CommonDBDto.class);
        final List<BookSyncDto> bookSyncDtoList = commonDto.getBookSyncDtos();
        final List<ShelfSyncDto> shelfSyncDtoList = commonDto.getShelfSyncDtos();
        BookRecord existingBookRecord;
        BookRecord newBookRecord;
        FileRecord newFileRecord;
        FileRecord newCoverFile;
        FileRecord existingFileRecord;
        Bookmark existingBookmarkMetaData;
        Quote existingQuoteMetaData;
        boolean isOperationSuccess;
        boolean isMapSuccess;

        for (BookSyncDto bookSyncDto : bookSyncDtoList) {
            // Null entries in the book list are skipped without affecting the result.
            if (bookSyncDto == null) {
                continue;
            }
            // Matching falls back from uuid to server id to file name, extension and size, and the
            // first match found is used.
            existingBookRecord = storage.findBookByUuid(bookSyncDto.getUuid());

            if (existingBookRecord == null && bookSyncDto.getServerId() != null) {
                existingBookRecord = storage.findBookByServerId(bookSyncDto.getServerId());
            }
            if (existingBookRecord == null && bookSyncDto.getBookFile() != null) {
                final FileDto fileDto = bookSyncDto.getBookFile();
                existingBookRecord = storage.findBookByFileParameters(fileDto.getName(),
                        fileDto.getExtension(), fileDto.getSize());
            }

            // A new book is created only when the DTO carries a book file that maps; otherwise
            // nothing is stored and the book is counted below as without file.
            if (existingBookRecord == null) {
                newBookRecord = bookMapper.toEntity(bookSyncDto);
                newCoverFile = null;
                isMapSuccess = false;
                newFileRecord = mapBookFile(bookSyncDto);

                if (newFileRecord != null) {
                    newCoverFile = mapCoverFile(bookSyncDto);

                    if (newCoverFile != null) {
                        newBookRecord.setCoverPageFile(newCoverFile);
                    }

                    isMapSuccess = true;
                }

                if (isMapSuccess) {
                    BookFromStore bookFromStore = null;

                    // A store link is made only for books with a server id; if storage fails to
                    // create it, the book is still created without one.
                    if (bookSyncDto.getServerId() != null) {
                        bookFromStore = new BookFromStore(bookSyncDto.getServerId());
                    }

                    if (bookFromStore != null) {
                        bookFromStore = storage.createBookFromStore(bookFromStore);
                    }

                    if (bookFromStore != null) {
                        newBookRecord.setBookFromStore(bookFromStore);
                    }

                    newBookRecord.setFile(newFileRecord);
                    // createNewBook may return null, in which case bookmarks, quotes and authors
                    // are skipped and the book is counted as without file below.
                    existingBookRecord = storage.createNewBook(newBookRecord);

                    if (existingBookRecord != null) {
                        // Each non-null bookmark, and below each quote, is tied to the stored book
                        // before the list is created in bulk.
                        final List<Bookmark> newBookmarks = bookmarkMapper.toEntity(bookSyncDto.getBookmarkList());

                        for (BookMetaDataRecord newBookmark : newBookmarks) {
                            if (newBookmark != null) {
                                newBookmark.setBook(existingBookRecord);
                            }
                        }

                        storage.createBookmarks(newBookmarks);

                        final List<Quote> newQuotes = quoteMapper.toEntity(bookSyncDto.getQuoteList());

                        for (BookMetaDataRecord newQuote : newQuotes) {
                            if (newQuote != null) {
                                newQuote.setBook(existingBookRecord);
                            }
                        }

                        storage.createQuotes(newQuotes);

                        syncAuthors(bookSyncDto, existingBookRecord);

                        // A book that arrives already deleted is still stored but not counted as
                        // added.
                        if (!bookSyncDto.isDeleted()) {
                            addedBooksCount++;
                        }
                    }
                }
            } else {
                // An existing local book is merged in order: book fields through mergeRecord, then
                // its file, cover, bookmarks, quotes and authors.
                newBookRecord = bookMapper.toEntity(bookSyncDto);
                // One-element arrays that the book callback fills in while merging.
                final boolean[] isBookPositionUpdated = {false};
                final boolean[] isReadPositionUpdated = {false};
                final boolean[] needToDeleteCover = {false};
                final boolean[] isBookDeleted = {false};
                // A final alias is needed because existingBookRecord is reassigned on every
                // iteration, and an anonymous class can only capture effectively final locals.
                final BookRecord localBookRecord = existingBookRecord;

                mergeRecord(existingBookRecord, newBookRecord, new SyncRecordCallback() {
                    @Override
                    public void saveRecord(@NonNull SyncDBRecord localRecord) {
                        storage.updateBookRecord(localBookRecord);
                    }

                    @Override
                    public void copyFields(@NonNull SyncDBRecord localRecord, @NonNull SyncDBRecord remoteRecord) {
                        final BookRecord localBook = (BookRecord) localRecord;
                        final BookRecord remoteBook = (BookRecord) remoteRecord;

                        // Any call means the remote book won, which counts as a changed book
                        // whether or not a field actually differs.
                        isBookPositionUpdated[0] = true;
                        if (!localRecord.getDeleted() && remoteRecord.getDeleted()) {
                            isBookDeleted[0] = true;
                            // A book deleted elsewhere keeps no cover here unless one comes with it.
                            needToDeleteCover[0] = bookSyncDto.getCoverDto() == null;
                        }
                        // Compared before the overwrite below, since afterwards the two positions
                        // would always be equal.
                        if (localBook.getReadPosition() != remoteBook.getReadPosition()) {
                            isReadPositionUpdated[0] = true;
                        }
                        localBook.setLastUpdate(remoteBook.getLastUpdate());
                        localBook.setDeleted(remoteBook.getDeleted());
                        localBook.setReadPosition(remoteBook.getReadPosition());
                        // The end-of-last-read-page position is set to the incoming read position,
                        // not taken from a matching field of the remote book.
                        localBook.setPositionForEndOfLastReadPage(remoteBook.getReadPosition());
                        localBook.setMaxReadPosition(remoteBook.getMaxReadPosition());
                        localBook.setMaxPositionWeb(remoteBook.getMaxPositionWeb());
                        localBook.setLastActionDate(remoteBook.getLastActionDate());
                        localBook.setOnFinishedShelfStartDate(remoteBook.getStartTimeOnFinishedBooks());
                        localBook.setDefaultCoverParameters(remoteBook.getDefaultCoverParameters());
                        localBook.setTitle(remoteBook.getTitle());
                    }
                });
                // The cover file is deleted from disk when present, and the cover is cleared in
                // storage even when the file was missing or could not be deleted.
                if (isBookDeleted[0] && needToDeleteCover[0]) {
                    final FileRecord cover = existingBookRecord.getCoverPageFile();
                    if (cover != null) {
                        final File coverFile = new File(cover.getFullFilePath());
                        if (coverFile.exists()) {
                            boolean deleted = coverFile.delete();
                            if (!deleted) {
                                final String path = coverFile.getPath();
                            }
                        }
                    }
                    storage.clearBookCover(existingBookRecord);
                }

                // The book file is synced against whatever file record storage finds for it, or
                // created when none exists.
                newFileRecord = mapBookFile(bookSyncDto);

                if (newFileRecord != null) {
                    existingFileRecord = storage.findExistingFileRecord(newFileRecord);
                    syncFileRecord(newFileRecord, existingFileRecord);
                }

                newCoverFile = mapCoverFile(bookSyncDto);
                // For the cover, the book's own cover record is preferred, with a storage lookup
                // by file as fallback.
                existingFileRecord = existingBookRecord.getCoverPageFile();

                if (newCoverFile != null) {
                    if (existingFileRecord == null) {
                        existingFileRecord = storage.findExistingFileRecord(newCoverFile);
                    }

                    syncFileRecord(newCoverFile, existingFileRecord);
                }

                // Bookmarks are matched to local ones by uuid: matches are merged, unknown ones
                // are created, and local bookmarks missing from the incoming list are left
                // untouched. If two local bookmarks share a uuid, the one put into the map last is
                // the one merged.
                final List<Bookmark> incomingBookmarks = bookmarkMapper.toEntity(bookSyncDto.getBookmarkList());
                final List<Bookmark> existingBookmarks = storage.findBookmarks(existingBookRecord);
                final Map<String, Bookmark> existingBookmarkMap = new HashMap<>();

                for (Bookmark bookmarkMetaData : existingBookmarks) {
                    existingBookmarkMap.put(bookmarkMetaData.getUuid(), bookmarkMetaData);
                }

                for (Bookmark incomingBookmark : incomingBookmarks) {
                    incomingBookmark.setBook(existingBookRecord);
                    existingBookmarkMetaData = existingBookmarkMap.get(incomingBookmark.getUuid());

                    if (existingBookmarkMetaData != null) {
                        mergeRecord(existingBookmarkMetaData, incomingBookmark, new SyncRecordCallback() {
                            @Override
                            public void saveRecord(@NonNull SyncDBRecord localRecord) {
                                storage.updateBookmark((Bookmark) localRecord);
                            }

                            @Override
                            public void copyFields(@NonNull SyncDBRecord localRecord, @NonNull SyncDBRecord remoteRecord) {
                                Bookmark localBookmark = (Bookmark) localRecord;
                                Bookmark remoteBookmark = (Bookmark) remoteRecord;

                                localBookmark.setLastUpdate(remoteBookmark.getLastUpdate());
                                localBookmark.setDeleted(remoteBookmark.getDeleted());
                                localBookmark.setChapterName(remoteBookmark.getChapterName());
                                localBookmark.setName(remoteBookmark.getName());
                                localBookmark.setPosition(remoteBookmark.getPosition());
                                localBookmark.setAncient(remoteBookmark.isAncient());
                            }
                        });
                    } else {
                        storage.createBookmark(incomingBookmark);
                    }
                }

                // Quotes follow the same uuid matching as bookmarks, merging matches and creating
                // the rest.
                final List<Quote> incomingQuotes = quoteMapper.toEntity(bookSyncDto.getQuoteList());
                final List<Quote> existingQuotes = storage.findQuotes(existingBookRecord);
                final Map<String, Quote> existingQuoteMap = new HashMap<>();

                for (Quote quoteMetaData : existingQuotes) {
                    existingQuoteMap.put(quoteMetaData.getUuid(), quoteMetaData);
                }

                for (Quote incomingQuote : incomingQuotes) {
                    incomingQuote.setBook(existingBookRecord);
                    existingQuoteMetaData = existingQuoteMap.get(incomingQuote.getUuid());

                    if (existingQuoteMetaData != null) {
                        mergeRecord(existingQuoteMetaData, incomingQuote, new SyncRecordCallback() {
                            @Override
                            public void saveRecord(@NonNull SyncDBRecord localRecord) {
                                storage.updateQuote((Quote) localRecord);
                            }

                            @Override
                            public void copyFields(@NonNull SyncDBRecord localRecord, @NonNull SyncDBRecord remoteRecord) {
                                Quote localQuote = (Quote) localRecord;
                                Quote remoteQuote = (Quote) remoteRecord;

                                localQuote.setLastUpdate(remoteQuote.getLastUpdate());
                                localQuote.setDeleted(remoteQuote.getDeleted());
                                localQuote.setLength(remoteQuote.getLength());
                                localQuote.setPosition(remoteQuote.getPosition());
                                localQuote.setPositionWeb(remoteQuote.getPositionWeb());
                                localQuote.setSelectedText(remoteQuote.getSelectedText());
                                localQuote.setUserComment(remoteQuote.getUserComment());
                                localQuote.setQuoteColor(remoteQuote.getQuoteColor());
                            }
                        });
                    } else {
                        storage.createQuote(incomingQuote);
                    }
                }

                // Authors are resolved again on every merge, with all their links passed to
                // storage in one call.
                syncAuthors(bookSyncDto, existingBookRecord);

                if (isBookPositionUpdated[0]) {
                    changedBooksCount++;
                }

                if (isReadPositionUpdated[0]) {
                    readPositionUpdatesCount++;
                }
            }

            // A book counts as without file when no local match existed and none could be created,
            // because its DTO lacked a mappable book file or createNewBook returned null. Any such
            // book makes the whole run unsuccessful.
            if (existingBookRecord == null) {
                if (bookSyncDto.getBookFile() != null) {
                    final String bookName = bookSyncDto.getBookFile().getName();
                }
                booksWithoutFileCount++;
            }
        }

        // A null or empty shelf list leaves the shelf phase successful.
        if (shelfSyncDtoList != null) {
            if (shelfSyncDtoList.isEmpty()) {
                isOperationSuccess = true;
            } else {
                isOperationSuccess = true;

                for (ShelfSyncDto shelfSyncDto : shelfSyncDtoList) {
                    final ShelfRecord existingShelf;
                    ShelfRecord shelf;
                    List<BookRecord> shelfBooks;

                    // A shelf matched by uuid is merged directly; otherwise its type decides
                    // whether an existing shelf of that type takes the incoming data.
                    existingShelf = storage.findShelfByUuid(shelfSyncDto.getUuid());

                    if (existingShelf == null) {
                        // нужно проверить существует ли полка с таким типом
                        // и если да, то создавать ее не нужно, она будет найдена по типу, а файлы добавлены
                        switch (shelfSyncDto.getShelfType()) {
                            // Only one shelf of this type is kept. With none locally, the incoming
                            // one is created, and its record id is saved in settings unless it
                            // arrives deleted or creation returns null.
                            case ShelfType.LITRES_BOOKS:
                                shelf = storage.findShelfByType(shelfSyncDto.getShelfType());

                                if (shelf == null) { // создаем полку
                                    shelf = createShelf(shelfSyncDto);

                                    if (shelf != null && !shelf.getDeleted()) {
                                        settings.saveLitresBooksShelf(shelf.getRecordId());
                                    }
                                } else {
                                    if (!shelf.getDeleted() && shelfSyncDto.isDeleted()) {
                                        // локальная полка этого типа есть, а пришедшая удалена: сохраняем пришедшую как обычную полку
                                        shelfSyncDto.setShelfType(ShelfType.DEFAULT);
                                        createShelf(shelfSyncDto);
                                    } else {
                                        // On a uuid mismatch the incoming shelf is merged into a
                                        // local shelf with a different uuid, which turns book
                                        // removals into a date bump for this type for the rest of
                                        // the run.
                                        if (!shelf.getUuid().equals(shelfSyncDto.getUuid())) {
                                            defaultShelfChanged = true;
                                        }
                                        syncShelf(shelf, shelfSyncDto);
                                    }
                                }
                                break;

                            // The deleted flag is forced to false, so sync never deletes this
                            // shelf. On a uuid mismatch the incoming books update date is raised
                            // to the local one, for example local 500 and incoming 300 gives 500
                            // on both, so the date check below lets the book list be processed.
                            case ShelfType.FINISHED_BOOKS:
                                shelf = storage.findShelfByType(shelfSyncDto.getShelfType());
                                shelfSyncDto.setDeleted(false);

                                if (shelf == null) { // создаем полку
                                    shelf = createShelf(shelfSyncDto);
                                } else {
                                    if (!shelf.getUuid().equals(shelfSyncDto.getUuid())) {
                                        customShelfChanged = true;

                                        if (shelfSyncDto.getUpdateBooksDate() < shelf.getUpdateBooksDate()) {
                                            shelfSyncDto.setUpdateBooksDate(shelf.getUpdateBooksDate());
                                        }
                                    }

                                    syncShelf(shelf, shelfSyncDto);
                                }
                                break;

                            // Any other type with no uuid match is created as a new shelf.
                            default:
                                shelf = createShelf(shelfSyncDto);
                                break;
                        }
                    } else {
                        shelf = syncShelf(existingShelf, shelfSyncDto);
                    }

                    // A null shelf marks the run unsuccessful, but the loop goes on with the next
                    // shelf.
                    if (shelf == null) {
                        isOperationSuccess = false;
                    } else {
                        // Without shouldUpdateBooks, the book list is skipped unless the merged
                        // date equals the incoming one and is positive. syncShelf has already
                        // raised the local date to the larger of the two. So local 300 with
                        // incoming 200 stays 300 and is skipped, while incoming 400 makes both 400
                        // and is processed.
                        if (!shouldUpdateBooks &&
                                (shelf.getUpdateBooksDate() != shelfSyncDto.getUpdateBooksDate() ||
                                        shelf.getUpdateBooksDate() <= 0)) {
                            continue;
                        }

                        shelfBooks = storage.findBooksForShelf(shelf.getRecordId());

                        if (shelfBooks == null) {
                            shelfBooks = new ArrayList<>();
                        }

                        final List<String> existingBooksUuids = new ArrayList<>();

                        for (BookRecord shelfBook : shelfBooks) {
                            existingBooksUuids.add(shelfBook.getUuid());
                        }

                        // Only uuids not yet on the shelf are looked up and added, so books
                        // already there are not added twice.
                        final List<String> booksToFind = new ArrayList<>();
                        final List<String> booksUuids = shelfSyncDto.getBooksUuids();

                        if (booksUuids != null && !booksUuids.isEmpty()) {
                            for (String uuid : shelfSyncDto.getBooksUuids()) {
                                if (!existingBooksUuids.contains(uuid)) {
                                    booksToFind.add(uuid);
                                }
                            }
                        }

                        final List<BookRecord> booksToAddOnShelf = storage.findBooksByUuids(booksToFind);

                        storage.addBooksOnShelf(shelf, booksToAddOnShelf);

                        boolean needToCheckBooks = false;

                        // && binds tighter than ||, so this reads as a finished shelf with a
                        // changed uuid, or a LITRES_BOOKS shelf with a changed uuid.
                        if (shelf.getShelfType() == ShelfType.FINISHED_BOOKS && customShelfChanged ||
                                shelf.getShelfType() == ShelfType.LITRES_BOOKS && defaultShelfChanged) {
                            needToCheckBooks = true;
                        }

                        if (needToCheckBooks) { // uuid полки этого типа сменился: книги не удаляем, только сдвигаем дату обновления
                            // The date goes up by 1000, for example 5000 becomes 6000, and is
                            // stored at once; no book is removed in this case.
                            shelf.setUpdateBooksDate(shelf.getUpdateBooksDate() + 1000L);
                            storage.updateShelfRecord(shelf);
                        } else {
                            // Books on the shelf but absent from the incoming uuid list are
                            // removed. A null incoming list removes nothing, while an empty list
                            // removes every book on the shelf.
                            final List<String> incomingBooksUuids = shelfSyncDto.getBooksUuids();
                            final List<BookRecord> booksToRemoveFromShelf = new ArrayList<>();

                            for (BookRecord shelfBook : shelfBooks) {
                                if (incomingBooksUuids != null && !incomingBooksUuids.contains(shelfBook.getUuid())) {
                                    booksToRemoveFromShelf.add(shelfBook);
                                }
                            }
                            // A failed removal makes the run unsuccessful without stopping the
                            // loop.
                            if (!storage.removeBooksFromShelf(shelf, booksToRemoveFromShelf)) {
                                isOperationSuccess = false;
                            }
                        }
                    }
                }
            }
        } else {
            isOperationSuccess = true;
        }

        // Success needs every shelf step to have worked and no book counted as without file.
        final FullSyncResult fullSyncResult = new FullSyncResult(addedBooksCount, readPositionUpdatesCount,
                changedBooksCount, booksWithoutFileCount, addedShelvesCount, changedShelvesCount,
                isOperationSuccess && booksWithoutFileCount == 0);

        // Counters are cleared after the result copies them, so the next run starts from zero.
        addedBooksCount = 0;
        readPositionUpdatesCount = 0;
        changedBooksCount = 0;
        booksWithoutFileCount = 0;

        addedShelvesCount = 0;
        changedShelvesCount = 0;
        customShelfChanged = false;
        defaultShelfChanged = false;

        return fullSyncResult;
    }

    /**
     * Applies an array of read-progress entries to books found by uuid; unknown books are ignored,
     * and a null entry marks the result unsuccessful without stopping the loop. The run counters
     * are cleared first but do not feed into the returned result. When the currently open book's
     * stored position differs from the incoming one, it is handled separately so its record
     * position is not overwritten.
     */
    public SyncReadPositionsResult updateReadProgressesFromJson(@NonNull String jsonReadProgresses,
                                                                @Nullable String currentBookUuid) throws JsonSyntaxException {
        addedBooksCount = 0;
        readPositionUpdatesCount = 0;
        changedBooksCount = 0;
        booksWithoutFileCount = 0;
        addedShelvesCount = 0;
        changedShelvesCount = 0;
        customShelfChanged = false;
        defaultShelfChanged = false;

        final SyncReadPositionsResult result = new SyncReadPositionsResult(true);
        final Gson gson = SyncGsonHelper.getSyncGson();
        final ReadProgressDto[] readProgressesDto = gson.fromJson(jsonReadProgresses, ReadProgressDto[].class);
        BookRecord bookRecord;

        for (ReadProgressDto readProgressDto : readProgressesDto) {
            if (readProgressDto == null) {
                result.setSuccess(false);
                continue;
            }

            bookRecord = storage.findBookByUuid(readProgressDto.getBookUuid());

            if (bookRecord != null) {
                // For the open book, a differing position is only reported through
                // setNewReadPosition, and only when the incoming last action date is positive and
                // strictly later. The record keeps its read position but is saved either way.
                if (!TextUtils.isEmpty(currentBookUuid) && bookRecord.getUuid().equals(currentBookUuid)
                        && bookRecord.getReadPosition() != readProgressDto.getPosition()) {
                    if (readProgressDto.getLastActionDate() != null && readProgressDto.getLastActionDate() > 0 &&
                            readProgressDto.getLastActionDate() > bookRecord.getLastActionDate()) {
                        result.setNewReadPosition(readProgressDto.getPosition());
                        bookRecord.setLastActionDate(readProgressDto.getLastActionDate());
                        bookRecord.setMaxReadPosition(readProgressDto.getMaxReadPosition());
                    }

                    storage.updateBookRecord(bookRecord);
                } else {
                    // Other books report any position change by id regardless of date, while the
                    // record is updated only when the incoming last action date is positive and
                    // not earlier. Local 100 with incoming 100 is applied here, though the
                    // open-book branch would skip it.
                    if (bookRecord.getReadPosition() != readProgressDto.getPosition()) {
                        result.addIdToReadProgressChangeList(bookRecord.getId(), readProgressDto.getPosition());
                    }

                    if (readProgressDto.getLastActionDate() != null && readProgressDto.getLastActionDate() > 0 &&
                            readProgressDto.getLastActionDate() >= bookRecord.getLastActionDate()) {
                        bookRecord.setLastActionDate(readProgressDto.getLastActionDate());
                        bookRecord.setMaxReadPosition(readProgressDto.getMaxReadPosition());
                        bookRecord.setReadPosition(readProgressDto.getPosition());
                        bookRecord.setPositionForEndOfLastReadPage(readProgressDto.getPosition());
                    }
                    storage.updateBookRecord(bookRecord);
                }
            }
        }

        return result;
    }
}
