/*
 * Reads and changes shelf rows through the shelf DAO on the ORMLite helper held by the parent
 * class, and tells listeners about each successful change through the shared AsyncEventManager.
 * Creating, deleting, renaming, restoring a shelf passed in and changing visibility publish a
 * shelf event and then push a SyncTriggerEvent. A new book list date and the restore by type
 * publish only the event, and a sort change publishes nothing. Reads that build full Shelf objects
 * go to ShelfListQueryHelper, which gets this storage in the constructor. Rename, sort and
 * visibility changes write a copy of the caller's record, so a failed write leaves the caller's
 * object as it was.
 */
package com.zalratec.books.data.db;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.j256.ormlite.stmt.QueryBuilder;
import com.zalratec.books.common.AsyncEventManager;
import com.zalratec.books.common.Optional;
import com.zalratec.books.common.events.shelfupdate.ShelfDeletedEvent;
import com.zalratec.books.common.events.shelfupdate.ShelfRenamedEvent;
import com.zalratec.books.common.events.shelfupdate.ShelfUpdateEvent;
import com.zalratec.books.common.events.shelfupdate.ShelfUpdateEventType;
import com.zalratec.books.common.events.shelfupdate.ShelfVisibilityChangeEvent;
import com.zalratec.books.data.book.BookListSortMode;
import com.zalratec.books.data.book.ShelfListSortMode;
import com.zalratec.books.data.db.dao.UpdateBuilderSyncWrapper;
import com.zalratec.books.data.db.synchronization.SyncTriggerEvent;
import com.zalratec.books.data.shelf.Shelf;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Every data method opens the helper, runs its query and then calls refreshHelper. SQLException is
 * swallowed, so failures show up only as false, 0, null or an empty Optional, except in the two
 * shelf lookups that throw IllegalStateException, where null would mean a missing shelf.
 */
@WorkerThread
public class ShelvesStorage extends DBStorage {

	@AnyThread
	public ShelvesStorage(@NonNull Context context,
	                      @NonNull OrmLiteHelperHolder ormLiteHelperHolder,
	                      @NonNull AsyncEventManager asyncEventManager) {
		// eventManager is set before the query helper is handed this storage, so the helper finds
		// it assigned if it reads it while being built.
		super(context, ormLiteHelperHolder);
		this.eventManager = asyncEventManager;

		shelfQueryHelper = new ShelfListQueryHelper(this);
	}

	/**
	 * Only name and type are set; every other field keeps the ShelfRecord defaults before the
	 * record overload inserts it.
	 */
	public Optional<ShelfRecord> createNewShelf(@NonNull String shelfName, int shelfType) {
		ShelfRecord shelfRecord = new ShelfRecord();
		shelfRecord.setName(shelfName);
		shelfRecord.setShelfType(shelfType);
		return createNewShelf(shelfRecord);
	}

	/**
	 * Callers push this only after their write changed exactly one row, so a failed change never
	 * starts a sync.
	 */
	public final void triggerSync() {
		eventManager.getSyncTriggerEventPublishSubject()
				.onNext(new SyncTriggerEvent());
	}

	public Boolean deleteShelf(@NonNull ShelfRecord shfRecord) {
		boolean success = false;

		if (openHelper()) {
			try {
				// The DAO returns the number of rows deleted, and only a count of exactly one
				// counts as success and sends the event and sync.
				if (null != ormLiteHelper &&
						1 == ormLiteHelper.getDaoShelf().delete(shfRecord)) {
					success = true;

					ShelfDeletedEvent shelfDeletedEvent = new ShelfDeletedEvent(shfRecord);

					eventManager.getShelfEventSubject()
							.onNext(shelfDeletedEvent);
					triggerSync();
				}
			} catch (SQLException e) {
			}
		}
		refreshHelper();
		return success;
	}

	/**
	 * Takes the first deleted shelf of the given type, clears its deleted flag and gives it the
	 * new name. It returns empty when no such row is found. Unlike restoreDeletedShelf, it does
	 * not trigger a sync.
	 */
	public Optional<ShelfRecord> findAndRestoreDeletedLitresShelf(int shelfType,
	                                                              @NonNull String shelfName) {
		ShelfRecord litresShelf = null;
		if (openHelper()) {
			try {
				QueryBuilder<ShelfRecord, Long> qb = ormLiteHelper.getDaoShelf().queryBuilder();
				qb.where()
						.eq("shelf_type", shelfType)
						.and()
						.eq("deleted", true);
				litresShelf = qb.queryForFirst();
				if (litresShelf != null) {
					litresShelf.setDeleted(false);
					litresShelf.setName(shelfName);
					if (1 == ormLiteHelper.getDaoShelf().update(litresShelf)) {
						// This event carries only the SHELF_CREATED type and no record, so
						// listeners must reload to see which shelf came back.
						ShelfUpdateEvent shelfRestoredEvent = () -> ShelfUpdateEventType.SHELF_CREATED;
						eventManager.getShelfEventSubject()
								.onNext(shelfRestoredEvent);
					}
				}
			} catch (SQLException e) {
				e.getMessage();
			}
		}
		refreshHelper();

		return new Optional<>(litresShelf);
	}

