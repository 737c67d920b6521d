/*
 * Builds the JSON payload for cloud sync from the local database, in one of two shapes chosen by
 * mode: a list of read-progress records, or a versioned snapshot of books and shelves. Each query
 * opens the DatabaseManager, runs, and then closes it, and close is called whether or not open
 * succeeded. A failed open yields empty data. A failed query yields empty data in mode 0 but
 * throws IllegalStateException in the snapshot.
 */
package unnamed;

import com.j256.ormlite.dao.Dao;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.data.db.SyncDBRecord;
import com.zalratec.books.data.db.synchronization.dto.BookSyncDto;
import com.zalratec.books.data.db.synchronization.dto.CommonDBDto;
import com.zalratec.books.data.db.synchronization.dto.ReadProgressDto;
import com.zalratec.books.data.db.synchronization.dto.ShelfSyncDto;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SyncPayloadBuilder {

    /**
     * A value of 0 selects the read-progress list; every other value falls to the default snapshot
     * branch.
     */
    public final int mode;

    /**
     * Supplies the DatabaseManager used for every query in both branches.
     */
    public final CloudFileLister cloudFileLister;

    public SyncPayloadBuilder(CloudFileLister cloudFileLister, int mode) {
        this.mode = mode;
        this.cloudFileLister = cloudFileLister;
    }

    public final String buildJson() {
        switch (this.mode) {
            case 0: {
                // Read progress of every book that is not deleted and has been opened
                JsonSerializer serializer = JsonProvider.getSerializer();
                DatabaseManager databaseManager = this.cloudFileLister.databaseManager;
                List books;
                if (databaseManager.open()) {
                    try {
                        books = databaseManager.helper.getDao(BookRecord.class).queryBuilder().where()
                                .not().eq("deleted", Boolean.TRUE)
                                .and().not().eq("last_action_date", 0).query();
                    } catch (SQLException e) {
                        // A failed query is treated like a failed open: the payload becomes an
                        // empty progress list rather than an error.
                        books = null;
                    }
                } else {
                    books = null;
                }
                // Closed before the rows are converted, so the loop below works only on records
                // already fetched.
                databaseManager.close();
                ArrayList progressList = new ArrayList<>();
                if (books != null && !books.isEmpty()) {
                    for (Object item : books) {
                        // Null entries in the result are skipped. Each DTO copies the uuid,
                        // current and maximum read position, and last action date.
                        if (item != null) {
                            BookRecord record = (BookRecord) item;
                            ReadProgressDto progressDto = new ReadProgressDto();
                            progressDto.setBookUuid(record.getUuid());
                            progressDto.setPosition(record.getReadPosition());
                            progressDto.setMaxReadPosition(record.getMaxReadPosition());
                            progressDto.setLastActionDate(record.getLastActionDate());
                            progressList.add(progressDto);
                        }
                    }
                }
                return serializer.toJson(progressList);
            }
            default: {
                // Full snapshot of books and shelves
                JsonSerializer serializer = JsonProvider.getSerializer();
                CommonDBDto commonDto = new CommonDBDto();
                DatabaseManager databaseManager = this.cloudFileLister.databaseManager;
                List books = new ArrayList<>();
                List shelves = null;
                if (databaseManager.open()) {
                    Object syncLock = SyncLock.INSTANCE;
                    // Books is reset to null only when the database opens. A failed query throws,
                    // and a failed open leaves it empty, which ends up as an empty list below.
                    books = null;
                    try {
                        // There is no where clause, so deleted books are fetched too, and the
                        // filter below decides which of them go out.
                        books = databaseManager.helper.getDao(BookRecord.class).queryBuilder().query();
                    } catch (SQLException e) {
                        // Closed before rethrowing so that the failed query does not leave the
                        // database open.
                        databaseManager.close();
                        throw new IllegalStateException(e);
                    }
                }
                databaseManager.close();
                // Covers a query that returns null instead of a list.
                if (books == null) {
                    books = new ArrayList<>();
                }
                ArrayList<BookSyncDto> bookDtos;
                if (books.isEmpty()) {
                    bookDtos = new ArrayList<>();
                } else {
                    ArrayList<BookRecord> syncableBooks = new ArrayList<>();
                    // For example, a book whose file has no cloud id and is not deleted is
                    // dropped, while the same book marked deleted is kept. A book with no file is
                    // always kept.
                    for (BookRecord record : (List<BookRecord>) books) {
                        // Local files not yet uploaded to the cloud are skipped unless deleted
                        if (record.getFile() != null && record.getFile().getCloudFileId() == null
                                && !record.getDeleted()) {
                            continue;
                        }
                        syncableBooks.add(record);
                    }
                    // Each mapper is created once and reused for every book.
                    ListMapper quoteMapper = new SyncDtoMapper(0);
                    ListMapper bookmarkMapper = new SyncDtoMapper(3);
                    ListMapper authorMapper = new SyncDtoMapper(1);
                    bookDtos = new ArrayList<>();
                    for (BookRecord record : syncableBooks) {
                        BookSyncDto bookDto = SyncDtoMapper.toBookSyncDto(record);
                        // A null quote or bookmark list leaves that field as toBookSyncDto set it,
                        // whereas a null author list becomes an empty list.
                        List quotes = databaseManager.getBookmarks(record, 2);
                        if (quotes != null) {
                            bookDto.setQuoteList(quoteMapper.mapList(quotes));
                        }
                        List bookmarks = databaseManager.getBookmarks(record, 1);
                        if (bookmarks != null) {
                            bookDto.setBookmarkList(bookmarkMapper.mapList(bookmarks));
                        }
                        List authors = databaseManager.getAuthors(record.getId());
                        bookDto.setAuthorList(authors != null ? authorMapper.mapList(authors) : new ArrayList<>());
                        bookDtos.add(bookDto);
                    }
                }
                commonDto.setBookSyncDtos(bookDtos);
                // Only shelves with no chained folder path and a shelf_type other than 2 are
                // included. A failed open gives no shelves, and a failed query throws.
                if (databaseManager.open()) {
                    try {
                        shelves = ((Dao) databaseManager.helper.getShelfDaoHolder().dao).queryBuilder().where()
                                .isNull("chained_folder_path").and().not()
                                .eq("shelf_type", 2).query();
                    } catch (SQLException e) {
                        databaseManager.close();
                        throw new IllegalStateException(e);
                    }
                }
                databaseManager.close();
                if (shelves == null) {
                    shelves = new ArrayList<>();
                }
                ArrayList<ShelfSyncDto> shelfDtos = new ArrayList<>();
                for (ShelfRecord record : (List<ShelfRecord>) shelves) {
                    ShelfSyncDto shelfDto = new ShelfSyncDto();
                    shelfDto.setName(record.getName());
                    shelfDto.setHidden(record.isHidden());
                    shelfDto.setShelfType(record.getShelfType());
                    // Each shelf starts with an empty uuid list, so a shelf with no books still
                    // carries an empty list rather than null, and the loop below can append to it.
                    shelfDto.setBooksUuids(new ArrayList<>());
                    shelfDto.setCreationDate(record.getCreationDate());
                    shelfDto.setDeleted(record.getDeleted());
                    shelfDto.setLastUpdate(record.getLastUpdate());
                    shelfDto.setUuid(record.getUuid());
                    shelfDto.setUpdateBooksDate(record.getUpdateBooksDate());
                    // Uuids are appended in the order getShelfBooks returns them. A null or empty
                    // result leaves the list empty.
                    List shelfBooks = databaseManager.getShelfBooks(record.getRecordId());
                    if (shelfBooks != null && !shelfBooks.isEmpty()) {
                        Iterator iterator = shelfBooks.iterator();
                        while (iterator.hasNext()) {
                            SyncDBRecord book = (BookRecord) iterator.next();
                            shelfDto.getBooksUuids().add(book.getUuid());
                        }
                    }
                    shelfDtos.add(shelfDto);
                }
                commonDto.setShelfSyncDtos(shelfDtos);
                new IntHolder().value = 2;
                // Every snapshot is tagged with version 1.
                commonDto.setVersion(1);
                return serializer.toJson(commonDto);
            }
        }
    }
}
