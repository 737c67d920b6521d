package com.zalratec.books.data.db.synchronization;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.zalratec.books.common.AsyncEventManager;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.DisableSyncDataStorage;
import com.zalratec.books.data.db.OrmLiteHelperHolder;

import java.util.List;

/**
 * Disable working with synchronization, clear synchronization data.
 */
public class DisableSyncDataManager {

    public final BookManager bookManager;
    public final DisableSyncDataStorage disableSyncDataStorage;

    public DisableSyncDataManager(@NonNull OrmLiteHelperHolder liteHelperHolder,
                                  @NonNull Context context,
                                  @NonNull BookManager bookManager,
                                  @NonNull AsyncEventManager asyncEventManager) {
        this.disableSyncDataStorage = new DisableSyncDataStorage(liteHelperHolder,
                context,
                asyncEventManager);
        this.bookManager = bookManager;
    }

    /**
     * Clear all cloud sync data, deleting cover pages of cloud books without a local copy first.
     *
     * @return The result of clearing the sync data in the storage.
     */
    @WorkerThread
    public boolean clearCloudSyncData() throws Exception {
        // loading all cloud books for which there is no local copy.
        List<BookRecord> booksRemovedInCloud = disableSyncDataStorage.getCloudBooksWithoutLocalCopy();

        // A null list skips cover deletion only; the storage is still cleared below.
        if (booksRemovedInCloud != null) {
            for (BookRecord book : booksRemovedInCloud) {
                // Null entries and books without a cover file are skipped; the book record itself
                // is left for the storage calls below.
                if (book != null && book.getCoverPageFile() != null) {
                    BookInfo bookInfo = bookManager.getBookInfo(book);
                    bookManager.deleteCoverPageFile(bookInfo);
                }
            }
        }

        // An exception thrown by the cover deletion above aborts the method before any sync data
        // is cleared.
        disableSyncDataStorage.clearCloudInformation();

        // The return value reflects only this call, not the outcome of clearCloudInformation.
        return disableSyncDataStorage.clearCloudSyncData();
    }
}
