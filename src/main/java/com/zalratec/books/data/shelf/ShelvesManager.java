package com.zalratec.books.data.shelf;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.common.AsyncEventManager;
import com.zalratec.books.common.Optional;
import com.zalratec.books.data.book.BookListSortMode;
import com.zalratec.books.data.book.ShelfListSortMode;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.ShelfBookLinkStorage;
import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.data.db.ShelvesStorage;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;


/**
 * Methods built on Single.fromCallable are lazy. Storage is touched only when the result is
 * subscribed, on whatever scheduler the subscriber chooses, and again on every resubscription.
 */
public class ShelvesManager {

	/**
	 * Shared state that findShelvesByIds sets and leaves in place for later calls.
	 */
	@NonNull
	public BookListSortMode         bookSortMode = BookListSortMode.BY_DATE_DESC;
	@NonNull
	public ShelfListSortMode        shelfSortMode = ShelfListSortMode.BY_DATE_DESC;

	@NonNull
	public final ShelvesStorage shelvesStorage;

	@NonNull
	public final ShelfBookLinkStorage shelfBookLinkStorage;

	@NonNull
	public final AsyncEventManager asyncEventManager;

	public ShelvesManager(
			@NonNull final ShelvesStorage shelvesStorage,
			@NonNull final ShelfBookLinkStorage shelfBookLinkStorage,
			@NonNull final AsyncEventManager asyncEventManager
	) {
		this.shelvesStorage = shelvesStorage;
		this.shelfBookLinkStorage = shelfBookLinkStorage;
		this.asyncEventManager = asyncEventManager;
  	}

  /**
   * Runs synchronously on the caller's thread and may throw SQLException, unlike the deferred
   * methods here.
   */
  public boolean checkIfShelfBookLinkExists(
		  final long shelfRecordId,
		  final long dbBookId
  ) throws SQLException {
  	return shelfBookLinkStorage.isShelfBookLinkRecordExists(shelfRecordId, dbBookId);
  }

	/**
	 * Adds books to the given shelves
	 * @param addedIds Set with ids of books to be added
	 * @param shelfRecordIds Set with shelf record ids to which books should be added
	 * @return Returns the result of the operation
	 */
	@SuppressWarnings("UnusedReturnValue")
	public Single<Boolean> addBooksToShelves(
			@NonNull final Set<Long> addedIds,
			@NonNull final Set<Long> shelfRecordIds
	) {
		// The suppression hides ignored results, yet an unsubscribed Single does no work, so
		// callers must subscribe for books to be added.
		return Single.fromCallable(() -> {
			boolean added = true;
			for (Long bookId : addedIds) {
				added &= shelfBookLinkStorage.attachBookToShelves(bookId, shelfRecordIds);
			}
			for (Long shelfId : shelfRecordIds) {
				shelvesStorage.onBookListChanged(shelfId);
			}
			return added;
		});
	}

	/**
	 * Creates new finished books shelf record with the given name
	 * @param shelfName Name of new shelf
	 * @return Returns newly created shelf record
	 */
	public Single<Optional<ShelfRecord>> createNewFinishedBooksShelf(@NonNull final String shelfName) {
		return Single.fromCallable(() -> shelvesStorage.createNewShelf(shelfName, ShelfType.FINISHED_BOOKS));
	}

	/**
	 * Creates new shelf record with the given name
	 * @param shelfName Name of new shelf
	 * @param shelfType Type of new shelf (may be STANDARD by default, FOLDER or LITRES)
	 * @return Returns newly created shelf record
	 */
	public Single<Optional<ShelfRecord>> createNewShelfAsync(
	  @NonNull final String shelfName,
		@ShelfType final int shelfType
	) {
		return Single.fromCallable(() -> shelvesStorage.createNewShelf(shelfName, shelfType));
	}

	/**
	 * Creates folder shelf record with folder path and name or returns already existing one with new name
	 * @param folderPath Folder path
	 * @param newShelfName Name for a new shelf
	 * @return Folder shelf record
	 */
	public Single<Optional<ShelfRecord>> createOrRestoreFolderShelf(
			@NonNull final String folderPath,
			@NonNull final String newShelfName) {
		return Single.fromCallable(() -> {
			final Optional<ShelfRecord> found = shelvesStorage.findFolderShelfByChainedPath(folderPath);
			if (found.isEmpty()) {
				final ShelfRecord newRecord = new ShelfRecord();
				newRecord.setName(newShelfName);
				newRecord.setShelfType(ShelfType.FOLDER_SHELF);
				final FolderShelf folderShelf = new FolderShelf(newRecord, Collections.emptyList());
				folderShelf.setChainedFolderPath(folderPath);
				return shelvesStorage.createNewShelf(folderShelf);
			}
			final ShelfRecord shelfRecord = shelvesStorage.renameShelf(found.get(), newShelfName);
			return shelfRecord.getDeleted() ? shelvesStorage.restoreDeletedShelf(shelfRecord) : new Optional<>(shelfRecord);
		});
	}

