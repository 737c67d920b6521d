package com.zalratec.books.gui.fragments;

import io.reactivex.android.schedulers.AndroidSchedulers;
import kotlin.jvm.internal.Intrinsics;
import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;

import com.zalratec.books.interactors.actions.BookDownloadInteractor;
import com.zalratec.books.data.book.BookInfo;
import unnamed.BookListCoordinator;
import com.zalratec.books.interactors.actions.BookShelvesInteractor;
import unnamed.CachedLoader;
import unnamed.CharSink;
import unnamed.CoordinatorCallback;
import unnamed.DisposableContainer;
import unnamed.MappedSingle;
import unnamed.NoOpConsumer;
import unnamed.ReadingStatusChecker;
import unnamed.ResultConsumer;
import unnamed.ShelfTask;
import unnamed.WorkSchedulers;

/**
 * mode selects the action: 0 opens a book from a BookListFragment, and any other value loads a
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
                BookListCoordinator c = bookListFragment.presenter.coordinator;
                FragmentActivity activity = bookListFragment.getActivity();
                // getClass() only forces a NullPointerException when the coordinator is null.
                c.getClass();
                // A null book fails here, before the interactor is looked up.
                Intrinsics.checkNotNullParameter(book, "book");
                CharSink charSink = c.permissionHelper;
                BookDownloadInteractor downloadInteractor = c.bookDownloadInteractor;
                if (downloadInteractor != null) {
                    charSink.openBook(activity, book, downloadInteractor);
                    return;
                } else {
                    // The throw null ensures this branch never falls through, even if the helper
                    // returns.
                    Intrinsics.throwUninitializedPropertyAccessException("bookDownloadInteractor");
                    throw null;
                }
            }
            default: {
                LibraryFragment libraryFragment = (LibraryFragment) this.target;
                String shelfName = (String) this.argument;
                BookListCoordinator bookListCoordinator = libraryFragment.presenter.coordinator;
                bookListCoordinator.getClass();
                Intrinsics.checkNotNullParameter(shelfName, "shelfName");
                DisposableContainer disposableContainer = bookListCoordinator.disposables;
                BookShelvesInteractor shelvesInteractor = bookListCoordinator.bookShelvesInteractor;
                if (shelvesInteractor != null) {
                    ReadingStatusChecker readingStatusChecker = shelvesInteractor.readingStatusChecker;
                    readingStatusChecker.getClass();
                    // The shelf task runs on WorkSchedulers.background and delivers on the main
                    // thread. The subscription goes into the coordinator's disposables, so it
                    // lives with that container.
                    disposableContainer.add(new MappedSingle(
                            new CachedLoader(new ShelfTask(readingStatusChecker, shelfName, 0, 1), 5)
                                    .runOn(WorkSchedulers.background),
                            2,
                            AndroidSchedulers.mainThread()
                    ).subscribe(new ResultConsumer(new CoordinatorCallback(bookListCoordinator, 0), 25), new NoOpConsumer(8)));
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("bookShelvesInteractor");
                throw null;
            }
        }
    }
}
