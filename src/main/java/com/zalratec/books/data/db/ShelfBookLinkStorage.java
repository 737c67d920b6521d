package com.zalratec.books.data.db;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.j256.ormlite.stmt.Where;
import com.zalratec.books.common.AsyncEventManager;
import com.zalratec.books.data.db.synchronization.SyncTriggerEvent;

import io.reactivex.Single;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnegative;

import unnamed.DetachBookRecordsCallable;
import unnamed.HiddenBookCountCallable;

/**
 * This class is responsible for creating or removing links between shelf and book records. A new
 * link cannot be created when the appropriate book or shelf records do not exist in the DB
 */
@WorkerThread
public class ShelfBookLinkStorage {
    @NonNull
    public final Context context;

    @NonNull
    public final OrmLiteHelperHolder helperHolder;

    @NonNull
    public final AsyncEventManager eventManager;

    @AnyThread
    public ShelfBookLinkStorage(@NonNull Context context, @NonNull OrmLiteHelperHolder helperHolder,
            @NonNull AsyncEventManager eventManager) {
        this.context = context;
        this.helperHolder = helperHolder;
        this.eventManager = eventManager;
    }

    /**
     * Returns ids of books linked to destShelfId, leaving out those in vanishingLinks, or an empty
     * set when there are none. The caller supplies the helper, so no holder reference is taken
     * here.
     */
    @NonNull
    public final Set<Long> findLinkedBookIds(@NonNull ORMLiteHelper helper, long destShelfId,
                                                @NonNull Set<Long> vanishingLinks) throws SQLException {
        Where<ShelfBookLink, Long> shelfBookLinkWhere = helper.getDaoShelfBookLink().queryBuilder()
                .where()
                .eq("shelf_id", destShelfId);
        // Exclude links to the given books
        if (vanishingLinks.size() > 0) {
            shelfBookLinkWhere.and().not().in("book_id", vanishingLinks).query();
        }
        final List<ShelfBookLink> relatedBookShelfLinks = shelfBookLinkWhere.query();
        if (relatedBookShelfLinks == null || relatedBookShelfLinks.isEmpty()) {
            return Collections.emptySet();
        }

        final Set<Long> resultBookRecordIds = new HashSet<>();
        for (ShelfBookLink relatedBookShelfLink : relatedBookShelfLinks) {
            final Long id = relatedBookShelfLink.getBook().getId();
            resultBookRecordIds.add(id);
        }
        return resultBookRecordIds;
    }

    /**
     * Link a book with each of the given shelves
     *
     * @param bookRecordId a book DB record identifier
     * @return true if all links were created or already existed
     */
    public boolean attachBookToShelves(@Nonnegative long bookRecordId,
            @NonNull Set<Long> shelfRecordIds) throws SQLException {
        // An empty set returns true. A null id leaves result unchanged, so a null met before any
        // success stops the loop with false.
        boolean result = true;
        if (!shelfRecordIds.isEmpty()) {
            result = false;
            for (Long shelfRecordId : shelfRecordIds) {
                if (shelfRecordId != null) {
                    // The existence check takes and returns its own helper reference before this
                    // one is opened.
                    if (!isShelfBookLinkRecordExists(shelfRecordId, bookRecordId)) {
                        result = false;
                        ShelfBookLink shelfBookLinkRecord = null;
                        // Each missing link opens its own helper reference. It is released below
                        // even when a record is not found.
                        final ORMLiteHelper dbHelper = helperHolder.openAndReturnOrmLiteHelper(context);
                        if (dbHelper != null) {
                            final BookRecord bookRecord =
                                    dbHelper.getDaoBook().queryForId(bookRecordId);
                            final ShelfRecord shelfRecord =
                                    dbHelper.getDaoShelf().queryForId(shelfRecordId);

                            // Nothing is inserted when either record is missing, and the call then
                            // returns false.
                            if (bookRecord != null && shelfRecord != null) {
                                shelfBookLinkRecord = new ShelfBookLink();
                                shelfBookLinkRecord.setShelf(shelfRecord);
                                shelfBookLinkRecord.setBook(bookRecord);
                                int rowsCreatedByInsert =
                                        dbHelper.getDaoShelfBookLink().create(shelfBookLinkRecord);
                                // A sync trigger is sent for each created link, and once more at
                                // the end when every shelf succeeded.
                                if (rowsCreatedByInsert == 1) {
                                    notifySyncTrigger();
                                    result = true;
                                }
                            }
                        }
                        helperHolder.releaseOrmLiteHelper();
                    } else {
                        result = true;
                    }
                }
                // Stops at the first shelf that could not be linked. Links created before it stay
                // in place.
                if (!result) {
                    break;
                }
            }
        }
        if (result) {
            notifySyncTrigger();
        }
        return result;
    }