	public Optional<ShelfRecord> findFolderShelfByChainedPath(@NonNull String chainedPath) {
		// An empty path returns at once without opening the helper, so there is nothing to
		// refresh.
		if (chainedPath.isEmpty()) {
			return new Optional<>(null);
		}

		ShelfRecord shelf = null;
		if (openHelper()) {
			try {
				QueryBuilder<ShelfRecord, Long> qb = ormLiteHelper.getDaoShelf().queryBuilder();
				qb.where()
						.eq("chained_folder_path",
								chainedPath);
				shelf = qb.queryForFirst();
			} catch (SQLException e) {
				// A failed lookup is not "not found", which would create a second shelf for the folder.
				refreshHelper();
				// The helper is refreshed before the throw because the throw skips the refresh
				// after the catch.
				throw new IllegalStateException(e);
			}
		}
		refreshHelper();
		return new Optional<>(shelf);
	}

	public Optional<Shelf> findShelfById(long shelfId, @NonNull BookListSortMode booksSortMode) {
		// A set holding one id reuses the multi-id loader; an empty result becomes an empty
		// Optional.
		List<Shelf> rawShelvesList = shelfQueryHelper.loadShelvesByIds(
				Collections.singleton(shelfId), booksSortMode);
		return new Optional<>(rawShelvesList.isEmpty() ? null : rawShelvesList.get(0));
	}

	public Optional<ShelfRecord> findShelfRecordById(long shelfId) {
		ShelfRecord shelf = null;
		if (openHelper()) {
			try {
				QueryBuilder<ShelfRecord, Long> qb = ormLiteHelper.getDaoShelf().queryBuilder();
				// Rows with deleted set to true are excluded, so a soft-deleted shelf reads as not
				// found.
				qb.where()
						.eq("id", shelfId)
						.and()
						.not()
						.eq("deleted", true);
				shelf = qb.queryForFirst();
			} catch (SQLException e) {
				refreshHelper();
				throw new IllegalStateException(e);
			}
		}
		refreshHelper();
		return new Optional<>(shelf);
	}

	public List<Shelf> findShelvesByIds(@NonNull Set<Long> ids, @NonNull BookListSortMode sortMode) {
		return shelfQueryHelper.loadShelvesByIds(ids, sortMode);
	}

	public List<BookRecord> getShelfBooks(long shelfId) {
		List<BookRecord> bookList = null;

		if (openHelper()) {
			try {
				// queryForId does not filter on the deleted flag, so books are still listed for a
				// soft-deleted shelf; a missing id gives an empty list.
				ShelfRecord shelfRecord = ormLiteHelper.getDaoShelf().queryForId(shelfId);
				if (shelfRecord != null) {
					QueryBuilder<ShelfBookLink, Long> shelfBookLinkQueryBuilder =
							ormLiteHelper.getDaoShelfBookLink().queryBuilder();
					shelfBookLinkQueryBuilder.where().eq("shelf_id",
							shelfRecord);

					QueryBuilder<BookRecord, Long> bookQueryBuilder = ormLiteHelper.getDaoBook().queryBuilder();
					// Books flagged deleted or mark_as_deleted are dropped, and the join keeps
					// only books with a link row for this shelf.
					bookQueryBuilder.where().not().eq("deleted", true).and().not().
							eq("mark_as_deleted", true);
					bookQueryBuilder.join(shelfBookLinkQueryBuilder);

					bookList = bookQueryBuilder.query();
				}
			} catch (SQLException ignored) {
			}
		}

		refreshHelper();

		if (bookList == null) {
			// The empty list replaces null on a missing shelf or a failed query, so callers never
			// see null, but they cannot add to it.
			bookList = Collections.emptyList();
		}

		return bookList;
	}