	/**
	 * Creates Litres books shelf if not exists already, sets type to LITRES_BOOKS and returns record
	 * @param shelfName Shelf name (Litres)
	 * @return Returns shelf record
	 */
	public Single<Optional<ShelfRecord>> createOrRestoreLitresShelf(@NonNull final String shelfName) {
		// flatMap runs the second step only after the lookup emits, and feeds it that result. A
		// lookup error skips the second step.
		return Single.fromCallable(() -> {
			final List<ShelfRecord> litresShelves = shelvesStorage.getShelfRecordsByType(ShelfType.LITRES_BOOKS);
			return litresShelves.isEmpty()
					? shelvesStorage.findAndRestoreDeletedLitresShelf(ShelfType.LITRES_BOOKS, shelfName)
					: new Optional<>(litresShelves.get(0));
		})
			.flatMap(found -> found.isEmpty() ? createNewShelfAsync(shelfName, ShelfType.LITRES_BOOKS) : Single.just(found));
	}

	public Single<Boolean> deleteShelf(@NonNull final ShelfRecord shelfRecord) {
		// Links are detached first; the map step runs only if detaching succeeds.
		return shelfBookLinkStorage.detachAllBooksFromShelf(shelfRecord.getRecordId(), shelfRecord.getHidden())
				.map(leftBookIds -> shelvesStorage.deleteShelf(shelfRecord));
	}

	/**
	 * Returns a shelf with the given id, if found
	 * @param shelfId Shelf record id to return
	 * @return Returns optional shelf
	 */
	public Single<Optional<Shelf>> findShelfById(final long shelfId) {
		return Single.fromCallable(() -> shelvesStorage.findShelfById(shelfId, bookSortMode));
	}

	/**
	 * Returns a shelf array list with the shelf ids from the input set
	 * @param shelfIds Set of shelf record ids to return. Only shelves found in DB will be returned
	 * @param sortMode Book sort mode for books inside the shelf
	 * @return Returns array list of shelf records
	 */
	public Single<List<Shelf>> findShelvesByIds(
			@NonNull final Set<Long> shelfIds,
			@Nullable final BookListSortMode sortMode) {
		// A null mode keeps the previous one. The field changes now, at call time, even if the
		// Single is never subscribed.
		if (sortMode != null) {
			bookSortMode = sortMode;
		}
		return Single.fromCallable(() -> shelvesStorage.findShelvesByIds(shelfIds, bookSortMode));
	}

	public Single<Optional<ShelfRecord>> getFinishedBooksShelfRecord() {
		return Single.fromCallable(() -> {
			final List<ShelfRecord> finishedShelves = shelvesStorage.getShelfRecordsByType(ShelfType.FINISHED_BOOKS);
			return new Optional<>(finishedShelves.isEmpty() ? null : finishedShelves.get(0));
		});

	}

	@SuppressWarnings("unused")
	public Single<Long> getHiddenBookCount() {
		return shelfBookLinkStorage.getHiddenBookCount();
	}
	public Single<List<BookInfo>> getShelfBooks(final long shelfId) {
		return Single.fromCallable(() -> {
			// Callers read the shelf's books as BookInfo.
			final List<BookInfo> books = new ArrayList<>();
			for (BookRecord bookRecord : shelvesStorage.getShelfBooks(shelfId)) {
				books.add(new BookInfo(bookRecord));
			}
			return books;
		});
	}

	/**
	 * Finds shelf record
	 * @param shelfId a long containing shelf id
	 * @return Optional shelf record
	 */
	public Single<Optional<ShelfRecord>> getShelfRecordById(final long shelfId) {
		return Single.fromCallable(() -> shelvesStorage.findShelfRecordById(shelfId));
	}

	/**
	 * Finds shelf record with the given name
	 * @param shelfName Shelf name
	 * @return Optional shelf record
	 */
	public Single<Optional<ShelfRecord>> getShelfRecordByName(@NonNull final String shelfName) {
		return Single.fromCallable(() -> shelvesStorage.getShelfRecordByName(shelfName));
	}

	public Single<Boolean> isFinishedBooksShelfExist() {
		return Single.fromCallable(() -> shelvesStorage.isShelfWithGivenTypeExist(ShelfType.FINISHED_BOOKS));
	}

