/*
 * Reads sync records through SyncDataStorage and either writes file cloud info back or turns the
 * data into JSON for the cloud. The full snapshot loads every book, including deleted ones, and
 * drops undeleted books that exist only locally. It maps each remaining book to a BookSyncDto
 * carrying its quotes, bookmarks and authors, then adds every shelf except folder shelves with the
 * uuids of its books. Finally it stamps the version of the current full sync mode. Read progress
 * is exported separately through the same sync Gson, and the storage is the only state the class
 * holds.
 */
package com.zalratec.books.data.db.synchronization;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.zalratec.books.cloud.syncmode.CloudSyncModeInfo;
import com.zalratec.books.cloud.syncmode.SyncJsonPriorityMap;
import com.zalratec.books.cloud.syncmode.VersionableSyncMode;
import com.zalratec.books.data.db.Author;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.FileRecord;
import com.zalratec.books.data.db.LocalStorage;
import com.zalratec.books.data.db.Quote;
import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.data.db.SyncDataStorage;
import com.zalratec.books.data.db.synchronization.dto.AuthorSyncDto;
import com.zalratec.books.data.db.synchronization.dto.BookSyncDto;
import com.zalratec.books.data.db.synchronization.dto.BookmarkSyncDto;
import com.zalratec.books.data.db.synchronization.dto.CommonDBDto;
import com.zalratec.books.data.db.synchronization.dto.QuoteSyncDto;
import com.zalratec.books.data.db.synchronization.dto.ShelfSyncDto;
import com.zalratec.books.data.db.synchronization.mapper.AbstractDtoMapper;
import com.zalratec.books.data.db.synchronization.mapper.AuthorMapper;
import com.zalratec.books.data.db.synchronization.mapper.BookMapper;
import com.zalratec.books.data.db.synchronization.mapper.BookmarkMapper;
import com.zalratec.books.data.db.synchronization.mapper.QuoteMapper;
import com.zalratec.books.data.db.synchronization.mapper.ReadProgressMapper;
import com.zalratec.books.data.db.synchronization.mapper.ShelfMapper;
import com.zalratec.books.gui.fragments.BookCloudFileStatus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ExportSyncDataManager {

    /**
     * Chooses which file records to query; only COVER_FILE sets the cover flag passed to the
     * storage.
     */
    public enum FileRecordType {
        COVER_FILE,
        BOOK_FILE
    }

    public final SyncDataStorage syncDataStorage;

    @Inject
    public ExportSyncDataManager(@NonNull SyncDataStorage syncDataStorage) {
        this.syncDataStorage = syncDataStorage;
    }

    /**
     * The record is changed in memory first because updateFileCloudInfo persists the record object
     * it is given.
     */
    public void changeCloudFileStatus(@NonNull FileRecord fileRecord, @NonNull BookCloudFileStatus cloudFileStatus) {
        fileRecord.setLastSyncStatus(cloudFileStatus);
        syncDataStorage.updateFileCloudInfo(fileRecord);
    }

    /**
     * With a null cloud id, an undeleted book owning this file counts as local-only and is left
     * out of the next getSyncDatabaseAsJson snapshot.
     */
    public void clearCloudId(@NonNull FileRecord fileRecord) {
        fileRecord.setCloudFileId(null);
        syncDataStorage.updateFileCloudInfo(fileRecord);
    }

    @Nullable
    public List<FileRecord> getAlreadyUploadedBookFiles(@NonNull FileRecordType fileRecordType) {
        // BOOK_FILE, the only other value, gives false, so book files rather than covers are
        // queried.
        boolean isCoverFile = fileRecordType == FileRecordType.COVER_FILE;

        return syncDataStorage.findAllLocalSyncedBookFiles(isCoverFile);
    }

    @Nullable
    public List<BookRecord> getDeletedBooks() {
        return syncDataStorage.findDeletedBooks();
    }

    @Nullable
    public List<BookRecord> getFilesToUpload() {
        return syncDataStorage.findBooksToUpload();
    }

    /**
     * When the storage returns null or an empty list, the empty ArrayList is serialized and the
     * result is the JSON text "[]".
     */
    public String getOverallReadProgressAsJson() {
        Gson gson = SyncGsonHelper.getSyncGson();

        List<BookRecord> readedBooks = syncDataStorage.findReadedBooks();
        // Kept raw so it can hold whatever list type ReadProgressMapper.toDto returns.
        List readProgress = new ArrayList<>();

        if (readedBooks != null && !readedBooks.isEmpty()) {
            readProgress = new ReadProgressMapper().toDto(readedBooks);
        }

        return gson.toJson(readProgress);
    }

    /**
     * Get the whole sync database as JSON string, or null when the books or shelves could not be
     * read.
     */
    public String getSyncDatabaseAsJson() {
        Gson gson = SyncGsonHelper.getSyncGson();

        // the whole database to save
        CommonDBDto syncDto = new CommonDBDto();

        List<BookSyncDto> bookDtoList;
        // load all book records, including deleted ones.
        List<BookRecord> allBooks = syncDataStorage.loadAllRecordsFromDb(BookRecord.class);

        // A null list means the query failed, and an empty snapshot must not replace the cloud one.
        if (allBooks == null) {
            return null;
        }
        // An empty book table is not an error: the snapshot still gets an empty book list and
        // continues with shelves.
        if (allBooks.isEmpty()) {
            bookDtoList = new ArrayList<>();
        } else {
            List<BookRecord> bookRecordsToSave = new ArrayList<>();

            // skip local books whose file has no cloud file id, unless they are deleted
            for (BookRecord bookRecord : allBooks) {
                // A book with no file record at all counts as not local-only and is kept. A book
                // whose file has a null cloud id is skipped when not deleted, but kept when
                // deleted, so the deletion appears in the snapshot.
                boolean isLocalOnlyBook = bookRecord.getFile() != null && bookRecord.getFile().getCloudFileId() == null;
                boolean isDeletedBook = bookRecord.getDeleted();

                if (isLocalOnlyBook && !isDeletedBook) {
                    continue;
                }

                bookRecordsToSave.add(bookRecord);
            }

            // book dto with quotes, bookmarks, author information
            bookDtoList = new ArrayList<>();
            // The mappers are created once and reused for every book in the loop.
            BookMapper bookDtoMapper = new BookMapper();
            AbstractDtoMapper<Quote, QuoteSyncDto> quoteDtoMapper = new QuoteMapper();
            AbstractDtoMapper<Bookmark, BookmarkSyncDto> bookmarkDtoMapper = new BookmarkMapper();
            AbstractDtoMapper<Author, AuthorSyncDto> authorDtoMapper = new AuthorMapper();

            for (BookRecord bookRecord : bookRecordsToSave) {
                BookSyncDto bookDto = bookDtoMapper.toDto(bookRecord);
                // load quotes, bookmark for the current book

                List<Quote> quotes = (List<Quote>) syncDataStorage.findSavedPointTypesForBook(bookRecord, LocalStorage.SavedPointType.QUOTE);
                // A null quote or bookmark list leaves that DTO list untouched, while authors
                // below are always set, to an empty list when none are found.
                if (quotes != null) {
                    bookDto.setQuoteList(quoteDtoMapper.toDto(quotes));
                }

                List<Bookmark> bookmarks = (List<Bookmark>) syncDataStorage.findSavedPointTypesForBook(bookRecord, LocalStorage.SavedPointType.BOOKMARK);
                if (bookmarks != null) {
                    bookDto.setBookmarkList(bookmarkDtoMapper.toDto(bookmarks));
                }

                // load related authors
                Long bookId = bookRecord.getId();
                // Authors are looked up by the book's database id, while shelves later refer to
                // books by uuid.
                List<Author> authors = syncDataStorage.findAuthorsForBook(bookId);
                List<AuthorSyncDto> authorSyncDtoList = new ArrayList<>();
                if (authors != null) {
                    authorSyncDtoList = authorDtoMapper.toDto(authors);
                }
                bookDto.setAuthorList(authorSyncDtoList);

                bookDtoList.add(bookDto);
            }
        }

        syncDto.setBookSyncDtos(bookDtoList);

        //shelf dto with books uuids
        List<ShelfSyncDto> shelfDtoList = new ArrayList<>();
        ShelfMapper shelfDtoMapper = new ShelfMapper();

        // A null result aborts the whole export, discarding the book DTOs already built.
        List<ShelfRecord> allShelfs = syncDataStorage.findAllShelvesExceptFolderShelves();
        if (allShelfs == null) {
            return null;
        }

        // Every shelf is exported. The book-present and empty branches both add the DTO, differing
        // only in whether uuids were appended.
        for (ShelfRecord shelfRecord : allShelfs) {
            ShelfSyncDto shelfDto = shelfDtoMapper.toDto(shelfRecord);
            // load books that are included to the shelf and place their uuids to shelfDto
            List<BookRecord> booksInShelf = syncDataStorage.findBooksForShelf(shelfRecord.getRecordId());

            // Add books uuid to the shelf.
            if (booksInShelf != null && !booksInShelf.isEmpty()) {
                for (BookRecord book : booksInShelf) {
                    // Uuids are appended to the list the DTO returns, so that list must already
                    // exist and be mutable.
                    shelfDto.getBooksUuids().add(book.getUuid());
                }
                shelfDtoList.add(shelfDto);
            } else {
                // The shelf without any books is added as well.
                shelfDtoList.add(shelfDto);
            }
        }

        syncDto.setShelfSyncDtos(shelfDtoList);

        // Adds the JSON version of the current full sync mode.
        CloudSyncModeInfo mode = SyncJsonPriorityMap.INSTANCE.getCurrentSyncMode(CloudSyncModeInfo.SyncType.FULL_SYNC);
        // Other sync mode types leave the snapshot's version unset.
        if (mode instanceof VersionableSyncMode) {
            syncDto.setVersion(mode.getJsonVersion());
        }

        return gson.toJson(syncDto);
    }
}
