package com.zalratec.books.gui.fragments;

import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.Intrinsics;
import android.view.View;

import java.util.Collections;
import java.util.Set;

import com.zalratec.books.interactors.actions.BookDownloadInteractor;
import com.zalratec.books.data.book.BookInfo;
import unnamed.BookListCoordinator;
import unnamed.BookTask;
import unnamed.BookUpdateAction;
import unnamed.CallbackObserver;
import com.zalratec.books.interactors.actions.delete.DeleteBookInteractor;
import unnamed.DisposableContainer;
import unnamed.DispatchHolder;
import unnamed.ItemActionListener;
import unnamed.NoOpConsumer;
import unnamed.OperationWrapper;
import unnamed.ReaderAnalytics;
import unnamed.ReaderFactory;
import unnamed.ScheduledOperation;
import unnamed.ShelfOperation;

/**
 * Класс для обработки нажатий на кнопки (действия) в списке книг.
 */
public final class BookListItemActionListener implements ItemActionListener {
	public final BookListFragment fragment;
	public final int actionIndex;
	
	public BookListItemActionListener(BookListFragment fragment, int actionIndex) {
		this.fragment = fragment;
		this.actionIndex = actionIndex;
	}

	/**
	 * The coordinator is read before the switch, so every action needs a bound presenter. obj must
	 * be a BookInfo; checkNotNull then rejects null in every branch.
	 */
	@Override public final void onItemAction(View view, Object obj, int i) {
		BookListCoordinator coordinator = fragment.presenter.coordinator;
		BookInfo book = (BookInfo) obj;
		switch (actionIndex) {
			// полка прочитанных книг
			case 0:
				coordinator.getClass();
				Intrinsics.checkNotNullParameter(book, "book");
				ShelfOperation operation;
				// Toggles the finished mark: a finished book is unmarked and any other book is
				// marked.
				if (book.isFinished()) {
					ReaderFactory factory = coordinator.finishedBooksShelfInteractor;
					// A missing finishedBooksShelfInteractor is reported by name through
					// throwUninitialized.
					if (factory == null) {
						Intrinsics.throwUninitializedPropertyAccessException("finishedBooksShelfInteractor");
						throw null;
					}
					operation = factory.unmarkFinished(book);
				}
				else {
					ReaderFactory factory = coordinator.finishedBooksShelfInteractor;
					if (factory == null) {
						Intrinsics.throwUninitializedPropertyAccessException("finishedBooksShelfInteractor");
						throw null;
					}
					operation = factory.markFinished(book);
				}
				DisposableContainer disposables = coordinator.disposables;
				// The subscription is added to the coordinator's container, and the shelf change
				// runs on the IO scheduler.
				disposables.add(operation.subscribeOn(Schedulers.io()).subscribe(new NoOpConsumer(9), new NoOpConsumer(10)));
				return;
			case 1:
				coordinator.getClass();
				Intrinsics.checkNotNullParameter(book, "book");
				BookTask bookTask;
				bookTask = new BookTask(coordinator, book, 2);
				coordinator.postAction(bookTask);
				return;
			case 2:
				coordinator.getClass();
				Intrinsics.checkNotNullParameter(book, "book");
				DisposableContainer coordinatorDisposables = coordinator.disposables;
				DispatchHolder dispatchHolder = coordinator.bookListLoader;
				// Only this one book's id is passed to the update.
				Set bookIds = Collections.singleton(book.id);
				dispatchHolder.getClass();
				BookUpdateAction updateAction = new BookUpdateAction(dispatchHolder, false, bookIds, true, true);
				OperationWrapper operationWrapper = new OperationWrapper(updateAction, 0);
				ScheduledOperation scheduledOperation = operationWrapper.subscribeOn(Schedulers.io());
				NoOpConsumer noOpConsumer = new NoOpConsumer(4);
				NoOpConsumer noOpConsumer2 = new NoOpConsumer(7);
				CallbackObserver callbackObserver = new CallbackObserver(noOpConsumer2, noOpConsumer);
				scheduledOperation.subscribe(callbackObserver);
				coordinatorDisposables.add(callbackObserver);
				return;
			case 3:
				coordinator.getClass();
				Intrinsics.checkNotNullParameter(book, "book");
				// The selection is reset before the single book is deleted. The current search
				// query is passed along with the book's id.
				coordinator.resetSelection();
				ReaderAnalytics.logScreen("Библиотека");
				DeleteBookInteractor deleteBookInteractor = coordinator.getDeleteBookInteractor();
				Set selectedIds = Collections.singleton(book.id);
				deleteBookInteractor.deleteBooksWithDelay(selectedIds, false, false, true, true, null, coordinator.searchQuery);
				return;
			case 4:
				coordinator.getClass();
				Intrinsics.checkNotNullParameter(book, "book");
				// This action only checks the book and touches permissionHelper; nothing else
				// happens.
				coordinator.permissionHelper.getClass();
				return;
			default:
				coordinator.getClass();
				Intrinsics.checkNotNullParameter(book, "book");
				BookDownloadInteractor downloadInteractor = coordinator.bookDownloadInteractor;
				// Download fails by name through throwUninitialized if bookDownloadInteractor was
				// never set.
				if (downloadInteractor != null) {
					downloadInteractor.download(book);
					return;
				} else {
					Intrinsics.throwUninitializedPropertyAccessException("bookDownloadInteractor");
					throw null;
				}
		}
	}
}
