package com.zalratec.books.services;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalratec.books.App;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookInfoWithCoverInfo;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.generatedcovers.DefaultCoverManager;
import com.zalratec.books.utils.BitmapUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Generates covers synchronously for books lacking a full-sized cover, then starts an asynchronous
 * pass. Work begins through updateCovers, not through started intents.
 */
public class UpdateCoversService extends IntentService {
    /**
     * Static, so one update runs per process across instances. updateCovers claims it with
     * compareAndSet, and finishUpdate or onDestroy releases it.
     */
    public static final AtomicBoolean isRunning;
    public final CompositeDisposable disposables;
    public final CoversBinder binder;
    public final PublishSubject<Boolean> resultSubject;
    public final ArrayList pendingBooks;
    public final DefaultCoverManager callback;
    public BookManager bookManager;
    public Disposable disposable;
    public ViewGroup coverContainer;

    static {
        isRunning = new AtomicBoolean(false);
    }

    public UpdateCoversService() {
        super("UpdateCoversService");
        disposables = new CompositeDisposable();
        binder = new CoversBinder(this);
        resultSubject = PublishSubject.create();
        pendingBooks = new ArrayList();
        callback = new DefaultCoverManager(this);
        App.components.inject(this);
    }

    public final void startCoverUpdate(List list, boolean coversUpdated) {
        // Without a container or books, the run ends at once: isRunning is released and
        // coversUpdated is reported.
        if (coverContainer == null || list.isEmpty()) {
            finishUpdate(coversUpdated);
            return;
        }
        // A previous subscription that is still running is stopped, so only one pipeline is
        // active.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Covers are drawn from views in coverContainer on the main thread, then saved and
        // attached on the io thread; the run ends when the list is done or fails.
        disposable = Observable.fromIterable((List<BookInfoWithCoverInfo>) list)
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(book -> new Pair<>(book, callback.generateDefaultCoverBitmapWithParameters(
                        book.getTitle(), coverContainer, getResources(), book.getDefaultCoverInfo())))
                .observeOn(Schedulers.io())
                .doOnNext(generated -> {
                    if (generated.second != null) {
                        BookInfoWithCoverInfo book = generated.first;
                        File coverFile = new BitmapUtils().saveBitmapToFile(generated.second.getFirst(),
                                new File(bookManager.getCoverPagesLocationPath(), "default_" + book.getId() + ".png"),
                                Bitmap.CompressFormat.PNG, 100);
                        if (coverFile != null) {
                            // The book is read again, under the lock its import holds while it writes the
                            // file's details: the list was read before, maybe with its file name as title.
                            synchronized (bookManager.bookDetailsCollector) {
                                BookInfo current = bookManager.getBookById(book.getId(), true);
                                bookManager.addCoverToBook(current != null ? current : book, coverFile);
                            }
                            bookManager.updateBookDefaultCoverParams(book.getId(), generated.second.getSecond());
                            pendingBooks.add(book.getId());
                        }
                    }
                })
                .subscribe(generated -> {
                }, error -> finishUpdate(coversUpdated || !pendingBooks.isEmpty()),
                        () -> finishUpdate(coversUpdated || !pendingBooks.isEmpty()));
    }

    /**
     * coversUpdated is true when at least one cover was made (scanned or generated), and only
     * then is resultSubject notified.
     */
    public final void finishUpdate(boolean coversUpdated) {
        isRunning.set(false);
        if (coversUpdated) {
            resultSubject.onNext(Boolean.TRUE);
        }
    }

    public final void updateCovers(FrameLayout layout) {
        coverContainer = layout;
        // If an update is already running, the call does nothing further, although coverContainer
        // has still been replaced.
        if (isRunning.compareAndSet(false, true)) {
            pendingBooks.clear();
            // Books with a preview cover and an existing file are rescanned for a full-sized one.
            boolean coversUpdated = bookManager.updateBooksWithPreviewCoversToFullSizedCovers() > 0;

            // Runs whether or not the synchronous pass found anything.
            startCoverUpdate(bookManager.findBooksWithoutCovers(), coversUpdated);
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops the pipeline and releases isRunning so a later instance can start an update.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        isRunning.set(false);
    }

    /**
     * Started intents do no work; updates begin through updateCovers.
     */
    @Override
    public final void onHandleIntent(Intent intent) {
    }

    /**
     * Hands the running service to the component that binds it.
     */
    public static final class CoversBinder extends Binder {
        public final UpdateCoversService service;

        public CoversBinder(UpdateCoversService service) {
            this.service = service;
        }
    }
}
