/*
 * Serves as three callbacks for the book details presenter, all working on one BookInfo. The
 * single-argument accept copies its reading and favorite status into the presenter's details and
 * shows them. The two-argument apply pushes the sync status and cloud details to the view, and
 * listens for connectivity while the status is unknown. The one-argument apply stores a new sync
 * status in memory and in the book's file record, then queues it for the list coordinator.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.zalratec.books.data.db.BookDao;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.FileRecord;
import com.zalratec.books.data.db.ORMLiteHelper;
import com.zalratec.books.mvp.presenters.AboutBookPresenter;

import java.sql.SQLException;

/**
 * Manages synchronization of book information and status.
 */
public final class SyncStatusHandler implements FileListConsumer, ResultMapper2, ValueMapper {

    public final AboutBookPresenter presenter;
    public final BookInfo bookState;

    public SyncStatusHandler(
            AboutBookPresenter presenter,
            BookInfo bookState
    ) {
        this.presenter = presenter;
        this.bookState = bookState;
    }

    /**
     * Copies the book state into the presenter's details and shows them.
     */
    @Override
    public void accept(Object obj) {
        final BookDetailsState bookData = presenter.bookDetails;
        // Nothing is shown until the presenter holds details.
        if (bookData != null) {
            bookData.readingStatus = bookState.readingStatus;
            bookData.favoriteStatus = bookState.favoriteStatus;
            presenter.showBookDetails(bookData);
        }
    }

    /**
     * Applies book sync status and details, updating the presenter
     * and registering a connectivity receiver when the status is unknown.
     */
    @Override
    public Object apply(Object statusValue, Object detailsValue) {
        final FileStatus status = (FileStatus) statusValue;
        final CloudFileInfo details = (CloudFileInfo) detailsValue;

        final AboutBookPresenter pres = presenter;
        final BookInfo bookState = this.bookState;

        pres.updateView(new SyncViewUpdate(pres, details, status, bookState, 0));
        // Only UNKNOWN registers a receiver; other statuses just update the view.
        if (status == FileStatus.UNKNOWN) {
            final Context context = pres.context;
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            final ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver(pres, 2);
            GbkDecoder.registerReceiver(context, connectivityReceiver, intentFilter);
            pres.connectivityReceiver = connectivityReceiver;
        }
        // Returns true whatever the status.
        return true;
    }

    /**
     * Stores the file sync status in the database and passes the change on to the coordinator.
     */
    @Override
    public Object apply(Object chStat) {
        final FileStatus status = (FileStatus) chStat;
        // Set before the database write, so the in-memory state and the coordinator change hold
        // the new status even if that write is skipped or fails.
        this.bookState.syncStatus = status;
        final AboutBookPresenter aboutPresenter = presenter;

        final BookDao dao = aboutPresenter.booksInteractor.bookDao;
        long bookId = bookState.id;
        // A failed open, a missing book or file, or a swallowed SQLException leaves the stored
        // status unchanged without stopping the method.
        if (dao.open()) {
            try {
                final BookRecord record = dao.getBookById(bookId);
                if (record != null && record.getFile() != null) {
                    final FileRecord file = record.getFile();
                    file.setLastSyncStatus(status);
                    ((ORMLiteHelper) dao.helper).getFileDao().update(file);
                }
            } catch (SQLException e) {
            }
        }
        dao.close();

        final SyncChanges syncPairs = new SyncChanges();

        long id = bookState.id;
        syncPairs.put(this.bookState.syncStatus, id);

        final BookListCoordinator coordinator = Big5Decoder.getCoordinator();

        if (syncPairs.size() != 0) {
            coordinator.enqueue(new CoordinatorTask(coordinator, 28, syncPairs));
            coordinator.flush();
        }
        // Hands the same status on as the result.
        return status;
    }
}