	/**
	 * Returns an array list of shelf records for all shelves of a given type in db
	 * @return Returns array list of shelf records
	 */
	@SuppressWarnings("unused")
	public Single<List<ShelfRecord>> loadAllShelvesWithType(final int type) {
		return Single.fromCallable(() -> shelvesStorage.loadAllShelvesWithType(type));
	}

	public Single<List<Shelf>> loadShelfList(@Nullable final ShelfListSortMode shelfSortMode,
												@Nullable final BookListSortMode bookSortMode,
												@Nullable final String shelfNameFilter) {
		// These parameters shadow the fields of the same name. This method does not assign the
		// stored sort modes itself.
		return Single.fromCallable(() -> shelvesStorage.loadShelfList(
				shelfSortMode != null ? shelfSortMode : this.shelfSortMode,
				bookSortMode != null ? bookSortMode : this.bookSortMode, shelfNameFilter));
	}

	/**
	 * Removes books from shelf by detaching them from the shelf in db
	 * @param shelfRecord Shelf record to remove books from
	 * @param bookRecordsToRemove Set of book records to remove
	 * @param doNotIncludeHiddenBooksInResponse If true, hidden book records won't be returned in response
	 * @param reassignFirstBookRecordIdForGroups If true and shelf record is grouped, it will define a first book record id in a group
	 * @return Returns a set of book record IDs left on the shelf
	 */
	public Single<Set<Long>> removeBooksFromShelf(
			@NonNull final ShelfRecord shelfRecord,
			@NonNull final Set<BookRecord> bookRecordsToRemove,
			final boolean doNotIncludeHiddenBooksInResponse,
			final boolean reassignFirstBookRecordIdForGroups
	) {
		// Records with a negative id are skipped. If all are skipped, an empty set is still passed
		// on.
		final HashSet<Long> bookRecordIds = new HashSet<>(bookRecordsToRemove.size());
		for(final BookRecord bookRecord : bookRecordsToRemove) {
			if (bookRecord.getId() >= 0) {
				bookRecordIds.add(bookRecord.getId());
			}
		}
		return removeBooksFromShelf(shelfRecord.getRecordId(), bookRecordIds, doNotIncludeHiddenBooksInResponse, reassignFirstBookRecordIdForGroups);
	}

	/**
	 * Removes books with the given IDs from shelf
	 * @param shelfRecordId Shelf record id to remove books from
	 * @param bookRecordIdsToRemove Set of book record IDs to remove
	 * @param doNotIncludeHiddenBooksInResponse If true, hidden book records won't be returned in response
	 * @param reassignFirstBookRecordIdForGroups If true and shelf record is grouped, it will define a first book record id in a group
	 * @return Returns a set of book record IDs left on the shelf
	 */
	public Single<Set<Long>> removeBooksFromShelf(
			final long shelfRecordId,
			@NonNull final Set<Long> bookRecordIdsToRemove,
			final boolean doNotIncludeHiddenBooksInResponse,
			final boolean reassignFirstBookRecordIdForGroups
	) {
		// The map step runs only after the detach succeeds; an error from the detach skips it.
		return shelfBookLinkStorage.detachBookRecordIdsFromShelf
				(shelfRecordId, bookRecordIdsToRemove, doNotIncludeHiddenBooksInResponse, reassignFirstBookRecordIdForGroups)
					.map(leftBookIds -> {
						shelvesStorage.onBookListChanged(shelfRecordId);
						return leftBookIds;
					});
	}

	/**
	 * Renames shelf
	 * @param shelfToUpdate Shelf record to rename
	 * @param newShelfName New name for a shelf
	 * @return Returns shelf record after rename operation
	 */
	public Single<ShelfRecord> renameShelf(@NonNull final ShelfRecord shelfToUpdate, @NonNull final String newShelfName) {
		return Single.fromCallable(() -> shelvesStorage.renameShelf(shelfToUpdate, newShelfName));
	}

	/**
	 * Updates book order in shelf record
	 * @param shelfRecord Shelf record to update book order
	 * @param newBookSortOrder New sort order for shelf
	 * @return Returns a completable
	 */
	public Completable updateBookSort(@NonNull final ShelfRecord shelfRecord, final int newBookSortOrder) {
		// Completable.fromCallable discards the callable's return value and reports only
		// completion or error.
		return Completable.fromCallable(() -> shelvesStorage.updateBookSort(shelfRecord, newBookSortOrder));
	}

	/**
	 * Updates shelf record reflecting new visibility settings for the shelf
	 * @param shelfRecord Shelf record
	 * @return Returns the updated shelf record
	 */
	public Single<ShelfRecord> updateShelfVisibility(@NonNull final ShelfRecord shelfRecord) {
		return Single.fromCallable(() -> shelvesStorage.updateShelfVisibility(shelfRecord));
	}
}
