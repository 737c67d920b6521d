/*
 * Removes cloud-related data from the local database. It can blank cloud_id on file rows, or
 * delete book rows whose FileRecord is marked as not existing, together with their author links,
 * any authors left without links, and their file and cover FileRecords. Each public method takes a
 * helper reference with openHelper and ends with refreshHelper, which drops that reference and
 * re-reads the holder's helper. Nested calls inside clearCloudSyncData add and drop their own
 * reference, so the outer one keeps the helper open. removeFile takes no reference and relies on
 * the caller's.
 */
package com.zalratec.books.data.db;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.zalratec.books.common.AsyncEventManager;

import java.sql.SQLException;
import java.util.List;


public class DisableSyncDataStorage extends DBStorage {
    public final AsyncEventManager eventManager;
    public static final String TAG = SyncDataStorage.class.getSimpleName();

    public DisableSyncDataStorage(@NonNull OrmLiteHelperHolder holder,
            @NonNull Context context,
            @NonNull AsyncEventManager eventManager) {
        super(context, holder);

        this.eventManager = eventManager;
    }

    /**
     * Сбросить все cloudId
     */
    @WorkerThread
    public void clearCloudInformation() throws SQLException {
        if (openHelper()) {
            try {
                // With no where clause, this sets cloud_id to null on every row of the file table.
                ormLiteHelper.getDaoFile().updateBuilder()
                        .updateColumnValue("cloud_id", null)
                        .update();
            } finally {
                // The reference is dropped even when the update throws, and the SQLException still
                // reaches the caller.
                refreshHelper();
            }
        }
    }

    /**
     * Удалить записи о книгах, для которых нет локальной копии файла
     * @return true если список таких книг был получен
     */
    @WorkerThread
    public boolean clearCloudSyncData() throws Exception {
        // Stays false when no helper could be opened or the book query failed.
        boolean result = false;
        if (openHelper()) {
            try {
                final List<BookRecord> bookRecordsToDelete = getCloudBooksWithoutLocalCopy();
                if (bookRecordsToDelete != null) {
                    // Author links go first, in one batch. Each author is checked only after its
                    // link is deleted, so the link just removed no longer counts as a use.
                    ormLiteHelper.getDaoAuthorBookLink().callBatchTasks(() -> {
                        for (BookRecord bookRecord : bookRecordsToDelete) {
                            final List<AuthorBookLink> links = ormLiteHelper.getDaoAuthorBookLink()
                                    .queryForEq("book_id", bookRecord.getId());
                            for (AuthorBookLink link : links) {
                                ormLiteHelper.getDaoAuthorBookLink().delete(link);
                                // This opens and releases its own helper reference and handles its
                                // own SQLException, so a failure here does not stop the loop.
                                deleteAuthorIfUnused(link.getAuthor());
                            }
                        }
                        return null;
                    });
                    // DAO книг создается при первом обращении
                    if (ormLiteHelper.bookDao == null) {
                        ormLiteHelper.bookDao = ormLiteHelper.getDao(BookRecord.class);
                    }
                    final Dao<BookRecord, Long> bookDao = ormLiteHelper.bookDao;
                    // This second batch deletes the books after all their author links are gone.
                    bookDao.callBatchTasks(() -> {
                        for (BookRecord bookRecord : bookRecordsToDelete) {
                            bookDao.delete(bookRecord);
                            // removeFile deletes only the FileRecord row through the DAO. A
                            // failure there is thrown as IllegalStateException, which leaves this
                            // method before result is set.
                            if (bookRecord.getFile() != null) {
                                removeFile(bookRecord.getFile());
                            }
                            if (bookRecord.getCoverPageFile() != null) {
                                removeFile(bookRecord.getCoverPageFile());
                            }
                        }
                        return null;
                    });
                    // True means the list was obtained, even when it was empty and nothing was
                    // deleted.
                    result = true;
                }
            } finally {
                refreshHelper();
            }
        }
        return result;
    }

    /**
     * Удалить автора, если на него не ссылается ни одна книга.
     *
     * @param authorRecord запись автора.
     */
    public final void deleteAuthorIfUnused(@NonNull Author authorRecord) {
        if (openHelper()) {
            try {
                final QueryBuilder<AuthorBookLink, Long> authorBookLinkQueryBuilder;
                authorBookLinkQueryBuilder = ormLiteHelper.getDaoAuthorBookLink()
                        .queryBuilder();
                authorBookLinkQueryBuilder.where()
                        .eq("author_id", authorRecord.getId());

                final List<AuthorBookLink> linkRecords = authorBookLinkQueryBuilder.query();
                final int linksNum = linkRecords.size();
                // The author is deleted only when no link rows still point to it.
                if (linksNum == 0) {
                    ormLiteHelper.getDaoAuthor().delete(authorRecord);
                    authorRecord.getName();
                }
            } catch (SQLException e) {
                // The error is printed and not rethrown, so refreshHelper below still runs.
                e.printStackTrace();
            }
            refreshHelper();
        }
    }

    /**
     * Получить все записи о книгах из БД для которых отсутствует реальный файл для чтения
     * (FileRecord.exists=false).
     */
    @WorkerThread
    @Nullable
    public List<BookRecord> getCloudBooksWithoutLocalCopy() {
        // Null means no helper or a query error, which is different from an empty list.
        List<BookRecord> result = null;
        if (openHelper()) {
            try {
                List<FileRecord> allFilesWith = ormLiteHelper.getDaoFile().queryBuilder().where()
                        .eq("exists", false).query();
                // Matches books whose file foreign key is one of the FileRecords flagged exists =
                // false.
                result = ormLiteHelper.getDaoBook().queryBuilder().where()
                        .in("file", allFilesWith).query();
            } catch (SQLException e) {
                // результат остается null
            }
            refreshHelper();
        }
        return result;
    }

    /**
     * Uses the current ormLiteHelper field without opening one, so the caller must have opened the
     * helper. A database error is rethrown unchecked, and a deleted count other than 1 only builds
     * a message.
     */
    public final void removeFile(@NonNull FileRecord fileRecord) {
        fileRecord.getFullFilePath();
        try {
            final int numOfDeletedFileRecords = ormLiteHelper.getDaoFile().delete(fileRecord);
            if (numOfDeletedFileRecords != 1) {
                String debugMessage =
                        "Deleted file records count = " + numOfDeletedFileRecords + " ( file id = "
                                + fileRecord.getId() + ") for file: " + fileRecord.getFullFilePath();
            }
        } catch (SQLException e) {
            String debugMessage =
                    "Failed to remove file record (id = " + fileRecord.getId() + ") for file: "
                            + fileRecord.getFullFilePath();
            throw new IllegalStateException(debugMessage, e);
        }
    }
}
