/*
 * Thin Rx layer over ShelvesManager for creating, finding, renaming and deleting shelves and for
 * shelf membership; most methods return the manager's stream unchanged. It keeps the shelf list
 * sort mode, loaded from UserSettings on construction and replaced by applyNewSortMode, and every
 * queryAllShelvesWithBooks call sorts with it. Two methods chain shelf creation with adding books,
 * so the caller gets one boolean for both steps.
 */
package com.zalratec.books.interactors.actions;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.common.Optional;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookListSortMode;
import com.zalratec.books.data.book.ShelfListSortMode;
import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.data.shelf.Shelf;
import com.zalratec.books.data.shelf.ShelvesManager;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnegative;


/**
 * Содержит бизнес-логику управления полками книг
 */
@MainThread
public class BookShelvesInteractor
{
	@NonNull
	public final ShelvesManager shelvesManager;

	@NonNull
	public final UserSettings userSettings;
	/**
	 * Current shelf list order; after construction only applyNewSortMode changes it.
	 */
	@NonNull
	public ShelfListSortMode shelfSortMode;

	public BookShelvesInteractor(@NonNull  ShelvesManager shelvesManager,
	                             @NonNull UserSettings userSettings)
	{
		this.shelvesManager = shelvesManager;
		this.userSettings = userSettings;
		this.shelfSortMode = userSettings.loadShelfListSortMode();
	}

	public Single<Boolean> addBooksToShelves(@NonNull Set<Long> shelvesIds,
	                                         @NonNull Set<Long> booksIds)
	{
		return shelvesManager.addBooksToShelves(shelvesIds, booksIds);
	}

	@MainThread
	public Single<List<Shelf>> applyNewSortMode(@Nonnegative int sortModeIndex,
	                                            @Nullable BookListSortMode bookListSortMode)
	{
		ShelfListSortMode[] values = ShelfListSortMode.values();

		// An index below 4 picks ShelfListSortMode.values()[index]; for example, 1 selects the
		// second constant. That mode is saved, kept as current and used to reload the list. An
		// index of 4 or more throws RuntimeException, and a negative index throws
		// ArrayIndexOutOfBoundsException.
		if (sortModeIndex < 4)
		{
			ShelfListSortMode sortMode = values[sortModeIndex];
			userSettings.saveBookListSortMode(sortMode);
			shelfSortMode = sortMode;

			// The list is reloaded without a filter.
			return shelvesManager.loadShelfList(sortMode, bookListSortMode, null);
		}
		else
		{
			throw new RuntimeException("Illegal shelf sort mode index: " + sortModeIndex);
		}
	}

	public Single<Boolean> createLitresShelf(@NonNull String litresShelfName, @NonNull Set<Long> booksIds)
	{
		// If no shelf was created or restored, the result is false and no books are added.
		// Otherwise the result is that of adding the books with the shelf's record id.
		return shelvesManager.createOrRestoreLitresShelf(litresShelfName)
							 .flatMap(litresShelf -> litresShelf.isEmpty() ? Single.just(false)
									 : addBooksToShelves(booksIds, Collections.singleton(litresShelf.get().getRecordId())));
	}

	public Single<Optional<ShelfRecord>> createNewShelf(@NonNull String shelfName)
	{
		return shelvesManager.createNewShelfAsync(shelfName, 0);
	}

	public Single<Boolean> createShelfWithBooks(@NonNull String shelfName, @Nullable Set<Long> booksIds)
	{
		// Three outcomes: no new shelf gives false, a new shelf with null booksIds gives true, and
		// otherwise the add result is returned.
		return shelvesManager.createNewShelfAsync(shelfName, 0)
		                     .flatMap(newShelf -> newShelf.isEmpty() || booksIds == null ? Single.just(!newShelf.isEmpty())
		                     : addBooksToShelves(booksIds, Collections.singleton(newShelf.get().getRecordId())));
	}

	public Single<Boolean> deleteShelf(@NonNull ShelfRecord shelfRecord)
	{
		return shelvesManager.deleteShelf(shelfRecord);
	}

	public Single<Optional<ShelfRecord>> getShelfByName(@NonNull String shelfName)
	{
		return shelvesManager.getShelfRecordByName(shelfName);
	}

	public Single<List<Shelf>> queryAllShelvesWithBooks(@Nullable BookListSortMode sortMode, @Nullable String filterString)
	{
		// Shelf order comes from the stored mode; book order and the filter come from the caller.
		return shelvesManager.loadShelfList(shelfSortMode, sortMode, filterString);
	}

	public Single<Optional<Shelf>> queryShelfById(long id)
	{
		return shelvesManager.findShelfById(id);
	}

	public Single<Optional<ShelfRecord>> queryShelfRecordById(long id)
	{
		return shelvesManager.getShelfRecordById(id);
	}

	public Single<List<Shelf>> queryShelvesByIds(@NonNull Set<Long> shelvesId, @Nullable BookListSortMode bookListSortMode)
	{
		return shelvesManager.findShelvesByIds(shelvesId, bookListSortMode);
	}

	public Single<Set<Long>> removeBooksFromShelf(long shelfId,
	                                              @NonNull Set<Long> removeBooksIds,
	                                              boolean deleteBooksForever,
	                                              boolean notifyUserAboutFail)
	{
		return shelvesManager.removeBooksFromShelf(shelfId, removeBooksIds, deleteBooksForever, notifyUserAboutFail);
	}

	@MainThread
	public Single<ShelfRecord> renameShelf(@NonNull ShelfRecord oldShelfRecord, @NonNull String name)
	{
		return shelvesManager.renameShelf(oldShelfRecord, name);
	}

	public Completable updateBookSort(@NonNull ShelfRecord shelfRecord, int mode)
	{
		return shelvesManager.updateBookSort(shelfRecord, mode);
	}

	public Single<ShelfRecord> updateShelfVisibility(@NonNull ShelfRecord shelfRecord)
	{
		return shelvesManager.updateShelfVisibility(shelfRecord);
	}
}
