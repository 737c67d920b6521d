package com.zalratec.books.data.book.enginemigration;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.data.ICompletionEventListener;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.ReadProgressInfo;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.LocalStorage;
import com.zalratec.books.data.db.Quote;

import io.reactivex.Completable;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.List;

/**
 * Update logic that will be automatically called once application found old version of
 * metadata for some books. Currently implemented logic depends on version of BookEngine library
 * that given metadata was created with. So, if metadata was created with version 2, it will
 * work one way. If it was created with any other version, another logic will be used.
 */
@MainThread
public class OldEngineMetadataUpdater {

    public final Book book;
    @NonNull
    public final BookInfo bookInfo;
    @NonNull
    public final LocalStorage localStorage;
    @Nullable
    public OldEnginePositionRecalculator positionRecalculator;
    public ICompletionEventListener completionListener;
    @NonNull
    public final MigrationObjectsFactory migrationObjectsFactory;

    public OldEngineMetadataUpdater(@NonNull final Book book,
                                    @NonNull final LocalStorage localStorage,
                                    @NonNull final MigrationObjectsFactory migrationObjectsFactory) {
        this.book = book;
        this.bookInfo = book.getBookInfo();
        this.localStorage = localStorage;
        this.migrationObjectsFactory = migrationObjectsFactory;
    }

    /**
     * @return true if this book contains metadata or user objects that were
     * created for some old engine version that needs
     * to be recalculated in order to correctly work with newer version of engine library.
     */
    public static boolean shouldUpdateMetadata(@NonNull BookInfo bookInfo) {
        // Versions below 3, including 0 and 2, need updating; 3 is the version written after
        // recalculation.
        return bookInfo.getMetadataVersion() < 3;
    }

    public final void persistMetadata() {
        ReadProgressInfo readProgressInfo = new ReadProgressInfo(bookInfo.getReadPosition());

        // Moves the book to the stored read position before quote markers are refreshed and the
        // data is saved.
        book.navigateToPosition(readProgressInfo, false, false);

        if (book.getQuotes().size() > 0) {
            book.refreshQuotesTextMarkers();
        }

        // Null lists from the book become empty ones for the save call.
        List<Bookmark> bookmarks = book.getBookmarks() == null ? new ArrayList<>() : book.getBookmarks();
        List<Quote> quotes = book.getQuotes() == null ? new ArrayList<>() : book.getQuotes();
        // No scheduler is set, so the save runs on the subscribing thread, here the main
        // thread. The completion listener, if one was given (PDF books pass none), is told when
        // the save ends, on success or error.
        Action notifyListener = () -> {
            if (completionListener != null) {
                completionListener.onComplete();
            }
        };
        Completable.fromAction(() -> localStorage.updateBookMetadata(bookInfo.getId(),
                        bookInfo.getReadPosition(), bookInfo.getMaxReadPosition(),
                        bookInfo.getPositionForEndOfLastReadPage(), bookInfo.getLastActionDate(),
                        bookInfo.getMetadataVersion(), bookmarks, quotes))
                .subscribe(notifyListener, throwable -> notifyListener.run());
    }

    /**
     * Must be called by application once it processed all positions
     * from metadata it knows, such as bookmarks and book quotes.
     */
    public void onOtherPositionsRecalculated() {
        // Drops the finished recalculator.
        positionRecalculator = null;

        // Set before persisting so the saved metadata already carries version 3.
        bookInfo.setMetadataVersion(3);

        persistMetadata();
    }

    /**
     * Recalculates all user data positions, bookmarks and quotes, according
     * to size of book content from the previous into the new one.
     *
     * @param completionListener callback that will be notified after recalculation completes
     */
    @MainThread
    public void update(@NonNull ICompletionEventListener completionListener) {
        this.completionListener = completionListener;

        int metadataVersion = bookInfo.getMetadataVersion();

        // Version 2 uses the V3 recalculator; every other value, including 0, 1 and 3, takes the
        // legacy path with a main-looper handler.
        if (metadataVersion != 2) {
            // The legacy recalculator class exists nowhere: posted to the main looper, then recalculated as the
            // latest recalculator does.
            Handler handler = new Handler(Looper.getMainLooper());
            OldEnginePositionRecalculator latest = migrationObjectsFactory.createLatestPositionRecalculator(book);
            positionRecalculator = listener -> handler.post(() -> latest.recalculate(listener));
        } else {
            positionRecalculator = new OldEnginePositionRecalculatorV3(book);
        }

        // onOtherPositionsRecalculated bumps the version and saves once the recalculator reports
        // completion.
        positionRecalculator.recalculate(this::onOtherPositionsRecalculated);
    }

    public void updateWebQuotes(@NonNull ICompletionEventListener completionListener) {
        // Web quote recalculation saves metadata without changing its version.
        this.completionListener = completionListener;

        ((OldEnginePositionRecalculatorV3) migrationObjectsFactory.createLatestPositionRecalculator(book))
                .recalculateWebQuotes(this::persistMetadata);
    }

    public boolean shouldUpdateMetadata() {
        return bookInfo.getMetadataVersion() < 3;
    }

}