	@NonNull
	public Optional<ShelfRecord> getShelfRecordByName(@NonNull String shelfName) {
		ShelfRecord shelfRecord = null;

		if (openHelper()) {
			try {
				QueryBuilder<ShelfRecord, Long> queryBuilder = ormLiteHelper.getDaoShelf().queryBuilder();
				// The name is wrapped in percent signs, so this is a substring match: "Fav" finds
				// "Favorites". It returns the first match of any number and includes deleted
				// shelves.
				queryBuilder.where()
						.like("name", "%" + shelfName + "%");
				shelfRecord = queryBuilder.queryForFirst();
			} catch (SQLException ignored) {
			}
		}

		refreshHelper();

		return new Optional<>(shelfRecord);
	}
	/**
	 * Returns null, not an empty list, when the helper cannot be opened or the query fails;
	 * deleted shelves are left out.
	 */
	@Nullable
	public List<ShelfRecord> getShelfRecordsByIdsSync(@NonNull Set<Long> ids) {
		List<ShelfRecord> shelvesList = null;
		if (openHelper()) {
			try {
				if (null != ormLiteHelper) {

					QueryBuilder<ShelfRecord, Long> queryBuilder =
							ormLiteHelper.getDaoShelf().queryBuilder();
					queryBuilder.where()
							.not()
							.eq("deleted", true)
							.and()
							.in("id", ids);
					shelvesList = queryBuilder.query();
				}
			} catch (SQLException e) {
			}
		}
		refreshHelper();
		return shelvesList;
	}

	/**
	 * Deleted shelves are included here, unlike loadAllShelvesWithType; null signals failure.
	 */
	@Nullable
	public List<ShelfRecord> getShelfRecordsByType(int shelfType) {
		List<ShelfRecord> shelfRecordList = null;

		if (openHelper()) {
			try {
				QueryBuilder<ShelfRecord, Long> qb = ormLiteHelper.getDaoShelf().queryBuilder();
				qb.where()
						.eq("shelf_type", shelfType);
				shelfRecordList = qb.query();
			} catch (SQLException e) {
				e.getMessage();
			}
		}

		refreshHelper();

		return shelfRecordList;
	}

	/**
	 * Built once in the constructor around this storage and used by every method that returns
	 * Shelf objects.
	 */
	@NonNull
	public final ShelfListQueryHelper shelfQueryHelper;

	public boolean isShelfWithGivenTypeExist(int shelfType) {
		boolean shelfExist = false;
		if (openHelper()) {
			try {
				QueryBuilder<ShelfRecord, Long> qb = ormLiteHelper.getDaoShelf().queryBuilder();
				// setCountOf turns the query into a row count, so no records are loaded; deleted
				// shelves count too.
				qb.setCountOf(true);
				qb.where()
						.eq("shelf_type", shelfType);
				long shelvesCount = ormLiteHelper.getDaoShelf().countOf(qb.prepare());
				shelfExist = shelvesCount > 0;
			} catch (SQLException e) {
				e.getMessage();
			}
		}
		refreshHelper();
		return shelfExist;
	}

	public List<ShelfRecord> loadAllShelvesWithType(int shelfType) {
		List<ShelfRecord> shelvesList = null;
		if (openHelper()) {
			try {
				QueryBuilder<ShelfRecord, Long> queryBuilder = ormLiteHelper.getDaoShelf().queryBuilder();
				// Only shelves not flagged deleted are returned, and failure gives an empty list
				// rather than null.
				queryBuilder.where()
						.eq("shelf_type", shelfType)
						.and()
						.not()
						.eq("deleted", true);
				shelvesList = queryBuilder.query();
			} catch (SQLException e) {
			}
		}
		refreshHelper();

		if (shelvesList == null) {
			shelvesList = Collections.emptyList();
		}

		return shelvesList;
	}

	@NonNull
	public List<Shelf> loadShelfList(@NonNull ShelfListSortMode shelfListSortMode,
	                                 @NonNull BookListSortMode booksListSortMode,
	                                 @Nullable String searchText) {
		// searchText may be null and is passed on as it is.
		return shelfQueryHelper.loadAllShelves(shelfListSortMode, booksListSortMode, searchText);
	}

	/**
	 * Stamps update_books_date with the current time in milliseconds. Returns true and publishes
	 * a shelf update event only when exactly one row matched the id.
	 */
	public boolean onBookListChanged(@NonNull Long shelfId) {
		boolean wasShelfBooksUpdated = false;

		if (openHelper()) {
			try {
				UpdateBuilderSyncWrapper<ShelfRecord, Long> updateBuilder = ormLiteHelper.getDaoShelf().updateBuilder();
				updateBuilder.where()
						.idEq(shelfId);

				// update_books_date gets the current time in milliseconds, so sorting by last
				// action puts this shelf first.
				updateBuilder.updateColumnValue("update_books_date",
						System.currentTimeMillis());
				int updatedCount = updateBuilder.update();
				if (updatedCount == 1) {
					ShelfUpdateEvent shelfBooksUpdatedEvent = () -> ShelfUpdateEventType.SHELF_LAST_ACTION_DATE_CHANGED;
					eventManager.getShelfEventSubject()
							.onNext(shelfBooksUpdatedEvent);
				}
				wasShelfBooksUpdated = updatedCount == 1;
			} catch (SQLException e) {
				e.getMessage();
			}
		}
		refreshHelper();
		return wasShelfBooksUpdated;
	}