    public final void notifySyncTrigger() {
        eventManager.getSyncTriggerEventPublishSubject().onNext(new SyncTriggerEvent());
    }

    public Single<Set<Long>> detachAllBooksFromShelf(long shelfId, boolean allTransactionMustSuccess) {
        return detachBookRecordIdsFromShelf(shelfId, Collections.emptySet(), true,
                allTransactionMustSuccess);
    }

    /**
     * Remove connection between a shelf and book records
     *
     * @param removedShelfId a {@link ShelfRecord} identifier
     */
    @NonNull
    public Single<Set<Long>> detachBookRecordIdsFromShelf(long removedShelfId,
            @NonNull Set<Long> notRemoved, boolean useBlackList,
            final boolean allTransactionMustSuccess) {
        // The detach work runs only when the Single is subscribed.
        return Single.fromCallable(new DetachBookRecordsCallable(this, notRemoved, useBlackList,
                removedShelfId, allTransactionMustSuccess));
    }

    /**
     * Get all book links
     *
     * @return a list of extracted {@link ShelfBookLink} records or null
     * @throws SQLException in a case of any sql error
     */
    @Nullable
    public List<ShelfBookLink> getAllShelfBookRecordsLinks() throws SQLException {
        final List<ShelfBookLink> result;
        final ORMLiteHelper dbHelper = helperHolder.openAndReturnOrmLiteHelper(context);
        // null is returned only when no helper could be opened. The reference is still released on
        // that path.
        if (dbHelper != null) {
            result = dbHelper.getDaoShelfBookLink().queryForAll();
        } else {
            result = null;
        }
        helperHolder.releaseOrmLiteHelper();
        return result;
    }

    public Single<Long> getHiddenBookCount() {
        return Single.fromCallable(new HiddenBookCountCallable(this));
    }

    /**
     * Check whether a link between the given shelf and book exists
     * @param shelfRecordId a record identifier of the shelf
     * @param bookRecordId a record identifier of the book
     * @return true if there is a link record with the specified book and shelf id
     * @throws SQLException in a case of any sql error
     */
    public boolean isShelfBookLinkRecordExists(long shelfRecordId, long bookRecordId)
            throws SQLException {
        final ShelfBookLink shelfBookLinkRecord;

        final ORMLiteHelper dbHelper = helperHolder.openAndReturnOrmLiteHelper(context);
        if (dbHelper != null) {
            // Matches on both columns. Only exactly one matching row counts as existing, so
            // duplicate rows report false.
            final Map<String, Object> ids = new HashMap<>();
            ids.put("book_id", bookRecordId);
            ids.put("shelf_id", shelfRecordId);
            final List<ShelfBookLink> records =
                    dbHelper.getDaoShelfBookLink().queryForFieldValues(ids);
            if (records.size() == 1) {
                shelfBookLinkRecord = records.get(0);
            } else {
                shelfBookLinkRecord = null;
            }
        } else {
            shelfBookLinkRecord = null;
        }

        helperHolder.releaseOrmLiteHelper();
        return shelfBookLinkRecord != null;
    }
}
