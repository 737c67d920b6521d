package com.zalratec.books.data.db.synchronization;

import android.support.annotation.NonNull;
import android.support.v4.util.LongSparseArray;

import com.zalratec.books.cloud.SyncEventType;

import javax.annotation.Nonnegative;

/**
 * The results of the synchronization process.
 */
public class SyncResult {
    /**
     * Number of book records imported to DB.
     */
    private int addedBookCount = 0;

    /**
     * Number of book records updated in DB.
     */
    private int updatedBookCount = 0;

    /**
     * Number of books deleted from DB.
     */
    private int deletedBookCount = 0;

    /**
     * Number of local books uploaded to the cloud.
     */
    private int uploadedBookCount = 0;

    /**
     * Number of books whose import has failed.
     */
    private int problemImportBooksCount = 0;

    /**
     * Number of local books which failed to upload to the cloud.
     */
    private int problemExportBooksCount = 0;

    /**
     * Number of shelf records imported to DB.
     */
    private int addedShelfCount;

    /**
     * Number of shelf records deleted from DB.
     */
    private int deletedShelfCount;

    /**
     * Number of books that remain to be downloaded to local storage.
     */
    private int countBooksToDownloadRemaining = 0;

    /**
     * IDs of books where the read progress has been changed and particular value of the
     * new progresses.
     */
    private LongSparseArray<Integer> bookIdsWithReadProgressChange = new LongSparseArray<>();

    /**
     * Type of the sync event.
     */
    private SyncEventType syncEventType;

    /**
     * Used only by getInstance, so every counter stays 0 and the progress map stays empty.
     */
    private SyncResult() {
    }

    /**
     * Only the passed counts are set; uploaded, export-problem and remaining-download counts start
     * at 0 and are filled in later through their setters and increments.
     */
    SyncResult(final int addedBooks, final int updatedBooks,
               final int deletedBookCount, final int problemImportBooksCount,
               final int addedShelfCount, final int deletedShelfCount,
               boolean isSyncSuccess) {
        this.addedBookCount = addedBooks;
        this.deletedBookCount = deletedBookCount;
        this.problemImportBooksCount = problemImportBooksCount;
        this.updatedBookCount = updatedBooks;

        // Both constructors set the event type, which is what lets getSyncEventType be marked
        // @NonNull.
        if (isSyncSuccess) {
            setSyncEventType(SyncEventType.SUCCESS);
        } else {
            setSyncEventType(SyncEventType.ERROR);
        }

        // The shelf fields have no initializer, so they hold Java's default 0 until assigned here.
        this.addedShelfCount = addedShelfCount;
        this.deletedShelfCount = deletedShelfCount;
    }

    /**
     * Builds a result that carries only an event type, with all counts 0.
     */
    public static SyncResult getInstance(@NonNull final SyncEventType type) {
        SyncResult result = new SyncResult();
        result.setSyncEventType(type);
        return result;
    }

    public void setSyncEventType(@NonNull final SyncEventType syncEventType) {
        this.syncEventType = syncEventType;
    }

    public int getAddedBookCount() {
        return addedBookCount;
    }

    public int getDeletedBookCount() {
        return deletedBookCount;
    }

    public int getUploadedBookCount() {
        return uploadedBookCount;
    }

    public void setUploadedBookCount(int uploadedBookCount) {
        this.uploadedBookCount = uploadedBookCount;
    }

    public int getCountBooksToDownloadRemaining() {
        return countBooksToDownloadRemaining;
    }

    public void setCountBooksToDownloadRemaining(int countBooksToDownloadRemaining) {
        this.countBooksToDownloadRemaining = countBooksToDownloadRemaining;
    }

    @NonNull
    public SyncEventType getSyncEventType() {
        return syncEventType;
    }

    public int getProblemImportBooksCount() {
        return problemImportBooksCount;
    }

    public int getProblemExportBooksCount() {
        return problemExportBooksCount;
    }

    public void increaseExportProblemBookCount(@Nonnegative final int incrementValue) {
        problemExportBooksCount += incrementValue;
    }

    public int getAddedShelfCount() {
        return addedShelfCount;
    }

    public int getDeletedShelfCount() {
        return deletedShelfCount;
    }

    public int getUpdatedBookCount() {
        return updatedBookCount;
    }

    public void increaseUpdatedBookCount( @Nonnegative final int incrementValue ) {
        updatedBookCount += incrementValue;
    }

    /**
     * Returns the stored map itself, so changes made by the caller show up in this result.
     */
    public LongSparseArray<Integer> getBookIdsWithReadProgressChange() {
        return bookIdsWithReadProgressChange;
    }

    /**
     * Stores the reference as given; a null here makes the getter return null.
     */
    public void setBookIdsWithReadProgressChange( final LongSparseArray<Integer> bookIdsWithReadProgressChange ) {
        this.bookIdsWithReadProgressChange = bookIdsWithReadProgressChange;
    }
}
