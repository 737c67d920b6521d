package com.zalratec.books.interactors.actions;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalratec.books.common.AsyncEventManager;
import com.zalratec.books.common.Optional;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.data.shelf.ShelvesManager;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import unnamed.CreateShelfIfNotExists;
import unnamed.EnsureFinishedBooksShelf;
import unnamed.FetchFinishedBooksShelfRecord;
import unnamed.AddBooksToFinishedShelf;
import unnamed.OnBooksMarkedFinished;
import unnamed.OnBooksMarkedUnfinished;
import unnamed.ZipBooksAndShelfResult;
import unnamed.TakeOffShelfAndUnmark;

/**
 * Keeps each book's finished flag and its place on the finished-books shelf in step.
 */
public class FinishedBooksShelfInteractor
{
	@NonNull
	public final ShelvesManager shelvesManager;

	@NonNull
	public final BookManager bookManager;

	@NonNull
	public final Context context;

	@NonNull
	public final AsyncEventManager asyncEventManager;

	public FinishedBooksShelfInteractor(@NonNull Context context,
	                                    @NonNull BookManager bookManager,
	                                    @NonNull ShelvesManager shelvesManager,
	                                    @NonNull AsyncEventManager asyncEventManager)
	{
		this.shelvesManager = shelvesManager;
		this.bookManager = bookManager;
		this.context = context;
		this.asyncEventManager = asyncEventManager;
	}

	public Single<Optional<? extends ShelfRecord>> addBookOnFinishedBooksShelf(BookInfo book)
	{
		return addBooksOnFinishedBooksShelf(Collections.singleton(book));
	}

	/**
	 * Marks the books finished with one timestamp, ensures the shelf exists, fetches its record,
	 * then adds the books. Duplicate ids collapse in the set. If the flag update emits false, the
	 * filter leaves nothing, toSingle fails with NoSuchElementException, and the shelf is not
	 * touched.
	 */
	public Single<Optional<? extends ShelfRecord>> addBooksOnFinishedBooksShelf(@NonNull Set<BookInfo> books)
	{
		Set<Long> booksId = new HashSet<>();

		for (BookInfo book : books)
		{
			booksId.add(book.getId());
		}

		long updateTime = System.currentTimeMillis();

		return bookManager.updateFinishedBooksFlag(booksId, updateTime)
				.filter(aBoolean -> aBoolean)
				.toSingle()
				.flatMap(new EnsureFinishedBooksShelf(this))
				.flatMap(new FetchFinishedBooksShelfRecord(this))
				.flatMap(new AddBooksToFinishedShelf(this, booksId));

	}

	public Completable createFinishedBooksShelfIfRequired()
	{
		return shelvesManager.isFinishedBooksShelfExist()
				.flatMapCompletable(new CreateShelfIfNotExists(this));

	}

	/**
	 * All books in one call get the same finish time.
	 */
	public Single<Boolean> markAsFinishedBooks(long shelfId, @NonNull Set<Long> booksIds)
	{
		return bookManager.updateFinishedBooksFlag(booksIds, System.currentTimeMillis())
				.map(new OnBooksMarkedFinished(this, shelfId, booksIds));
	}

	/**
	 * A null time clears the finish mark.
	 */
	public Single<Boolean> markAsUnfinishedBooks(long shelfId, @NonNull Set<Long> removeBooksIds)
	{
		return bookManager.updateFinishedBooksFlag(removeBooksIds, null)
				.map(new OnBooksMarkedUnfinished(this, shelfId, removeBooksIds));
	}

	/**
	 * zip waits for both the flag clearing and the shelf lookup, so the book is taken off the
	 * shelf only if both succeed.
	 */
	public Single<Boolean> takeOffFinishedShelfAndMarkAsUnfinishedBook(@NonNull BookInfo bookInfo)
	{
		return Single.zip(bookManager.updateFinishedBooksFlag(Collections.singleton(bookInfo.getId()), null),
				shelvesManager.getFinishedBooksShelfRecord(),
				ZipBooksAndShelfResult.INSTANCE)
				.flatMap(new TakeOffShelfAndUnmark(this, bookInfo));

	}


}
