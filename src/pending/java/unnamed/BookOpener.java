/*
 * Opens a book in the reader and reports how long that took. openBook checks the file on disk and
 * stores that state in the book database. It then either repositions a ready session already
 * showing the book, or starts a new session and records the start time. reportReaderOpened uses
 * that start time to send an analytics event, and switches the presenter to the reader no sooner
 * than 200 ms after the open began. Both methods share openStartTime, currentBook, shelfName and a
 * lazily created main-thread handler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalratec.books.R;
import com.zalratec.books.mvp.presenters.BookOpenPresenter;
import com.yandex.metrica.YandexMetrica;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public final class BookOpener {

    public final ReaderBookManager host;
    public final Context context;
    /**
     * Screen name passed to the reader; it is reset to the default after every report, so a custom
     * name lasts for one opening.
     */
    public String shelfName;
    public final BookOpenPresenter presenter;

    public final HandlerHolder mainHandler = new HandlerHolder();

    public long openStartTime;
    public CoverSyncHelper bookCache;
    public BookInfo currentBook;
    public ComponentHolder pendingTask;

    public final ReaderAnalytics analytics;

    public BookOpener(Context context, ReaderBookManager host, BookOpenPresenter presenter,
                      ReaderAnalytics analytics) {
        this.openStartTime = 0;
        this.shelfName = "Книги";

        this.context = context;
        this.host = host;
        this.presenter = presenter;

        this.analytics = analytics;
    }

    public void reportReaderOpened(ReaderSession session) {
        pendingTask = null;
        long elapsedTime = System.currentTimeMillis() - openStartTime;

        String bookFormat = session.book.getFormat();
        long fileSize = session.book.fileSize;
        // The event payload nests as format -> {file size, elapsed ms}, under a single format key.
        HashMap<String, Object> formatStats = new HashMap<>();
        formatStats.put("Объём файла", fileSize);
        formatStats.put("Скорость открытия ридера", elapsedTime);
        HashMap<String, Object> statsByFormat = new HashMap<>();
        statsByFormat.put(bookFormat, formatStats);
        HashMap<String, Object> eventParams = new HashMap<>();
        eventParams.put("Формат", statsByFormat);
        try {
            YandexMetrica.reportEvent("Переход к чтению", eventParams);
        } catch (Exception e) {
            // analytics failures must not stop the reader from opening
        }

        // Example: opened after 150 ms, so the task is posted with a 50 ms delay; after 250 ms the
        // reader opens at once. At exactly 200 ms the task is posted with zero delay.
        if (elapsedTime > 200) {
            presenter.openReader(shelfName);
        } else {
            // the transition to the reader takes at least 200 ms
            String screenName = shelfName;
            IndexedRunnable openReaderTask = new IndexedRunnable(this, 11, screenName);
            long delay = 200 - elapsedTime;
            HandlerHolder mainHandler = this.mainHandler;
            if (mainHandler.handler == null) {
                mainHandler.handler = new Handler(Looper.getMainLooper());
            }
            mainHandler.handler.postDelayed(openReaderTask, delay);
        }

        this.shelfName = "Книги";
    }

    public void openBook(final BookInfo book, boolean silently) {
        String bookTitle = book.title;
        // More than 1300 ms since the last open start clears currentBook so the same book can be
        // opened again; openStartTime starts at 0, so the first call always counts as timed out.
        boolean openingTimeout = System.currentTimeMillis() - openStartTime > 1300;
        if (openingTimeout) {
            currentBook = null;
        }

        final ReaderBookManager host = this.host;
        ReaderSession currentSession = host.activeSession;

        File bookFile = new File(book.path);
        boolean bookExistsOnDisk = bookFile.exists() || bookFile.canRead();

        if (!bookExistsOnDisk && book.exists) {
            host.bookDatabase.setFileExists(book.id, false);
            book.exists = false;
        }
        // The disk state is stored both in the database and on the book object before any branch
        // reads it.
        host.bookDatabase.setFileExists(book.id, bookExistsOnDisk);
        book.exists = bookExistsOnDisk;

        if (!bookExistsOnDisk) {
            String errorMessage = book.path;
            presenter.showProgress(false);
            presenter.showFileError(R.string.err_failed_to_open_book, errorMessage);
            return;
        }

        // A ready session already showing this book, with a resume pending, is moved to the saved
        // progress instead of reopening the file.
        if (currentSession != null && currentSession.book.isSameBook(book) &&
                currentSession.isReady() && host.resumePending){
            if (currentSession.goToPosition(new ReadProgressInfo(book.progress), false, false)) {
                presenter.returnToReader();
            } else {
                presenter.showProgress(false);
            }
            return;
        }

        // Within the 1300 ms window, a repeated request for the book being opened is ignored.
        if (currentBook != null && currentBook.isSameBook(book)) {
            return;
        }

        // Start time for the next reportReaderOpened measurement and for the 1300 ms repeat check.
        openStartTime = System.currentTimeMillis();

        if (!silently){
            presenter.showProgress(true);
        }


        String bookPath = book.path;

        try {
            currentBook = book;
            ReaderSession newSession = host.openSession(book);

            if (newSession != null){
                ReadProgressInfo resumeReadProgressInfo = new ReadProgressInfo(book.progress);
                synchronized (newSession) {
                    // A negative saved position skips the resume command.
                    if (resumeReadProgressInfo.position >= 0) {
                        newSession.requestId = -1;
                        newSession.runCommand(newSession.reader, 5, resumeReadProgressInfo, false);
                    }
                }
            } else {
                presenter.showError(R.string.err_failed_to_open_book_unknown_error, false);
                presenter.showProgress(false);
            }
        } catch (FileNotFoundException e) {
            presenter.showProgress(false);
            presenter.showFileError(R.string.err_failed_to_open_book, bookPath);
        }
    }
}
