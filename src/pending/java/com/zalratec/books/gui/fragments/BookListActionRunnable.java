/*
 * Deferred task for a book-list or library fragment, where the action decides the fragment class
 * and what the Serializable payload holds. Action 0 treats the payload as a BookInfo and asks the
 * shared BookListScreenPresenter's permission helper to open it with the download interactor. Any
 * other action treats the payload as a shelf name and builds an Rx chain over the presenter's
 * shelf store. That chain's subscription is added to the presenter's disposables. Both paths need
 * the presenter's dependency to be set, and they end in an exception otherwise.
 */
package com.zalratec.books.gui.fragments;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;

import unnamed.BitmapUtil;
import com.zalratec.books.data.book.BookInfo;
import unnamed.BookListScreenPresenter;
import unnamed.CallbackObserver;
import unnamed.ConsumerAdapter;
import unnamed.CursorState;
import unnamed.DownloadResultDispatcher;
import unnamed.ErrorConsumer;
import unnamed.FileListSource;
import unnamed.Preconditions;
import unnamed.ResultSource;
import unnamed.ScreenAction;
import unnamed.SchedulerHolder;
import unnamed.ShelfCallable;
import unnamed.ShelfDataSource;
import unnamed.ShelfObservableChain;

public final class BookListActionRunnable implements Runnable {
    public final int action;
    public final Fragment fragment;
    public final Serializable payload;

    public BookListActionRunnable(BaseBackPressSupportFragment baseBackPressSupportFragment, Serializable serializable, int i) {
        this.action = i;
        this.fragment = baseBackPressSupportFragment;
        this.payload = serializable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Serializable serializable = this.payload;
        Fragment fragment = this.fragment;
        switch (this.action) {
            case 0:
                BookListFragment bookListFragment = (BookListFragment) fragment;
                // The fragment's own presenter is only null-checked here; the work goes through
                // the single BookListScreenPresenter returned by BitmapUtil.getInstance().
                bookListFragment.presenter.getClass();
                BookListScreenPresenter screenPresenter = BitmapUtil.getInstance();
                FragmentActivity activity = bookListFragment.getActivity();
                BookInfo bookInfo = (BookInfo) serializable;
                // A null payload fails here with a NullPointerException, before any presenter
                // state is read.
                Intrinsics.checkNotNull(bookInfo, "book");
                DownloadResultDispatcher downloadResultDispatcher = screenPresenter.bookDownloadInteractor;
                if (downloadResultDispatcher != null) {
                    screenPresenter.permissionHelper.openBook(activity, bookInfo, downloadResultDispatcher);
                    return;
                } else {
                    // throwNotInitialized is followed by throw null, so this branch can never fall
                    // through. An unset download interactor always ends the run with an exception.
                    Preconditions.throwNotInitialized("bookDownloadInteractor");
                    throw null;
                }
            default:
                ((LibraryFragment) fragment).presenter.getClass();
                BookListScreenPresenter screenPresenter2 = BitmapUtil.getInstance();
                // In this branch the payload must be a String, or the cast throws
                // ClassCastException.
                String str = (String) serializable;
                Intrinsics.checkNotNull(str, "shelfName");
                CursorState cursorState = screenPresenter2.shelfStore;
                if (cursorState != null) {
                    ShelfDataSource source = cursorState.source;
                    source.getClass();
                    ShelfCallable callable = new ShelfCallable(source, str, 0, 0);
                    // The shelf query is observed on SchedulerHolder.mainScheduler, then wrapped
                    // in a further chain stage given the Android main-thread scheduler.
                    ShelfObservableChain bookList = new FileListSource(callable, 2).observeOn(SchedulerHolder.mainScheduler);
                    Scheduler scheduler = AndroidSchedulers.mainThread();
                    ResultSource shelfObservableChain = new ShelfObservableChain(bookList, scheduler, 0);
                    ScreenAction listener = new ScreenAction(screenPresenter2, 0);
                    // Loaded results go to ScreenAction through ConsumerAdapter, and errors go to
                    // ErrorConsumer(9).
                    CallbackObserver subscribe = shelfObservableChain.subscribe(new ConsumerAdapter(2, listener), new ErrorConsumer(9));
                    // The subscription is kept in the presenter's disposables collection instead
                    // of being left unreferenced.
                    screenPresenter2.disposables.add(subscribe);
                    return;
                }
                // An unset shelfStore ends the run with an exception instead of returning
                // silently.
                Preconditions.throwNotInitialized("bookShelvesInteractor");
                throw null;
        }
    }
}
