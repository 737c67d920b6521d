package com.zalratec.books.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;
import com.zalratec.books.App;
import com.zalratec.books.data.db.BookDao;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.FileRecord;
import com.zalratec.books.data.db.ORMLiteHelper;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.BookDatabaseAccess;
import unnamed.BookInfo;
import unnamed.ConsumerSubscription;
import unnamed.CoverGenerator;
import unnamed.CoverStep;
import unnamed.DisposableBag;
import unnamed.DocumentInfo;
import unnamed.DocumentScanner;
import unnamed.EngineHolder;
import unnamed.ErrorHooks;
import unnamed.ErrorObservable;
import unnamed.FatalErrors;
import unnamed.IndexedConsumer;
import unnamed.IoScheduler;
import unnamed.LoadOptions;
import unnamed.MapObservable;
import unnamed.ObservedSource;
import unnamed.ObserverParent;
import unnamed.PrimaryEngine;
import unnamed.ReaderAnalytics;
import unnamed.ReaderBookManager;
import unnamed.SchedulerProvider;
import unnamed.SecondaryEngine;
import unnamed.ServiceBinder;
import unnamed.StepObserver;
import unnamed.TaskHandle;
import unnamed.UpdateCallback;
import unnamed.UpdateQuery;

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
    public final DisposableBag disposables;
    public final ServiceBinder binder;
    public final ObserverParent resultSubject;
    public final ArrayList pendingBooks;
    public final UpdateCallback callback;
    public final ReaderBookManager dataModule;
    public TaskHandle disposable;
    public ViewGroup coverContainer;

    static {
        isRunning = new AtomicBoolean(false);
    }

    public UpdateCoversService() {
        super("UpdateCoversService");
        disposables = new DisposableBag();
        binder = new ServiceBinder(this);
        resultSubject = new ObserverParent();
        pendingBooks = new ArrayList();
        callback = new UpdateCallback(this);
        dataModule = (ReaderBookManager) App.components.dataModule.get();
    }

    public final void startCoverUpdate(List list, boolean flag) {
        // Without a container or books, the run ends at once: isRunning is released and flag is
        // reported.
        if (coverContainer == null || list.isEmpty()) {
            finishUpdate(flag);
            return;
        }
        // A previous subscription that is still running is stopped, so only one pipeline is
        // active.
        if (disposable != null && !disposable.isStopped()) {
            disposable.stop();
        }
        ObservedSource source = new MapObservable(new ErrorObservable(list, 4).runOn(SchedulerProvider.getScheduler()), new CoverStep(this, 0), 1).deliverOn(IoScheduler.INSTANCE);
        ConsumerSubscription subscription = new ConsumerSubscription(new IndexedConsumer(12), new CoverStep(this, 2), new CoverStep(this, 3));
        try {
            source.subscribe(new StepObserver(subscription, new CoverStep(this, 1), 1));
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            // any other failure is reported and wrapped, as subscribe may only throw a NullPointerException
            FatalErrors.throwIfFatal(e);
            ErrorHooks.onError(e);
            NullPointerException wrapped = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
            wrapped.initCause(e);
            throw wrapped;
        }
        // Stored only after subscribe returns. If subscribe throws, the old, already stopped
        // handle stays in place.
        disposable = subscription;
    }

    /**
     * flag is true when at least one cover was generated in updateCovers, and only then is
     * resultSubject notified.
     */
    public final void finishUpdate(boolean flag) {
        isRunning.set(false);
        if (flag) {
            resultSubject.emit(Boolean.TRUE);
        }
    }

    public final void updateCovers(FrameLayout layout) {
        coverContainer = layout;
        // If an update is already running, the call does nothing further, although coverContainer
        // has still been replaced.
        if (isRunning.compareAndSet(false, true)) {
            pendingBooks.clear();
            ReaderBookManager readerBookManager = dataModule;
            boolean flag = false;

            // books without a full-sized cover whose file still exists
            BookDatabaseAccess database = readerBookManager.database;
            // Stays null when the database is closed or the query throws. That case goes to
            // handleUnavailable, and no covers are generated synchronously.
            List<BookRecord> list = null;
            if (database.isOpen()) {
                try {
                    Where where = ((Dao) ((ORMLiteHelper) database.helper).books().dao).queryBuilder().where();
                    Boolean no = Boolean.FALSE;
                    List records = where.eq("has_full_sized_cover", no).and().eq("deleted", no).query();
                    List<BookRecord> found = new ArrayList<>();
                    for (BookRecord record : (List<BookRecord>) records) {
                        FileRecord fileRecord = null;
                        if (record.getFile() != null) {
                            fileRecord = (FileRecord) ((Dao) ((ORMLiteHelper) database.helper).files().dao).queryBuilder().where()
                                    .idEq(record.getFile().getId()).queryForFirst();
                        }
                        // A book is skipped if it has no file reference or if its file record
                        // reports the file as missing.
                        if (fileRecord != null && fileRecord.getExists()) {
                            found.add(record);
                        }
                    }
                    list = found;
                } catch (Exception ignored) {
                }
            }
            if (list == null) {
                database.handleUnavailable();
            }

            if (list != null && !list.isEmpty()) {
                ArrayList arraylist = new ArrayList();
                for (BookRecord bookRecord : list) {
                    arraylist.add(readerBookManager.toBookItem(bookRecord));
                }

                if (!arraylist.isEmpty()) {
                    for (BookInfo book : (ArrayList<BookInfo>)arraylist) {
                        // select the engine matching the book before scanning it
                        EngineHolder engineHolder = readerBookManager.engineHolder;
                        if (book.primaryFormat) {
                            engineHolder.active = (PrimaryEngine) engineHolder.primary;
                        } else {
                            engineHolder.active = (SecondaryEngine) engineHolder.secondary;
                        }
                        DocumentScanner renderer = readerBookManager.getEngine().getScanner();
                        CoverGenerator coverGenerator = readerBookManager.coverRenderer;
                        // Only books missing authors or a cover are scanned; the others are
                        // skipped here.
                        if (book.authors == null || book.authors.size() == 0 || book.cover == null) {
                            DocumentInfo documentInfo;
                            LoadOptions options = new LoadOptions();
                            // Only metadata is needed for the page count and cover.
                            options.metadataOnly = true;
                            try {
                                documentInfo = renderer.scan(book.path, options);
                            } catch (Exception exception) {
                                ReaderAnalytics.error("Ошибка при сканировании добавляемой книги", book, exception);
                                documentInfo = null;
                            }

                            if (documentInfo != null) {
                                File file = coverGenerator.generateCover(book, documentInfo);
                                if (file != null) {
                                    book.setCoverPath(file.getPath());
                                    int pageNum = documentInfo.pageCount;
                                    book.setPageCount(pageNum);
                                    ((BookDao) coverGenerator.bookDao).updateBook(book.id, book.title, !book.authorsEdited ? null : book.authors, file, pageNum, false, false, true, true, book.state < 3, book.source);
                                    BookDao getter = (BookDao) coverGenerator.bookDao;
                                    // The flag is set by a separate update. If it fails, the
                                    // SQLException is dropped and the book still matches the query
                                    // on the next run.
                                    try {
                                        UpdateQuery updateQuery = ((ORMLiteHelper) getter.helper).books().updateBuilder();
                                        updateQuery.set(Boolean.TRUE, "has_full_sized_cover");
                                        Where where_ = updateQuery.statement.where();
                                        where_.idEq(Long.valueOf(book.id));
                                        updateQuery.execute();
                                    } catch (SQLException ignored) {
                                    }

                                    // Set once a cover file exists, even if marking the flag
                                    // failed.
                                    flag = true;
                                }
                            }
                        }
                    }
                }
            }

            // Runs whether or not the synchronous pass found anything.
            startCoverUpdate(readerBookManager.findBooksMissingCovers(), flag);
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
        if (disposable != null && !disposable.isStopped()) {
            disposable.stop();
        }

        isRunning.set(false);
    }

    /**
     * Started intents do no work; updates begin through updateCovers.
     */
    @Override
    public final void onHandleIntent(Intent intent) {
    }
}
