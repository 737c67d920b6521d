package com.zalratec.books.gui.fragments;

import io.reactivex.schedulers.Schedulers;
import android.os.Handler;
import android.view.View;

import java.util.Objects;

import unnamed.ActionConsumer;
import unnamed.BookListCoordinator;
import unnamed.BookSetFunction;
import unnamed.CachedLoader;
import unnamed.ConsumerObserver;
import unnamed.CoordinatorTask;
import com.zalratec.books.interactors.actions.delete.DeleteBookInteractor;
import unnamed.FilteredLoader;
import unnamed.MappedLoader;
import unnamed.MissingFileBooksCallable;
import unnamed.MultiTypeHandler;
import unnamed.ScheduledTask;
import unnamed.StreamDefaults;
import com.zalratec.books.data.db.BookRepository;

public final class BookListClickListener implements View.OnClickListener {
    public final BookListFragment fragment;
    /**
     * Selects the action: 0 cancels deletion, 1 posts task 4, 2 deletes books with missing files,
     * and any other value hides the missing-books banner.
     */
    public final int clickAction;
    
    public BookListClickListener(BookListFragment fragment, int clickAction) {
        this.clickAction = clickAction;
        this.fragment = fragment;
    }

    @Override public final void onClick(View v) {
        switch (clickAction) {
            case 0:
                BookListCoordinator bookListCoordinator = this.fragment.presenter.coordinator;
                bookListCoordinator.getDeleteBookInteractor().cancel();
                Handler refreshHandler = bookListCoordinator.refreshHandler;
                // A null token removes every pending callback and message on the handler, not just
                // one refresh.
                refreshHandler.removeCallbacksAndMessages((Object) null);
                CoordinatorTask task = new CoordinatorTask(bookListCoordinator, 5);
                bookListCoordinator.postAction(task);
                return;
            case 1:
                BookListCoordinator secondCoordinator = this.fragment.presenter.coordinator;
                secondCoordinator.getClass();
                CoordinatorTask secondTask = new CoordinatorTask(secondCoordinator, 4);
                secondCoordinator.postAction(secondTask);
                return;
            case 2:
                BookListFragment bookListFragment = this.fragment;
                DeleteBookInteractor deleteBookInteractor = bookListFragment.presenter.coordinator.getDeleteBookInteractor();
                BookRepository bookRepository = deleteBookInteractor.bookRepository.session.books;
                // Fails with NullPointerException before any loader is built if the session has no
                // book repository.
                Objects.requireNonNull(bookRepository);
                MissingFileBooksCallable missingFileBookCallable = new MissingFileBooksCallable(bookRepository, 1);
                CachedLoader cachedLoader = new CachedLoader(missingFileBookCallable, 5);
                ActionConsumer actionConsumer = new ActionConsumer(17);
                FilteredLoader filteredLoader = new FilteredLoader(cachedLoader, 0, actionConsumer);
                BookSetFunction bookSetFunction = new BookSetFunction(deleteBookInteractor, 5);
                MappedLoader mappedLoader = new MappedLoader(filteredLoader, bookSetFunction, 0);
                // The chain is built first and only runs once subscribed; the work runs on the IO
                // scheduler.
                ScheduledTask completable = mappedLoader.subscribeOn(Schedulers.io());
                ActionConsumer successConsumer = new ActionConsumer(16);
                ActionConsumer failureConsumer = new ActionConsumer(14);
                MultiTypeHandler completeAction = StreamDefaults.EMPTY_ACTION;
                ConsumerObserver observer = new ConsumerObserver(successConsumer, failureConsumer, completeAction);
                completable.subscribe(observer);
                // The observer is stored on the interactor only after the subscription has
                // started.
                deleteBookInteractor.pendingDeletion = observer;
                return;
            default:
                BookListCoordinator thirdCoordinator = this.fragment.presenter.coordinator;
                // The value 1 is stored before task 18 is posted.
                thirdCoordinator.getUserSettings().store.putInt(1, "hide_banner_for_missing_books");
                CoordinatorTask thirdTask = new CoordinatorTask(thirdCoordinator, 18);
                thirdCoordinator.postAction(thirdTask);
        }
    }
}
