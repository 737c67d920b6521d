/*
 * Implements three callbacks for an about-book presenter, all working on one shared book state.
 * saveSyncStatus stores the given file existence on that state and writes it to the book's file
 * record through the repository. It then posts a change map to the book list presenter and
 * refreshes the current book. accept copies the state's cloud id and file path into the
 * presenter's edited book and shows it again. checkConnectivity queues a deferred action on the
 * presenter and, while the status is unknown, registers a connectivity receiver and keeps it on
 * the presenter.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;

import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.BookRepository;
import com.zalratec.books.data.db.FileRecord;
import com.zalratec.books.data.db.ORMLiteHelper;
import com.zalratec.books.mvp.presenters.AboutBookPresenter;

import java.sql.SQLException;

public final class AboutBookSyncTask implements Consumer, ValueConsumer, Acceptor {
    public final BookInfo bookState;
    public final AboutBookPresenter presenter;

    public AboutBookSyncTask(AboutBookPresenter presenterToRun, BookInfo bookState) {
        this.presenter = presenterToRun;
        this.bookState = bookState;
    }

    @Override
    public Object saveSyncStatus(Object syncStatus) {
        FileExistence fileExistence = (FileExistence) syncStatus;
        AboutBookPresenter presenterToRun = presenter;
        bookState.syncStatus = fileExistence;

        BookManager bookManager = presenterToRun.bookRepository;
        long bookId = bookState.bookId;
        BookRepository repository = bookManager.repository;
        // The record is written only if the repository opens and the book has a file; an
        // SQLException is swallowed, so the UI notification below still runs after a failed write.
        if (repository.open()) {
            try {
                BookRecord record = repository.findBookById(bookId);
                if (record != null && record.getFile() != null) {
                    FileRecord file = record.getFile();
                    file.setLastSyncStatus(fileExistence);
                    ((ORMLiteHelper) repository.dbHelper).getFileDao().update(file);
                }
            } catch (SQLException e) {}
        }
        // Called whether or not open succeeded.
        repository.close();

        // The map is keyed by book id with the new sync status as value, and is handed to the list
        // presenter as a UI task.
        LongKeySparseArray mapOfChanged = new LongKeySparseArray();
        mapOfChanged.insert(bookState.syncStatus, bookState.bookId);
        BookListScreenPresenter presenter = BitmapUtil.getPresenter();
        if (mapOfChanged.size() != 0) {
            ViewStateRunnable3 task = new ViewStateRunnable3(presenter, 29, mapOfChanged);
            presenter.postUiTask(task);
            presenter.refreshCurrentBook();
        }
        return fileExistence;
    }

    @Override
    public void accept(Object file) {
        AboutBookPresenter aboutBookPresenter = presenter;
        BookEditState book = aboutBookPresenter.book;
        // With no book loaded on the presenter, nothing is copied and nothing is shown.
        if (book != null) {
            book.cloudId = this.bookState.cloudId;
            book.filePath = this.bookState.filePath;
            aboutBookPresenter.showBookInfo(book);
        }
    }

    @Override
    public Object checkConnectivity(Object fileExistence, Object isBookUpdated) {
        FileExistence syncStatus = (FileExistence) fileExistence;
        Existence existence = (Existence) isBookUpdated;
        AboutBookPresenter presenterToRun = presenter;
        // The deferred action carries the update existence, sync status and book state, and runs
        // once the presenter's view is attached.
        presenterToRun.runWhenAttached(
                new DeferredAction(presenterToRun, existence,
                        syncStatus, bookState, 0));
        if (syncStatus == FileExistence.UNKNOWN) {
            // Listen for connectivity changes while the status is unknown
            Context context = presenterToRun.context;
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            ConnectivityReceiver receiver = new ConnectivityReceiver(presenterToRun, 2);
            ColorResources.registerReceiver(context, receiver, filter);
            // Stored on the presenter, replacing any receiver reference held before.
            presenterToRun.receiver = receiver;
        }
        // Returns TRUE whatever the status was.
        return Boolean.TRUE;
    }
}
