package com.zalratec.books.gui.fragments;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;


import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.adapters.OnItemViewClickListener;
import com.zalratec.books.mvp.presenters.LibraryPresenterController;

/**
 * Класс для обработки нажатий на кнопки (действия) в списке книг.
 */
public final class BookListItemActionListener implements OnItemViewClickListener<BookInfo> {
	public final BookListFragment fragment;
	public final int actionIndex;
	
	public BookListItemActionListener(BookListFragment fragment, int actionIndex) {
		this.fragment = fragment;
		this.actionIndex = actionIndex;
	}

	/**
	 * The coordinator is read before the switch, so every action needs a bound presenter;
	 * checkNotNull then rejects a null book in every branch.
	 */
	@Override public final void onItemViewClicked(View view, BookInfo book, int i) {
		LibraryPresenterController coordinator = fragment.presenter.coordinator;
		coordinator.getClass();
		Intrinsics.checkNotNullParameter(book, "book");
		switch (actionIndex) {
			// полка прочитанных книг: a finished book is unmarked and any other book is marked.
			case 0:
				coordinator.onAddBookToFinishedBooksShelfClicked(book);
				return;
			case 1:
				coordinator.onAboutBookClicked(book);
				return;
			case 2:
				coordinator.onAddBookToShelfClicked(book);
				return;
			// The selection is reset before the single book is deleted with the current search
			// query passed along.
			case 3:
				coordinator.onClearSelectionClick();
				coordinator.onDeleteBookClicked(book);
				return;
			// Long click on a book.
			case 4:
				coordinator.onBookItemLongClick(book);
				return;
			// The cell's cancel-download button.
			default:
				coordinator.onDownloadCancelClicked(book);
		}
	}
}
