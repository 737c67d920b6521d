/*
 * Keeps the finished mark on books, which BookManager stores as a finish time or null, in step
 * with the finished-books shelf. Each change is announced as a FinishBookEvent carrying a shelf id
 * and the added and removed book ids. Adding creates the shelf when it is missing, reads it back
 * and links the books; taking a book off clears its mark and unlinks it from that shelf. The
 * mark-only methods leave shelf links alone and use the shelf id the caller gives.
 */
package com.zalratec.books.interactors.actions;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalratec.books.common.AsyncEventManager;
import com.zalratec.books.R;
import com.zalratec.books.common.Optional;
import com.zalratec.books.common.events.finished.FinishBookEvent;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.data.shelf.ShelvesManager;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;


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

	public Single<Optional<? extends ShelfRecord>> addBooksOnFinishedBooksShelf(@NonNull Set<BookInfo> books)
	{
		// Book infos reduce to a set of ids, so equal ids collapse into one.
		Set<Long> booksId = new HashSet<>();

		for (BookInfo book : books)
		{
			booksId.add(book.getId());
		}

		// One finish time is shared by every book in the call.
		long updateTime = System.currentTimeMillis();

		// A false from the flag update empties the stream, so toSingle fails with
		// NoSuchElementException and the shelf is neither created nor changed. Once the shelf
		// exists it is read back; an empty Optional is returned as is, otherwise the books are
		// added to it.
		return bookManager.updateFinishedBooksFlag(booksId, updateTime)
				.filter(aBoolean -> aBoolean)
				.toSingle()
				.flatMap(marked -> createFinishedBooksShelfIfRequired().toSingleDefault(marked))
				.flatMap(marked -> shelvesManager.getFinishedBooksShelfRecord())
				.flatMap(shelf -> shelf.isEmpty()
						? Single.<Optional<? extends ShelfRecord>>just(shelf)
						: shelvesManager.addBooksToShelves(booksId, Collections.singleton(shelf.get().getRecordId()))
								.<Optional<? extends ShelfRecord>>map(added -> {
									// Published once the add completes, whatever boolean it
									// returned, with every id as added and none as removed.
									asyncEventManager.getFinishedBooksEventPublisher().onNext(new FinishBookEvent(
											shelf.get().getRecordId(), booksId, Collections.emptySet()));
									return shelf;
								}));

	}

	public Completable createFinishedBooksShelfIfRequired()
	{
		// The shelf is created under the localized name from resources; the created record is
		// dropped and only completion matters.
		return shelvesManager.isFinishedBooksShelfExist()
				.flatMapCompletable(exists -> exists ? Completable.complete()
						: shelvesManager.createNewFinishedBooksShelf(
								context.getString(R.string.finished_books_shelf_name)).ignoreElement());

	}

	public Single<Boolean> markAsFinishedBooks(long shelfId, @NonNull Set<Long> booksIds)
	{
		// Shelf links are not touched; the event goes out only when the manager reports the mark
		// stored, and the boolean passes through.
		return bookManager.updateFinishedBooksFlag(booksIds, System.currentTimeMillis())
				.map(marked -> {
					if (marked) {
						asyncEventManager.getFinishedBooksEventPublisher().onNext(
								new FinishBookEvent(shelfId, booksIds, Collections.emptySet()));
					}
					return marked;
				});
	}

	public Single<Boolean> markAsUnfinishedBooks(long shelfId, @NonNull Set<Long> removeBooksIds)
	{
		// A null time clears the mark, and the ids are reported as removed.
		return bookManager.updateFinishedBooksFlag(removeBooksIds, null)
				.map(unmarked -> {
					if (unmarked) {
						asyncEventManager.getFinishedBooksEventPublisher().onNext(
								new FinishBookEvent(shelfId, Collections.emptySet(), removeBooksIds));
					}
					return unmarked;
				});
	}

	public Single<Boolean> takeOffFinishedShelfAndMarkAsUnfinishedBook(@NonNull BookInfo bookInfo)
	{
		// zip waits for both the mark clearing and the shelf lookup; if the mark was not cleared,
		// the shelf becomes an empty Optional and the result is false. Otherwise the book is
		// removed from the finished shelf with both flags false and an event reports it removed.
		// The result is then true, whatever ids the removal returns.
		return Single.zip(bookManager.updateFinishedBooksFlag(Collections.singleton(bookInfo.getId()), null),
				shelvesManager.getFinishedBooksShelfRecord(),
				(unmarked, shelf) -> unmarked ? shelf : new Optional<ShelfRecord>(null))
				.flatMap(shelf -> shelf.isEmpty() ? Single.just(false)
						: shelvesManager.removeBooksFromShelf(shelf.get().getRecordId(),
								Collections.singleton(bookInfo.getId()), false, false)
								.map(leftBookIds -> {
									asyncEventManager.getFinishedBooksEventPublisher().onNext(new FinishBookEvent(
											shelf.get().getRecordId(), Collections.emptySet(),
											Collections.singleton(bookInfo.getId())));
									return true;
								}));

	}


}
