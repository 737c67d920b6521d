/*
 * Mutable tally of a full synchronization: book and shelf counts, problem counts, per-book read
 * progress changes, a flag for any change, and the resulting SyncEventType. The sync code creates
 * one through getInstance or a constructor, then adjusts it through the increase and set methods
 * before reading it back through the getters.
 */
package com.zalratec.books.data.db.synchronization;

import androidx.annotation.NonNull;

import com.zalratec.books.cloud.SyncEventType;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnegative;

/**
 * A container that contains information about synchronization result.
 */
public class FullSyncResult {
    // Number of books added to database during synchronization.
    public int addedBookCount = 0;
    /**
     * Keyed by book id. The setter swaps in the caller's map object rather than merging entries
     * into this one.
     */
    public Map<Long, Integer> bookIdsWithReadProgressChange = new HashMap<>();
    public int booksWithUpdatedCloudIdCount = 0;
    public int countBooksToDownloadRemaining = 0;
    public int deletedBookCount = 0;
    public int deletedShelfCount = 0;
    public boolean hasAnyChanges = false;
    public int problemExportBooksCount = 0;
    public int problemImportBooksCount = 0;
    // sync type which depend on synchronization result
    public SyncEventType syncEventType;
    // the books whose information were send to cloud during operation
    public int uploadedBookCount = 0;
    public int addedShelfCount = 0;

    public FullSyncResult() {
    }

    /**
     * Always sets hasAnyChanges to true, whatever counts are passed; isSuccess picks SUCCESS when
     * true and ERROR when false.
     */
    public FullSyncResult(int booksAdded, int booksUpdated, int booksDeleted, int booksUploaded,
                          int shelfAdded, int shelfDeleted, boolean isSuccess) {
        this.hasAnyChanges = true;
        this.addedBookCount = booksAdded;
        this.deletedBookCount = booksDeleted;
        this.problemImportBooksCount = booksUploaded;
        this.booksWithUpdatedCloudIdCount = booksUpdated;
        if (isSuccess) {
            setSyncEventType(SyncEventType.SUCCESS);
        } else {
            setSyncEventType(SyncEventType.ERROR);
        }
        this.addedShelfCount = shelfAdded;
        this.deletedShelfCount = shelfDeleted;
    }

    /**
     * Gives a result with every count zero and hasAnyChanges false, only the event type set.
     */
    public static FullSyncResult getInstance(@NonNull SyncEventType syncEventType) {
        FullSyncResult res = new FullSyncResult();
        res.setSyncEventType(syncEventType);
        return res;
    }

    public int getAddedBookCount() {
        return addedBookCount;
    }

    public int getAddedShelfCount() {
        return addedShelfCount;
    }

    public Map<Long, Integer> getBookIdsWithReadProgressChange() {
        return bookIdsWithReadProgressChange;
    }

    public int getBooksWithUpdatedCloudIdCount() {
        return booksWithUpdatedCloudIdCount;
    }

    public int getCountBooksToDownloadRemaining() {
        return countBooksToDownloadRemaining;
    }

    public int getDeletedBookCount() {
        return deletedBookCount;
    }

    public int getDeletedShelfCount() {
        return deletedShelfCount;
    }

    public int getProblemExportBooksCount() {
        return problemExportBooksCount;
    }

    public int getProblemImportBooksCount() {
        return problemImportBooksCount;
    }

    /**
     * Holds a value only after getInstance, the counting constructor or setSyncEventType; the
     * no-argument constructor leaves it unset.
     */
    @NonNull
    public SyncEventType getSyncEventType() {
        return syncEventType;
    }

    public int getUploadedBookCount() {
        return uploadedBookCount;
    }

    /**
     * Adds to the running total instead of replacing it. Two calls with 2 and 3 leave the count at
     * 5.
     */
    public void increaseExportProblemBookCount(@Nonnegative int bookCount) {
        this.problemExportBooksCount += bookCount;
    }

    /**
     * Accumulates the same way into booksWithUpdatedCloudIdCount, which the counting constructor
     * seeds from booksUpdated.
     */
    public void increaseUpdatedBookCount(@Nonnegative int bookCount) {
        this.booksWithUpdatedCloudIdCount += bookCount;
    }

    public boolean isHasAnyChanges() {
        return hasAnyChanges;
    }

    public void setBookIdsWithReadProgressChange(Map<Long, Integer> bookIdsWithReadProgressChange) {
        this.bookIdsWithReadProgressChange = bookIdsWithReadProgressChange;
    }

    /**
     * Unlike the increase methods, this setter and setUploadedBookCount overwrite the stored
     * value.
     */
    public void setCountBooksToDownloadRemaining(int countBooksToDownloadRemaining) {
        this.countBooksToDownloadRemaining = countBooksToDownloadRemaining;
    }

    public void setSyncEventType(@NonNull SyncEventType syncEventType) {
        this.syncEventType = syncEventType;
    }

    public void setUploadedBookCount(int uploadedBookCount) {
        this.uploadedBookCount = uploadedBookCount;
    }
}
