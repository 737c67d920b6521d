package com.zalratec.books.gui.fragments;

import androidx.fragment.app.FragmentActivity;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.mvp.presenters.LibraryPresenterController;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/**
 * mode selects the action: 0 opens a book from a BookListFragment, and any other value creates a
 * shelf from a LibraryFragment. target and argument must match those casts, or a
 * ClassCastException is thrown.
 */
public final class FragmentRunnable implements Runnable {
    public final BaseBackPressSupportFragment target;
    public final Serializable argument;
    public final int mode;

    public FragmentRunnable(BaseBackPressSupportFragment target, Serializable argument, int mode) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                BookListFragment bookListFragment = (BookListFragment) this.target;
                BookInfo book = (BookInfo) this.argument;
                LibraryPresenterController coordinator = bookListFragment.presenter.coordinator;
                FragmentActivity activity = bookListFragment.getActivity();
                // getClass() only forces a NullPointerException when the coordinator is null.
                coordinator.getClass();
                // A null book fails here, before the book is opened.
                Intrinsics.checkNotNullParameter(book, "book");
                coordinator.onBookItemClick(activity, book);
                return;
            }
            default: {
                LibraryFragment libraryFragment = (LibraryFragment) this.target;
                String shelfName = (String) this.argument;
                LibraryPresenterController bookListCoordinator = libraryFragment.presenter.coordinator;
                bookListCoordinator.getClass();
                Intrinsics.checkNotNullParameter(shelfName, "shelfName");
                // The shelf is created in the background and reported on the main thread.
                bookListCoordinator.createShelf(shelfName);
            }
        }
    }
}