	@NonNull
	public ShelfRecord renameShelf(@NonNull ShelfRecord shelfRecord, @NonNull String newShelfName) {
		if (openHelper()) {
			try {
				// An unchanged name skips the write, so no event or sync is sent.
				if (!shelfRecord.getName().equals(newShelfName)) {
					ShelfRecord newShelfRecord = new ShelfRecord(shelfRecord);
					newShelfRecord.setName(newShelfName);
					if (1 == ormLiteHelper.getDaoShelf().update(newShelfRecord)) {
						triggerSync();
						ShelfRenamedEvent shelfRenamedEvent = new ShelfRenamedEvent(newShelfRecord);
						eventManager.getShelfEventSubject()
								.onNext(shelfRenamedEvent);
						// The caller gets the renamed copy only after the row was updated;
						// otherwise the original record comes back unchanged.
						shelfRecord = newShelfRecord;

					}
				}
			} catch (SQLException ignored) {
			}
		}
		refreshHelper();
		return shelfRecord;
	}

	public Optional<ShelfRecord> restoreDeletedShelf(@NonNull ShelfRecord shelfRecord) {
		if (openHelper()) {
			try {
				// Unlike the other updates, this writes the caller's own record, so the flag is
				// set back to deleted when the update does not change exactly one row or throws.
				// The Optional always holds the passed record.
				shelfRecord.setDeleted(false);
				if (1 == ormLiteHelper.getDaoShelf().update(shelfRecord)) {
					ShelfUpdateEvent shelfRestoredEvent = () -> ShelfUpdateEventType.SHELF_CREATED;
					eventManager.getShelfEventSubject()
							.onNext(shelfRestoredEvent);
					triggerSync();
				} else {
					shelfRecord.setDeleted(true);
				}
			} catch (SQLException e) {
				shelfRecord.setDeleted(true);
			}
		}
		refreshHelper();
		return new Optional<>(shelfRecord);
	}

	public int updateBookSort(@NonNull ShelfRecord shelfRecord, int newSortType) {
		int updatedRowsCount = 0;

		if (openHelper()) {
			try {
				ShelfRecord shelfRecordToUpdate = new ShelfRecord(shelfRecord);
				shelfRecordToUpdate.setSortType(newSortType);
				// Returns the DAO's count of updated rows, 0 on failure. No event or sync follows,
				// so listeners are not told about sort changes.
				updatedRowsCount = ormLiteHelper.getDaoShelf().update(shelfRecordToUpdate);
			} catch (SQLException ignored) {
			} finally {
				refreshHelper();
			}
		}

		return updatedRowsCount;
	}

	public ShelfRecord updateShelfVisibility(@NonNull ShelfRecord shelfRecord) {
		if (openHelper()) {
			try {
				ShelfRecord shelfToChange = new ShelfRecord(shelfRecord);
				// The copy is toggled and written first; the caller's record is toggled only after
				// exactly one row changed, so it matches the stored value and the event carries
				// it.
				shelfToChange.toggleHidden();
				if (1 == ormLiteHelper.getDaoShelf().update(shelfToChange)) {
					shelfRecord.toggleHidden();
					ShelfVisibilityChangeEvent shelfVisibilityChangeEvent = new ShelfVisibilityChangeEvent(shelfRecord);
					eventManager.getShelfEventSubject()
							.onNext(shelfVisibilityChangeEvent);
					triggerSync();
				}

			} catch (SQLException e) {
			}
		}
		refreshHelper();
		return shelfRecord;
	}

	public Optional<ShelfRecord> createNewShelf(@NonNull ShelfRecord newRecord) {
		ShelfRecord returnedRecord = null;
		boolean openHelper = openHelper();
		if (openHelper) {
			try {
				// The record is returned only when create reports one inserted row; otherwise the
				// Optional is empty and no event is sent.
				if (1 == ormLiteHelper.getDaoShelf().create(newRecord)) {
					ShelfUpdateEvent shelfCreatedEvent = () -> ShelfUpdateEventType.SHELF_CREATED;
					eventManager.getShelfEventSubject()
							.onNext(shelfCreatedEvent);
					triggerSync();
					returnedRecord = newRecord;
				}
			} catch (SQLException ignored) {
			}
		}
		refreshHelper();
		return new Optional<>(returnedRecord);
	}

	/**
	 * The shared manager whose shelf subject and sync trigger subject receive every event this
	 * storage sends.
	 */
	@NonNull
	public final AsyncEventManager eventManager;
}
