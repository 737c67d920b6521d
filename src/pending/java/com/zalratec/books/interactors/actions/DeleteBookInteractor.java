/*
 * Adds deletion entry points on top of the shared delete logic: a map of selected books to list
 * positions, a single book with no search context, and a sweep of books the database has marked as
 * deleted. The sweep logs statistics and removes the books without notifying any callbacks
 * delegate.
 */
package com.zalratec.books.interactors.actions;

import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.utils.StatisticsHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeleteBookInteractor extends DeleteBookInteractorCommon
{
	private static final String logTag = "DeleteBookInteractor";

	public DeleteBookInteractor(@NonNull final Context context, @NonNull final BookManager bookManager,
	                            @NonNull final StatisticsHelper statisticsHelper)
	{
		super(context, bookManager, statisticsHelper);
	}

	public DeleteBookInteractor(@NonNull final Context context, @NonNull final BookManager bookManager,
	                            @NonNull final StatisticsHelper statisticsHelper,
	                            @NonNull final IBookDeleteCallbacksDelegate callbacksDelegate)
	{
		super(context, bookManager, statisticsHelper, callbacksDelegate);
	}

	public void deleteSelectedBooks(@NonNull final Map<BookInfo, Integer> selectedItems)
	{
		// The map values are list positions, so copying them into a set drops duplicates. A null
		// list means no displayed list is edited.
		removeBooksAndNotify(null, new HashSet<>(selectedItems.values()), selectedItems.keySet());
	}

	public void deleteBook(@NonNull final BookInfo bookInfo)
	{
		// A null search text skips the search-results statistic and passes null to the delegate.
		deleteBook(bookInfo, null);
	}

	@MainThread
	public void deleteMarkedBooks(@NonNull final Context context)
	{
		List<BookRecord> deletedBooksSync = bookManager.getAllMarkedAsDeletedBooksSync(context);

		Set<BookInfo> bookInfoSetToRemove = new HashSet<>();

		// Returns before any statistics are logged when nothing is marked.
		if (null == deletedBooksSync || 0 == deletedBooksSync.size())
			return;

		for (final BookRecord bookRecordToDelete : deletedBooksSync)
		{
			if (null != bookRecordToDelete)
			{
				// Records that are null or have no BookInfo are skipped and not removed. They
				// still count toward the multi-delete total below, so three records with one
				// unresolved still log three.
				final BookInfo bookInfoToRemove = bookManager.getBookInfo(bookRecordToDelete);

				if (null != bookInfoToRemove)
				{
					bookInfoSetToRemove.add(bookInfoToRemove);

					statisticsHelper.logRemoveBookEvent(bookInfoToRemove);
				}
			}
		}

		// The empty completion means no afterBooksRemoved callback fires for this sweep.
		bookManager.removeBooksAsync(context, bookInfoSetToRemove, () -> doNothing());

		statisticsHelper.logMultiDeleteEvent(deletedBooksSync.size());
	}

	private static void doNothing()
	{
	}
}
