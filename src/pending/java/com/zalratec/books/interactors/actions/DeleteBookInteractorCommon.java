/*
 * Shared delete logic for local books, run on the main thread. It removes books through
 * BookManager asynchronously, logs deletion statistics, and reports before and after each deletion
 * to an optional callbacks delegate. Multi-book paths funnel into removeBooksAndNotify, which
 * edits the displayed list and starts removal. It fires the before callback at once and the after
 * callback from the removal's completion. Single-book deletion follows the same before, remove,
 * after order and adds a search-results statistic when search text is present.
 */
package com.zalratec.books.interactors.actions;

import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.utils.StatisticsHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@MainThread
public class DeleteBookInteractorCommon
{
	private static final String logTag = "DeleteBookInteractorCommon";
	@NonNull
	final BookManager bookManager;
	@Nullable
	private final Context context;
	final StatisticsHelper statisticsHelper;
	/**
	 * Optional: every callback call checks it for null, so with no delegate deletions still run
	 * silently. It is set at construction or replaced through setDeleteCallbacks.
	 */
	@Nullable
	private IBookDeleteCallbacksDelegate callbacksDelegate;

	DeleteBookInteractorCommon(@NonNull final Context context, @NonNull final BookManager bookManager,
	                           @NonNull final StatisticsHelper statisticsHelper,
	                           @NonNull final IBookDeleteCallbacksDelegate callbacksDelegate)
	{
		this(context, bookManager, statisticsHelper);
		this.callbacksDelegate = callbacksDelegate;
	}

	DeleteBookInteractorCommon(@NonNull final Context context, @NonNull final BookManager bookManager,
	                           @NonNull final StatisticsHelper statisticsHelper)
	{
		this.bookManager = bookManager;
		this.statisticsHelper = statisticsHelper;
		this.context = context;
	}

	public void deleteSelectedBooks(@NonNull final Set<Long> bookIdsToRemove,
	                                @Nullable final List<BookInfo> allDisplayedItems,
	                                @Nullable final String searchQuery)
	{
		// Without the displayed list nothing is deleted, since both positions and items are taken
		// from it.
		if (allDisplayedItems != null)
		{
			Set<Integer> bookPositionsToRemove = new HashSet<>();
			Set<BookInfo> bookItemsToRemove = new HashSet<>();

			for (int i = 0; i < allDisplayedItems.size(); i++)
			{
				BookInfo bookInfo = allDisplayedItems.get(i);

				// Books without a persistent id are never matched. For a list [A id 5, B without
				// id, C id 7] and ids {7}, this gives positions {2} and items {C}.
				if (bookInfo.hasPersistentId() && bookIdsToRemove.contains(bookInfo.getId()))
				{
					bookPositionsToRemove.add(i);
					bookItemsToRemove.add(bookInfo);
				}
			}
			// Positions are gathered before any removal, so they are indices into the list as it
			// was. The list itself is then edited in place.
			removeBooksAndNotify(allDisplayedItems, bookPositionsToRemove, bookItemsToRemove);
		}
	}

	/**
	 * If and only if exactly one book is selected, we obtain book from cache. If more than one book is
	 * selected, nothing is returned
	 */
	@Nullable
	public BookInfo getBookFromSelectionIfOnlySingleBookIsSelected(@NonNull final Set<Long> selectedBookIds)
	{
		final BookInfo bookToDelete;

		if (selectedBookIds.size() == 1 && selectedBookIds.iterator().hasNext())
		{
			final long bookId = selectedBookIds.iterator().next();
			// Returns whatever the cache holds for that id, so a single id can still give null.
			bookToDelete = bookManager.getCachedBookById(bookId);
		}
		else
		{
			bookToDelete = null;
		}

		return bookToDelete;
	}

	final void removeBooksAndNotify(@Nullable final List<BookInfo> remainingBookItems,
	                                @NonNull final Set<Integer> deletedBookPositions,
	                                @NonNull final Set<BookInfo> deletedBookItems)
	{
		// Each book is logged and taken out of the caller's list before removal starts, so the
		// list already lacks them when either callback runs.
		for (BookInfo bookInfo : deletedBookItems)
		{
			statisticsHelper.logRemoveBookEvent(bookInfo);
			if (remainingBookItems != null)
			{
				remainingBookItems.remove(bookInfo);
			}
		}

		// beforeBooksRemoved is called right after the removal is started. afterBooksRemoved runs
		// from its completion with the same position and item sets.
		bookManager.removeBooksAsync(context, deletedBookItems, () -> notifyBooksDeleted(deletedBookPositions,
		deletedBookItems));
		if (null != callbacksDelegate)
			callbacksDelegate.beforeBooksRemoved(deletedBookPositions);

		// The count is the number of distinct books in the set.
		statisticsHelper.logMultiDeleteEvent(deletedBookItems.size());
	}

	public void deleteBook(@NonNull final BookInfo book, @Nullable final String searchedText)
	{
		// The delegate hears about the book before removal starts, and again with the search text
		// once BookManager's completion runs.
		if (null != callbacksDelegate)
			callbacksDelegate.beforeBookDeleted(book);

		bookManager.removeBookAsync(context, book, () -> notifyBookDeleted(searchedText, book));

		statisticsHelper.logRemoveBookEvent(book);
	}

	private void notifyBookDeleted(String searchedText, BookInfo book)
	{
		// Only a non-empty search text logs the deletion as an action in search results.
		if (searchedText != null && searchedText.length() > 0)
		{
			statisticsHelper.logActionInSearchResults("Удаление");
		}

		if (null != callbacksDelegate)
			callbacksDelegate.afterBookDeleted(book, searchedText);
	}

	public void setDeleteCallbacks(IBookDeleteCallbacksDelegate callbacksDelegate)
	{
		// Replaces any earlier delegate; passing null turns all callbacks off.
		this.callbacksDelegate = callbacksDelegate;
	}

	private void notifyBooksDeleted(Set deletedBookPositions, Set deletedBookItems)
	{
		if (null != callbacksDelegate)
			callbacksDelegate.afterBooksRemoved(deletedBookPositions, deletedBookItems);
	}

	/**
	 * Hooks around single and multi-book deletion. The two multi-book hooks receive the same
	 * position set.
	 */
	public interface IBookDeleteCallbacksDelegate
	{
		void beforeBookDeleted(@NonNull final BookInfo book);

		void afterBookDeleted(@NonNull final BookInfo book, @Nullable String oldSearchFilter);

		void beforeBooksRemoved(@NonNull final Set<Integer> deletedBookPositions);

		void afterBooksRemoved(@NonNull final Set<Integer> deletedBookPositions,
		                       @NonNull final Set<BookInfo> deletedBooks);
	}
}
