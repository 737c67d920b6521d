/*
 * Holds the three shared dependencies so each screen gets a BookOpenInteractor by supplying only
 * its callback. Every createForCallback call builds a new interactor, so state such as the pending
 * book and the open start time is never shared between callers.
 */
package com.zalratec.books.interactors.actions;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.utils.StatisticsHelper;

public class BookOpenInteractorFactory
{
	@NonNull
	public final Context context;

	@NonNull
	public final BookManager bookManager;

	@NonNull
	public final StatisticsHelper statisticsHelper;

	public BookOpenInteractorFactory(@NonNull Context context,
	                                 @NonNull BookManager bookManager,
	                                 @NonNull StatisticsHelper statisticsHelper)
	{
		this.context = context;
		this.bookManager = bookManager;
		this.statisticsHelper = statisticsHelper;
	}

	public @NonNull
	BookOpenInteractor createForCallback(@NonNull BookOpenInteractor.IBookOpenInteractorCallback callback)
	{
		return new BookOpenInteractor(context, bookManager, callback, statisticsHelper);
	}
}
